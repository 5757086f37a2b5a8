/*
 * How the fighters of a wing fly together.
 */
package com.fs.starfarer.api.loading;

public enum FormationType {
	V,
}
