/*
 * Wraps a playing Sound with a Fader plus the last pitch, volume and position sent to it, so a
 * caller can fade it in and out and feed new parameters each frame. The constructor starts the
 * fade-in, advance moves the fader, and isFinished reports true once brightness has fallen to
 * zero. update pushes only the values that changed, scaling volume by fader brightness.
 * isSimilarTo and isDuplicateOf let a caller find matching sounds by id, nearby position, close
 * pitch and optionally the same owner.
 */
package com.fs.starfarer.audio;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

import sound.Sound;
import sound.SoundPlayer;

public class FadingSound {
	private Sound sound;
	private Object owner;
	private float pitch, volume, x, y, maxDistance, minDistance;
	private Fader fader;
	/**
	 * Starts true so the first update flips it to false and always pushes the changes.
	 */
	private boolean toggled = true;
	private float lastListenerVolume = 0f, lastFaderBrightness = 0f;
	private boolean positionPending = false;
	
	public FadingSound(Sound sound, Object owner, float pitch, float volume, float x, float y, float maxDistance, float minDistance) {
		this.sound = sound;
		this.owner = owner;
		this.pitch = pitch;
		this.volume = volume;
		this.x = x;
		this.y = y;
		this.maxDistance = maxDistance;
		this.minDistance = minDistance;
		fader = new Fader(1f/1000f, 0.5f, 0.5f);
		fader.fadeIn();
	}
	
	public void fadeOut() {
		fader.fadeOut();
	}
	
	public Fader getFader() {
		return fader;
	}
	
	public void advance(float amount) {
		fader.advance(amount);
	}
	
	public boolean isFinished() {
		if (fader.getBrightness() <= 0f) return true;
		return false;
	}
	
	public boolean isSimilarTo(FadingSound other) {
		if (!sound.getId().equals(other.sound.getId())) return false;
		// Positions exactly 600 apart still count as similar, e.g. (0,0) and (600,0); only a
		// larger gap fails.
		if (Utils.getDistance(new Vector2f(other.x, other.y), new Vector2f(x, y)) > 600f) return false;
		// Pitches 1.0 and 1.2 are similar; 1.0 and 1.3 are not.
		if (Math.abs(pitch - other.pitch) > 0.2f) return false;
		return true;
	}
	
	public boolean isDuplicateOf(FadingSound other) {
		// Owners are compared by reference, not equals.
		if (owner != other.owner) return false;
		return isSimilarTo(other);
	}
	
	public boolean hasSameOwner(FadingSound other) {
		if (owner == other.owner) return true;
		return false;
	}
	
	public void update(float pitch, float volume, float x, float y, float maxDistance, float minDistance) {
		float listenerVolume = SoundPlayer.getInstance().getSoundVolume();
		// Fader brightness and the listener's global volume are part of the check, so a fade or a
		// global volume change reaches the sound even when the caller keeps passing the same
		// volume.
		boolean soundChanged = this.volume != volume ||
							   lastListenerVolume != listenerVolume ||
							   lastFaderBrightness != fader.getBrightness();
		boolean pitchChanged = this.pitch != pitch;
		
		lastListenerVolume = listenerVolume;
		lastFaderBrightness = fader.getBrightness();
		
		boolean positionChanged = positionPending || this.x != x || this.y != y;
		this.pitch = pitch;
		this.volume = volume;
		this.x = x;
		this.y = y;
		this.maxDistance = maxDistance;
		this.minDistance = minDistance;
		
		// when nothing but the position changed, the sound is only updated every other call
		toggled = !toggled;
		positionPending = positionChanged;
		if (!toggled || soundChanged || pitchChanged) {
			positionPending = false;
			if (pitchChanged) sound.setPitch(pitch);
			// A volume of 0.8 at brightness 0.5 is sent as 0.4.
			if (soundChanged) sound.setVolume(volume * fader.getBrightness());
			if (positionChanged) sound.setLocation(x, y, 0);
		}
	}

	public Sound getSound() {
		return sound;
	}

	public Object getOwner() {
		return owner;
	}

	public float getPitch() {
		return pitch;
	}

	public float getVolume() {
		return volume;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getMaxDistance() {
		return maxDistance;
	}

	public float getMinDistance() {
		return minDistance;
	}
}
