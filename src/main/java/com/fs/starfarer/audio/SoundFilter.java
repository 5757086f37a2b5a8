/*
 * Holds one global OpenAL EFX filter for sound effects and a separate lowpass filter for music,
 * all in static state. Callers request a filter through a setter each frame, and update, called
 * every frame, applies it to all sources. On any update with no new request, the gains ease back
 * toward 1, and once they all reach 1 the filter is detached and deleted. Effects and music each
 * track their own filter id and pending flags. Everything does nothing when EFX was not detected
 * at class load.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.ArrayList;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.EFX10;

import sound.MusicPlayer;
import sound.SoundPlayer;

public class SoundFilter {

	public static class FilterParams {
		public FilterType filterType;
		public float gain, gainHF, musicGain, musicGainHF, bandGain, volume;
	}
	
	public enum FilterType {
		LOWPASS, HIGHPASS, BANDPASS, NONE
	}
	/**
	 * Set once in the static initializer; any exception while probing leaves it false.
	 */
	public static boolean efxSupported = false;
	private static FilterType currentType;
	/**
	 * -1 means no effects filter has been generated.
	 */
	private static int filterId = -1;
	/**
	 * Set by setLowpass or setHighpass and cleared at the end of every update, so gains are held
	 * only while a setter keeps being called each frame.
	 */
	private static boolean filterPending = false;
	private static float gain = 1f, lowpassGainHF = 1f, highpassGainHF = 1f;
	private static int musicFilterId = -1;
	private static boolean musicPending = false;
	private static boolean musicChanged = false;
	private static float musicGain = 1f, musicGainHF = 1f;
	
	private static float bandpassGain = 1f;
	
	static {
		try {
			if (StarfarerSettings.isSoundEnabled()) {
				// The extension is only probed when sound is enabled; otherwise EFX stays
				// unsupported.
				efxSupported = ALC10.alcIsExtensionPresent(AL.getDevice(), "ALC_EXT_EFX");
			}
		} catch (Throwable t) {
			t.printStackTrace();
			efxSupported = false;
		}
	}
	
	public static void update(float advance) {
		if (!efxSupported) return;
		// A null type means no effects filter is active, so this whole block is skipped.
		if (currentType != null) {
			switch (currentType) {
			case LOWPASS:
				applyLowpass(gain, lowpassGainHF);
				break;
			case HIGHPASS:
				applyHighpass(gain, highpassGainHF);
				break;
			// BANDPASS and NONE apply nothing here, but their gains still ease toward 1 below.
			default:
				break;
			}
			
			if (!filterPending) {
				if (isUnity()) {
					// Clearing the type stops update from recreating the filter on later frames.
					deleteFilter();
					currentType = null;
				} else {
					// Gains step toward 1 through Utils.approach, scaled by the frame's advance.
					gain = Utils.approach(gain, 1f, 2f, 1f, advance);
					lowpassGainHF = Utils.approach(lowpassGainHF, 1f, 2f, 1f, advance);
					highpassGainHF = Utils.approach(highpassGainHF, 1f, 2f, 1f, advance);
				}
			}
			filterPending = false;
		}
		
		// Stays true until the music gains are back at 1 and the music filter is deleted.
		if (musicPending) {
			applyMusicFilter(musicGain, musicGainHF);
			
			if (!musicChanged) {
				if (isMusicUnity()) {
					deleteMusicFilter();
					musicPending = false;
				} else {
					// Music gains ease toward 1 with different Utils.approach arguments than the
					// effects gains.
					musicGain = Utils.approach(musicGain, 1f, 1f, 1f, advance);
					musicGainHF = Utils.approach(musicGainHF, 1f, 1f, 1f, advance);
				}
			} 
			musicChanged = false;
		}
	}
	
	public static void setLowpass(float gain, float highFrequencyGain) {
		// Ignored entirely when the enableSoundFilters setting is off.
		if (!StarfarerSettings.getBoolean("enableSoundFilters")) return;
		
		currentType = FilterType.LOWPASS;
		SoundFilter.gain = gain;
		lowpassGainHF = highFrequencyGain;
		filterPending = true;
	}
	
	public static void setMusicFilter(float gain, float highFrequencyGain) {
		if (!StarfarerSettings.getBoolean("enableSoundFilters")) return;
		SoundFilter.musicGain = gain;
		SoundFilter.musicGainHF = highFrequencyGain;
		musicChanged = true;
		musicPending = true;
	}
	
	public static void setHighpass(float gain, float highFrequencyGain) {
		if (!StarfarerSettings.getBoolean("enableSoundFilters")) return;
		currentType = FilterType.HIGHPASS;
		SoundFilter.gain = gain;
		highpassGainHF = highFrequencyGain;
		filterPending = true;
	}
	
	private static boolean isUnity() {
		if (gain == 1f && lowpassGainHF == 1f && highpassGainHF == 1f) {
			return true;
		}
		return false;
	}
	
	private static boolean isMusicUnity() {
		if (musicGain == 1f && musicGainHF == 1f) {
			return true;
		}
		return false;
	}
	
	private static void createHighpassFilter(float gain, float highFrequencyGain) throws RuntimeException {
		if (!efxSupported) return;
		
		// Deleting first keeps a single effects filter id alive at a time.
		if (filterId != -1) deleteFilter();
		
		filterId = EFX10.alGenFilters();
		EFX10.alFilteri(filterId, EFX10.AL_FILTER_TYPE, EFX10.AL_FILTER_HIGHPASS);
	}
	
	private static void applyHighpass(float gain, float highFrequencyGain) throws RuntimeException {
		if (!efxSupported) return;
		
		if (filterId == -1 || EFX10.alGetFilteri(filterId, EFX10.AL_FILTER_TYPE) != EFX10.AL_FILTER_HIGHPASS) {
			createHighpassFilter(gain, highFrequencyGain);		
		}
		
		EFX10.alFilterf(filterId, EFX10.AL_HIGHPASS_GAIN, gain);
		EFX10.alFilterf(filterId, EFX10.AL_HIGHPASS_GAINLF, highFrequencyGain);
		
		// Reattached to every SoundPlayer source on each update, so sources created since the last
		// frame also get the filter.
		ArrayList<Integer> sources = SoundPlayer.getInstance().getSourceIds();
		for (Integer id : sources) {
			AL10.alSourcei(id, EFX10.AL_DIRECT_FILTER, filterId);
		}
	}
	
	
	private static void createLowpass(float gain, float highFrequencyGain) throws RuntimeException {
		if (!efxSupported) return;
		
		if (filterId != -1) deleteFilter();
		
		filterId = EFX10.alGenFilters();
		EFX10.alFilteri(filterId, EFX10.AL_FILTER_TYPE, EFX10.AL_FILTER_LOWPASS);
	}
	
	
	private static void createMusicLowpass(float gain, float highFrequencyGain) throws RuntimeException {
		if (!efxSupported) return;
		
		if (musicFilterId != -1) deleteMusicFilter();
		
		musicFilterId = EFX10.alGenFilters();
		EFX10.alFilteri(musicFilterId, EFX10.AL_FILTER_TYPE, EFX10.AL_FILTER_LOWPASS);
	}
	
	private static void applyLowpass(float gain, float highFrequencyGain) throws RuntimeException {
		if (!efxSupported) return;
		
		if (filterId == -1 || EFX10.alGetFilteri(filterId, EFX10.AL_FILTER_TYPE) != EFX10.AL_FILTER_LOWPASS) {
			createLowpass(gain, highFrequencyGain);		
		}
		
		EFX10.alFilterf(filterId, EFX10.AL_LOWPASS_GAIN, gain);
		EFX10.alFilterf(filterId, EFX10.AL_LOWPASS_GAINHF, highFrequencyGain);
		
		ArrayList<Integer> sources = SoundPlayer.getInstance().getSourceIds();
		for (Integer id : sources) {
			AL10.alSourcei(id, EFX10.AL_DIRECT_FILTER, filterId);
		}
	}
	
	private static void applyMusicFilter(float gain, float highFrequencyGain) throws RuntimeException {
		if (!efxSupported) return;
		
		// The music filter is created only once and is always lowpass.
		if (musicFilterId == -1) {
			createMusicLowpass(gain, highFrequencyGain);
		}
		
		EFX10.alFilterf(musicFilterId, EFX10.AL_LOWPASS_GAIN, gain);
		EFX10.alFilterf(musicFilterId, EFX10.AL_LOWPASS_GAINHF, highFrequencyGain);
		
		MusicPlayer mw = MusicPlayer.getInstance();
		// Music sources are only touched while music is playing.
		if (mw.isPlaying()) {
			int [] sourceIds = mw.getSourceIds();
			
			for (int id : sourceIds) {
				// Negative music source ids are skipped.
				if (id < 0) continue;
				AL10.alSourcei(id, EFX10.AL_DIRECT_FILTER, musicFilterId);
			}
		} 
	}
	
	private static void deleteFilter() {
		if (!efxSupported) return;
		if (filterId == -1) return;
		
		ArrayList<Integer> sources = SoundPlayer.getInstance().getSourceIds();
		
		// Sources are detached before the filter is deleted, so none keeps a reference to a
		// deleted filter id.
		for (Integer id : sources) {
			AL10.alSourcei(id, EFX10.AL_DIRECT_FILTER, EFX10.AL_FILTER_NULL);
		}
		
		EFX10.alDeleteFilters(filterId);
		filterId = -1;
	}

	
	private static void deleteMusicFilter() {
		if (!efxSupported) return;
		if (musicFilterId == -1) return;
		
		int[] sources = MusicPlayer.getInstance().getSourceIds();
		
		for (int id : sources) {
			if (id < 0) continue;
			AL10.alSourcei(id, EFX10.AL_DIRECT_FILTER, EFX10.AL_FILTER_NULL);
		}
		
		EFX10.alDeleteFilters(musicFilterId);
		musicFilterId = -1;
	}
}
