/*
 * What a weapon's glow sprite is made from: the sprite names by mount and the glow colour.
 */
package com.fs.starfarer.loading.specs;

import java.awt.Color;

public interface GlowSpec {
	String getWeaponId();
	String getTurretGlowSpriteName();
	String getHardpointGlowSpriteName();
	Color getGlowColor();
}
