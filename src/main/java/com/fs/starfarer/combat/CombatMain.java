/*
 * The outer class CombatMain$3's name points at: it hands scripts the game's sound player, which
 * the game's start sets up. It makes no anonymous class, so no class file of its own takes the
 * sound player's name.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.Global;

public class CombatMain {
	/** From now on Global.getSoundPlayer() plays through SoundPlayer and MusicManager. */
	public static void initSoundPlayer() {
		Global.setSoundPlayer(new CombatMain$3());
	}
}
