/*
 * Names shared by engine slots and their trails: how an engine's glow or contrail blends.
 */
package com.fs.starfarer.loading.specs;

public class EngineSlot {

	public static enum BlendMode {
		GLOW,
		NORMAL,
	}
}
