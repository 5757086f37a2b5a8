/*
 * The registry entry of one sound id (data/config/sounds.json): the SoundSpec played for it.
 */
package com.fs.starfarer.loading.specs;

public class HullStyleSpec2 {
	private final SoundSpec soundSpec;

	public HullStyleSpec2(SoundSpec soundSpec) {
		this.soundSpec = soundSpec;
	}

	public SoundSpec getSoundSpec() {
		return soundSpec;
	}
}
