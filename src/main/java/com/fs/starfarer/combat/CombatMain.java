/*
 * Hands scripts the game's sound player, which the game's start sets up.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.Global;

public class CombatMain {
	/** From now on Global.getSoundPlayer() plays through SoundPlayer and MusicManager. */
	public static void initSoundPlayer() {
		Global.setSoundPlayer(new SoundPlayerImpl());
	}
}
