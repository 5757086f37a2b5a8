/*
 * Plays tracks picked from a MusicSpec. For resumable modes it saves the playing stream on exit so
 * the next entry continues it rather than picking a new track. onEnter resets the flags, update is
 * polled to start a track, and onExit pauses or stops playback.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.audio.MusicManager.MusicMode;
import com.fs.starfarer.loading.SoundTrack;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSpec;

import sound.MusicPlayer;
import sound.MusicStream;

/**
 * Music state that plays tracks from a music spec loaded through SpecStore.
 *
 */
public class SpecMusicState implements MusicState {
	
	protected MusicMode mode;
	protected MusicSpec musicSpec; 
	protected boolean resumable = false;
	protected boolean playing = false;
	protected boolean singleTrack = false;
	

	protected MusicStream currentTrack = null;
	protected SoundTrack pendingSpec = null;
	protected SoundTrack currentSpec = null;
	
	public SpecMusicState(MusicMode mode, String specName, boolean resumable) {
		this.mode = mode;
		this.resumable = resumable;
		if (specName != null) {
			musicSpec = SpecStore.getSpec(MusicSpec.class, specName);
			// A spec with exactly one track sets singleTrack, so its streams loop. With a null
			// specName, musicSpec stays null and chooseSpec always returns null.
			if (musicSpec.getTrackPicker().getItems().size() == 1) {
				singleTrack = true;
			}
		}
	}
	
	public void onDispose() {
	}
	
	public void playSound(int loopCount, int mode, String tag) {
		// A null tag stops the music, passing loopCount straight to stopMusic.
		if (tag == null) {
			MusicPlayer.getInstance().stopMusic(loopCount);
			return;
		}
		MusicStream sound = SpecStore.getSpec(MusicSpec.class, tag).pickTrack().createSoundUnchecked();
		if (sound.getBuffer() == null) return;
		MusicPlayer.getInstance().playMusic(loopCount, mode, sound);
	}
	
	public void onEnter(Object param) {
		playing = false;
		currentSpec = null;
	}
	
	public void update() {		
		// restart is true only on the first update after onEnter, and never for title, market or
		// encounter. It chooses 1 instead of 0 as the playMusic argument.
		boolean restart = !playing && mode != MusicMode.TITLE && mode != MusicMode.MARKET && mode != MusicMode.ENCOUNTER;
		
		// A stream saved by onExit is played before any new pick. If its buffer is gone, it is
		// dropped and a fresh track is chosen below.
		if (currentTrack != null && currentTrack.getBuffer() != null) {
			currentTrack.setLooping(singleTrack);
			MusicPlayer.getInstance().playMusic(restart ? 1 : 0, currentTrack);
			playing = true;
			currentTrack = null;
			pendingSpec = null;
			return;
		} else if (currentTrack != null) {
			currentTrack = null;
			pendingSpec = null;
		}

		SoundTrack spec = chooseSpec(currentSpec);
		if (spec == null) return;
		
		MusicStream sound = spec.createSoundUnchecked();
		// A stream without a buffer is skipped without setting playing, so the next poll tries
		// again.
		if (sound.getBuffer() == null) return;
		
		sound.setLooping(singleTrack);
		MusicPlayer.getInstance().playMusic(restart ? 1 : 0, sound);
		playing = true;
		currentSpec = spec;
	}
	
	public void onExit() {
		// Only a resumable state that is still playing keeps its stream, paused; other states stop
		// it. currentSpec is cleared in both cases, so the next pick starts from null.
		if (resumable && playing) {
			if (MusicPlayer.getInstance().isPlaying()) {
				currentTrack = MusicPlayer.getInstance().getCurrentMusic();
				pendingSpec = currentSpec;
				MusicPlayer.getInstance().pauseMusic(1);
			}			
		} else if (playing) {
			MusicPlayer.getInstance().stopMusic(1);
		}
		currentSpec = null;
	}
	
	protected SoundTrack chooseSpec(SoundTrack current) {
		if (musicSpec == null) return null;
		return musicSpec.pickNextTrack(current);
	}

	public void stop() {
		stopTrack();
		if (MusicPlayer.getInstance().isPlaying()) {
			MusicPlayer.getInstance().stopMusic(1);
		}		
	}
		
	public void stopTrack() {
		if (currentTrack != null) {
			currentTrack.release();
			currentTrack = null;
			pendingSpec = null;
		}		
	}

	public boolean getSingleTrack() {
		return singleTrack;
	}

	public void setSingleTrack(boolean singleTrack) {
		this.singleTrack = singleTrack;
	}

	public MusicMode getMode() {
		return mode;
	}	
}
