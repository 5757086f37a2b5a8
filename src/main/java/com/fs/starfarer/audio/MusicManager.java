/*
 * Keeps one music state per mode and switches between them through static methods that are all
 * synchronized on the class. init fills the state map and starts a daemon thread. Every half
 * second that thread either stops playback while music is disabled, or calls refresh so the
 * current state can start its next track. The play methods route through switchTo, and the polling
 * thread shares current and paused with them under the same lock, so calls into a state never
 * overlap.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.settings.StarfarerSettings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import sound.MusicPlayer;
import sound.MusicStream;

/**
 * Manages which background music is played.
 * A new track won't necessarily start at the same time as requested by switching states.
 * Whether a track is played to it's end, looped, or stopped is up to the music state
 * that is playing.
 *
 */
public class MusicManager {
		
	/**
	 * Non-null once init has run, which makes later init calls return early.
	 */
	private static volatile Thread musicThread = null;
	private static volatile MusicState current = null;
	private static volatile Map<MusicMode, MusicState> states = Collections.synchronizedMap(new HashMap<MusicMode, MusicState>());

	private static boolean paused = false;

	/**
	 * Calls onDispose on every registered state; current is not changed and playback is not
	 * stopped.
	 */
	public static synchronized void updateAll() {
		for (MusicState state : states.values()) {
			state.onDispose();
		}
	}
	
 	public static synchronized void init() {
		// With sound disabled the map stays empty, so every later switchTo finds no state and does
		// nothing.
		if (!StarfarerSettings.isSoundEnabled()) return;
		if (musicThread != null) return;
		
		states.put(MusicMode.TITLE, new SpecMusicState(MusicMode.TITLE, "music_title", false));
		// Planet survey gets a state with no spec, so its update never starts a track. Because
		// that state is built with TITLE, getCurrentMode reports TITLE while it is active.
		states.put(MusicMode.PLANET_SURVEY, new SpecMusicState(MusicMode.TITLE, null, false));
		states.put(MusicMode.COMBAT, new SpecMusicState(MusicMode.COMBAT, "music_combat", false));
		states.put(MusicMode.CAMPAIGN_SYSTEM, new CampaignMusicState(MusicMode.CAMPAIGN_SYSTEM));
		states.put(MusicMode.CAMPAIGN_HYPERSPACE, new SpecMusicState(MusicMode.CAMPAIGN_HYPERSPACE, "music_campaign_hyperspace", true));
		states.put(MusicMode.MARKET, new MarketMusic(MusicMode.MARKET));
		states.put(MusicMode.ENCOUNTER, new EncounterMusic(MusicMode.ENCOUNTER));
		current = null;
		musicThread = new Thread(new Runnable() {
			public void run() {
				// polls the music setting: stops playback when disabled, starts the next track when nothing plays
				while (true) {
					if (!StarfarerSettings.isMusicEnabled() && MusicPlayer.getInstance().isPlaying()) {
						MusicPlayer.getInstance().stopMusic(0);
					} else if (StarfarerSettings.isMusicEnabled() && !MusicPlayer.getInstance().isPlaying()) {
						refresh();
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {}
				}
			}
		});
		musicThread.setDaemon(true);
		musicThread.start();
	}
	
	/**
	 * Switching to the state that is already current does nothing, so its track keeps playing
	 * instead of restarting. While no state is current, a mode missing from the map is ignored.
	 */
	private static synchronized void switchTo(MusicMode mode, Object param) {
		MusicState nextState = states.get(mode);
		if (current != null && nextState != current) {
			current.onExit();
			current = nextState;
			current.onEnter(param);
		} else if (current == null && nextState != null) {
			current = nextState;
			current.onEnter(param);
		}
	}
	
	public static synchronized void playTitle() {
		switchTo(MusicMode.TITLE, null);
	}
	
	public static synchronized void playCampaign() {
		switchTo(MusicMode.CAMPAIGN_SYSTEM, null);
	}
	
	public static synchronized void playHyperspace() {
		switchTo(MusicMode.CAMPAIGN_HYPERSPACE, null);
	}
	
	public static synchronized MusicMode getCurrentMode() {
		if (current == null) return null;
		return current.getMode();
	}
	
	public static synchronized void playCombat() {
		switchTo(MusicMode.COMBAT, null);
	}
	
	public static synchronized void playMarket(Object param) {
		switchTo(MusicMode.MARKET, param);
	}
	
	public static synchronized void playPlanetSurvey(Object param) {
		switchTo(MusicMode.PLANET_SURVEY, param);
	}
	
	public static synchronized void playEncounter(Object param) {
		switchTo(MusicMode.ENCOUNTER, param);
	}

	/**
	 *  Just stops the campaign track(s), still leaves the state -- i.e. keeps in campaign mode.
	 */
	public static synchronized void stopCampaign() {
		MusicState state = states.get(MusicMode.CAMPAIGN_SYSTEM);
		if (state != null) {
			state.stop();
		}
		state = states.get(MusicMode.CAMPAIGN_HYPERSPACE);
		if (state != null) {
			state.stop();
		}
	}
	

	/**
	 * Runs the current state's update unless paused. The polling thread calls this only while
	 * nothing is playing, so update is where the next track gets started.
	 */
	public static synchronized void refresh() {
		if (current != null && !paused) {
			current.update();
		}
	}

	public static synchronized void setPaused(boolean paused) {
		MusicManager.paused = paused;
	}
	
	public static synchronized void stopAll() {
		// Asks every state, not just the current one, to drop its track through stopTrack; current
		// is left unchanged.
		for (MusicMode mode : states.keySet()) {
			states.get(mode).stopTrack();
		}
	}
	
	public static enum MusicMode {
		CAMPAIGN_SYSTEM,
		CAMPAIGN_HYPERSPACE,
		COMBAT,
		TITLE,
		MARKET,
		ENCOUNTER,
		PLANET_SURVEY,
	}
	
	public synchronized static String getCurrentTrackName() {
		MusicStream track = MusicPlayer.getInstance().getCurrentMusic();
		if (track != null) {
			return track.getName();
		}
		// Returns the literal nothing when the player has no stream, so this never returns null.
		return "nothing";
	}

	public synchronized static void playSoundEffect(int loopCount, int mode, String tag) {
		// Only a SpecMusicState can play effects; with any other current state, or none, the call
		// is ignored.
		if (current != null && current instanceof SpecMusicState) {
			((SpecMusicState)current).playSound(loopCount, mode, tag);
		}
	}
}
