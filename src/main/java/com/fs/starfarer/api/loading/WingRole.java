/*
 * What a fighter wing is for.
 */
package com.fs.starfarer.api.loading;

public enum WingRole {
	FIGHTER,
	INTERCEPTOR,
	ASSAULT,
	SUPPORT,
	BOMBER,
}
