/*
 * Where scripts reach the game's shared objects: the campaign sector, the factory that builds
 * campaign objects, the settings and the sound player. The campaign engine installs itself as
 * sector and factory; the game's start sets the sound player.
 */
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.settings.StarfarerSettings;

public class Global {
	private static SectorAPI sector;
	private static FactoryAPI factory;
	private static SoundPlayerAPI soundPlayer;

	public static SectorAPI getSector() {
		return sector;
	}

	public static void setSector(SectorAPI sector) {
		Global.sector = sector;
	}

	public static FactoryAPI getFactory() {
		return factory;
	}

	public static void setFactory(FactoryAPI factory) {
		Global.factory = factory;
	}

	public static SoundPlayerAPI getSoundPlayer() {
		return soundPlayer;
	}

	public static void setSoundPlayer(SoundPlayerAPI soundPlayer) {
		Global.soundPlayer = soundPlayer;
	}

	public static StarfarerSettings getSettings() {
		return StarfarerSettings.getInstance();
	}
}
