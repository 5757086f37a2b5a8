/*
 * Plays one-shot and looping sound effects placed in 2D world space around a single listener. A
 * one-shot request becomes a QueuedSound that waits in pendingSounds until the next update. That
 * update starts it, then keeps it in playingSounds briefly so that near-identical requests close
 * in time and space can be dropped. Loops go to a SoundLoopManager, which keeps a loop alive only
 * while it is requested again every frame. All state is static and shared, and update must run
 * once per frame: it moves the listener, starts queued sounds, advances loops and resets the
 * suppression flags.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullStyleSpec2;
import com.fs.starfarer.loading.specs.SoundSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.opengl.Display;
import org.lwjgl.util.vector.Vector2f;

import sound.Listener;
import sound.MusicBus;
import sound.Sound;

public class SoundPlayer {
    /**
     * When true, each request prints its sound file. Every update resets it to false, so it only
     * covers requests made between two updates.
     */
    public static boolean debugOutput = false;
    /**
     * Requests farther than this from the listener are ignored. Every update that passes the
     * enabled check overwrites it, and SoundLoopManager also reads it.
     */
    public static int maxDistance = 2500;
    public static final int LISTENER_RANGE = 200;
    /**
     * A new one-shot is dropped if a matching queued or recently played sound lies 300 units or
     * less away.
     */
    public static final float QUEUE_DISTANCE = 300f;
    /**
     * Tolerance used for both the pitch and the volume comparison in findClosestMatchDistance.
     */
    public static final float VOLUME_EPSILON = 0.2f;
    public static final float POSITION_EPSILON = 0.2f;

    /**
     * Age in elapsed units after which a started one-shot leaves playingSounds. With elapsed 0.03
     * per update, a sound is kept at 0.03 and removed at 0.06.
     */
    private static final float FADE_LIMIT = 0.05f;
    /**
     * One-shots requested since the last update; update has not yet set their volume, pitch or
     * position.
     */
    private static List<QueuedSound> pendingSounds = new LinkedList<QueuedSound>();
    /**
     * One-shots started within the last FADE_LIMIT, kept only so that new requests can be checked
     * against them.
     */
    private static List<QueuedSound> playingSounds = new LinkedList<QueuedSound>();
    /**
     * Loop manager shared by all loop calls, capped at 10 active loops.
     */
    private static SoundLoopManager loops = new SoundLoopManager(10);
    /**
     * Blocks positional one-shots and world loops, and is reset to false by every update.
     */
    private static boolean soundsSuppressed = false;
    private static boolean loopsSuppressed = false;

    /**
     * Read from settings once at class load; afterwards only setSoundEnabled changes it. While
     * false, nearly every method returns at once, update included.
     */
    private static boolean soundEnabled = StarfarerSettings.isAudioEnabled();
    
    /**
     * Fullscreen activity seen at the previous update, so muting and restoring happen only when it
     * changes.
     */
    private static boolean windowActive = true;
    
    
    public static Sound playSound(SoundSpec fx, Vector2f where, Vector2f velocity) {
        return playSoundAtPosition(fx, 1, 1, where.x, where.y, velocity.x, velocity.y);
    }

    public static Sound playSoundAt(SoundSpec fx, float pitch, float volume, Vector2f where, Vector2f velocity) {
        return playSoundAtPosition(fx, pitch, volume, where.x, where.y, velocity.x, velocity.y);
    }

    /**
     * Resolves the id through the HullStyleSpec2 store to the SoundSpec it holds, then plays that
     * at the given world position.
     */
    public static Sound playSoundById(String id, float pitch, float volume, Vector2f where, Vector2f velocity) {
        return playSoundAtPosition(SpecStore.getSpec(HullStyleSpec2.class, id).getSoundSpec(), pitch, volume, where.x, where.y, velocity.x, velocity.y);
    }

    public static void playLoopById(String id, Object owner, float pitch, float volume, Vector2f where, Vector2f velocity) {
        if (!soundEnabled) return;
        if (soundsSuppressed) return;
        
        playLoopAt(SpecStore.getSpec(HullStyleSpec2.class, id).getSoundSpec(), owner, pitch, volume, where.x, where.y, velocity.x, velocity.y);
    }

    /**
     * Plays a loop pinned to the current listener position, with no owner and zero ranges. Like
     * any loop, it stops unless it is requested again before the next update. It is gated by
     * loopsSuppressed rather than soundsSuppressed.
     */
    public static void playLoopUi(String id, float pitch, float volume) {
        if (!soundEnabled) return;
        if (loopsSuppressed) return;

        SoundSpec fx = SpecStore.getSpec(HullStyleSpec2.class, id).getSoundSpec();
        if (fx == null) return;
        
        loops.playLoop(fx, null, pitch, volume, listenerPosition.x, listenerPosition.y, 0, 0);
    }

    /**
     * Plays a non-positional sound through playQueued. An unknown id throws instead of being
     * ignored, and loopsSuppressed also blocks this call.
     */
    public static Sound playUiSound(String id, float pitch, float volume) {
        if (!soundEnabled) return null;
        if (loopsSuppressed) return null;

        HullStyleSpec2 spec = SpecStore.getSpec(HullStyleSpec2.class, id);
        if (spec == null) {
            throw new RuntimeException("Sound set with id [" + id + "] " + " not found");
        }
        SoundSpec fx = spec.getSoundSpec();
        
        if (debugOutput) {
            System.out.println("Playing UI sound: " + fx.getFile());
        }
        return playQueued(fx, pitch, volume);
    }

    public static void setSoundsSuppressed(boolean suppressed) {
        soundsSuppressed = suppressed;
    }
    
    public static void setLoopsSuppressed(boolean suppressed) {
        loopsSuppressed = suppressed;
    }

    public static boolean areSoundsSuppressed() {
        return soundsSuppressed;
    }
    
    public static boolean areLoopsSuppressed() {
        return loopsSuppressed;
    }
    
    /**
     * Queues a sound at the listener position and marks it listener-relative, so update applies
     * only pitch and volume to it, never a 3D position.
     */
    public static Sound playQueued(SoundSpec spec, float pitch, float volume) {
        if (!soundEnabled) return null; 
        if (spec == null) return null;
        if (debugOutput) {
            System.out.println("Queueing at listener: " + spec.getFile());
        }

        float effectiveVolume = spec.getVolume() * volume;
        if (effectiveVolume <= 0) return null;
        
        // Final pitch and volume are the spec's values scaled by the arguments. For example, spec
        // volume 0.8 with volume 0.5 gives 0.4; a zero or negative result was already rejected
        // above.
        QueuedSound queued = new QueuedSound(spec, spec.getPitch() * pitch, effectiveVolume, listenerPosition.x, listenerPosition.y, 0, 0);
        queued.listenerRelative = true;
        
        // Listener-relative sounds all sit at the listener position, so a matching one that is
        // queued or younger than FADE_LIMIT is at distance 0 and suppresses this one. The Sound is
        // still created and returned even when it is not queued.
        if (findClosestMatchDistance(queued) > QUEUE_DISTANCE) {
            pendingSounds.add(queued);
        }
        return queued.sound;
    }

	/**
	 * Queues a one-shot at a world position after checking the enabled and suppression flags, the
	 * coordinate range and the distance to the listener.
	 */
	public static Sound playSoundAtPosition(
            SoundSpec spec, 
            float pitch, 
            float volume, 
            float x,
            float y,
            float velX,
            float velY) {
        if (!soundEnabled) return null; 
        if (soundsSuppressed) return null; 
        if (spec == null) return null;
        
        // Both ranges are always 0 here, so their validity checks below always pass.
        float rangeMin = 0;
        float rangeMax = 0;
        
        // Coordinates that are non-finite or beyond a million units are logged with a stack trace,
        // and the request is dropped before it reaches the audio layer.
        if (isInvalidValue(x) ||
            isInvalidValue(y) ||
            isInvalidValue(rangeMin) ||
            isInvalidValue(rangeMax)) {
            System.out.println("Sound params: " + x + "," + y + ":" + rangeMin + "," + rangeMax);
            new RuntimeException().printStackTrace();
            return null;
        }
        
        if (debugOutput) {
            System.out.println("Playing: " + spec.getFile());
        }
        
        
        // Distance is measured from the listener position stored by the last update, which is the
        // origin until the first update.
        if (Utils.getDistance(listenerPosition, new Vector2f(x, y)) > maxDistance) {
            return null;
        }
        

        float effectiveVolume = spec.getVolume() * volume;
        if (effectiveVolume <= 0) return null;
        
        QueuedSound queued = new QueuedSound(spec, spec.getPitch() * pitch, effectiveVolume, x, y, rangeMin, rangeMax);
        
        // Example: if the same file at equal pitch and volume is already pending 200 units away,
        // the result is 200, which is not over 300, so this request is not queued.
        if (findClosestMatchDistance(queued) > QUEUE_DISTANCE) pendingSounds.add(queued);
        return queued.sound;
    }
    
    // distance to the nearest queued or recently played sound with the same file, pitch and volume
    private static float findClosestMatchDistance(QueuedSound q) {
        QueuedSound closest = null; 
        float min = Float.MAX_VALUE; 
        // Both lists are searched together, so duplicates are caught within one frame and also
        // against sounds started during the last FADE_LIMIT.
        List<QueuedSound> list = new ArrayList<QueuedSound>(playingSounds);
        list.addAll(pendingSounds);
        for (QueuedSound q2 : list) {
        	if (!q2.spec.getFileName().equals(q.spec.getFileName())) continue;
        	// Pitch and volume each match when they differ by less than 0.2; for example, pitch
        	// 1.0 matches 1.15.
        	if (!(Math.abs(q2.pitch - q.pitch) < VOLUME_EPSILON)) continue;
        	if (!(Math.abs(q2.volume - q.volume) < VOLUME_EPSILON)) continue;
            Vector2f pos1 = new Vector2f(q2.x, q2.y);
            Vector2f pos2 = new Vector2f(q.x, q.y);
            
            float d = Utils.getDistance(pos1, pos2);
            if (d < min) {
                min = d;
                closest = q2;
            }
        }
        // With no match this stays Float.MAX_VALUE, which always exceeds QUEUE_DISTANCE, so the
        // new sound is queued.
        return min;
    }
    
    public static boolean isSoundEnabled() {
        return soundEnabled;
    }
    
    public static void setSoundEnabled(boolean soundEnabled) {
        SoundPlayer.soundEnabled = soundEnabled;
    }
    
    /**
     * Updated in place by update. getListenerPosition returns this same object, which
     * SoundLoopManager reads for its range checks.
     */
    private static Vector2f listenerPosition = new Vector2f();
    public static Vector2f getListenerPosition() {
        return listenerPosition;
    }

    public static void playLoop(SoundSpec spec, Object owner, float pitch, float volume, Vector2f where, Vector2f velocity) {
        if (!soundEnabled) return; 
        if (soundsSuppressed) return; 
        
        playLoopAt(spec, owner, pitch, volume, where.x, where.y, velocity.x, velocity.y);
    }
    
    /**
     * Passes a loop request to the manager with both ranges set to 0. The loop keeps playing only
     * while this is called again before each update.
     */
    public static void playLoopAt(SoundSpec spec, Object owner, float pitch, float volume, float x, float y, float velX, float velY) {
        if (!soundEnabled) return; 
        if (soundsSuppressed) return; 
        if (spec == null) return;
        
        float rangeMin = 0;
        float rangeMax = 0;
        
        if (isInvalidValue(x) ||
            isInvalidValue(y) ||
            isInvalidValue(rangeMin) ||
            isInvalidValue(rangeMax)) {
            System.out.println("Sound params: " + x + "," + y + ":" + rangeMin + "," + rangeMax);
            new RuntimeException().printStackTrace();
            return;
        }
        
        if (debugOutput) {
            System.out.println("Playing loop: " + spec.getFile());
        }
        loops.playLoop(spec, owner, pitch, volume, x, y, rangeMin, rangeMax);
    }       

    
    /**
     * Rejects NaN, infinities and anything outside plus or minus one million. The int product 1000
     * * 1000 is widened to float for the comparison.
     */
    private static boolean isInvalidValue(float x) {
        return Float.isNaN(x) ||
            Float.isInfinite(x) ||
            x > 1000 * 1000 ||
            x < -1000 * 1000;
    }

    public static void update(float elapsed,
            float listenerX,
            float listenerY,
            float listenerVelocityX,
            float listenerVelocityY,
            int maxDistance) {
        if (!soundEnabled) return;
        // Debug output and both suppression flags last only until this point, so callers must set
        // them again every frame to keep them in effect.
        debugOutput = false;
        
        soundsSuppressed = false;
        loopsSuppressed = false;
        // SoundFilter advances even when the listener values below turn out to be invalid.
        SoundFilter.update(elapsed);
        
        
        // mute while a fullscreen window is inactive or hidden, restore the settings once it comes back
        if (Display.isFullscreen()) {
        	boolean currActive = Display.isActive() && Display.isVisible();
        	
        	// Only the change from active to inactive zeroes listener volume, gain and music
        	// volume.
        	if (!currActive && windowActive) {
        		Listener.getInstance().setVolume(0);
        		Listener.getInstance().setGain(0);
        		
        		MusicBus.getInstance().setVolume(0);
        	}
        	
        	// On becoming active again, volumes are restored from the settings, not from values
        	// saved before muting.
        	if (currActive && !windowActive) {
        		Listener.getInstance().setGain(StarfarerSettings.getSoundVolume());
        		Listener.getInstance().setVolume(StarfarerSettings.getSoundVolume());
        		MusicBus.getInstance().setVolume(StarfarerSettings.getMusicVolume());
        	}
        	
        	// Outside fullscreen, windowActive keeps its last value, so leaving fullscreen while
        	// muted does not restore volume here.
        	windowActive = currActive;
        }
        
        
        // the listener is treated as stationary
        listenerVelocityX = 0;
        listenerVelocityY = 0;

        // Stored before validation, so an invalid listener still changes the range used by later
        // requests.
        SoundPlayer.maxDistance = maxDistance;
        if (isInvalidValue(listenerX) ||
            isInvalidValue(listenerY) ||
            isInvalidValue(listenerVelocityX) ||
            isInvalidValue(listenerVelocityY)) {
            System.out.println("Sound params: " + listenerX + "," + listenerY + ":" + listenerVelocityX + "," + listenerVelocityY);
            new RuntimeException().printStackTrace();
            // Returning here leaves pending sounds queued, one-shots unaged and loops not advanced
            // until an update with valid values.
            return;
        }
        
        listenerPosition.set(listenerX, listenerY);
        
        Listener.getInstance().setPosition(listenerX, listenerY, LISTENER_RANGE);
        Listener.getInstance().setVelocity(listenerVelocityX, listenerVelocityY, 0);
        // Each pending sound is first set silent. A listener-relative sound then gets only pitch
        // and volume; any other gets a 3D position with its ranges.
        for (QueuedSound queued : pendingSounds) {
            Sound sound = queued.sound;
            sound.setVolume(0);

            if (queued.listenerRelative) {
                sound.setVolumeAndPitch(queued.pitch, queued.volume); 
            } else {
                sound.update3d(queued.pitch, queued.volume, queued.x, queued.y, 0, queued.rangeMin, queued.rangeMax, 0);
            }
        }
        
        // Started sounds move to playingSounds so findClosestMatchDistance can still see them for
        // a short time.
        playingSounds.addAll(pendingSounds);
        pendingSounds.clear();
        
        List<QueuedSound> toRemove = new LinkedList<QueuedSound>();
        // Ages accumulate across updates and are compared with FADE_LIMIT; removal only ends
        // duplicate detection and does not stop the sound.
        for (QueuedSound queued : playingSounds) {
            queued.elapsed += elapsed;
            
            if (queued.elapsed > FADE_LIMIT) {
                toRemove.add(queued);
            }
        }
        
        playingSounds.removeAll(toRemove);
        
        // Loops are advanced last, after the listener position for this frame has been stored.
        loops.updateLoops(listenerPosition, elapsed);
    }
    
    
    /**
     * Record of one one-shot request with its final pitch and volume. The constructor creates the
     * Sound at once, before any decision to queue it.
     */
    private static class QueuedSound {
        private SoundSpec spec;
        private float volume;
        private float pitch;
        private float x;
        private float y;
        private float rangeMin;
        private float rangeMax;
        
        private float elapsed = 0f;
        private Sound sound;
        /**
         * True for sounds played at the listener; update then skips 3D positioning for them.
         */
        private boolean listenerRelative = false;
        
        public QueuedSound (SoundSpec spec, float pitch, float volume, float x, float y, float rangeMin, float rangeMax) {
            this.spec = spec;
            this.volume = volume;
            this.pitch = pitch;
            this.x = x;
            this.y = y;
            this.rangeMin = rangeMin;
            this.rangeMax = rangeMax;
            sound = spec.createSound();
        }
        
    }
}
