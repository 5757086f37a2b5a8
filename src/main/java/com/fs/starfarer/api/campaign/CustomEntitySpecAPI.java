/*
 * The spec of a custom campaign entity type.
 */
package com.fs.starfarer.api.campaign;

public interface CustomEntitySpecAPI {
}
