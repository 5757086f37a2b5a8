/*
 * Keeps a bounded set of looping sounds alive only while callers keep requesting them. Each
 * playLoop call either refreshes a similar loop with the same owner or starts a new one, and marks
 * it as touched. Once per frame, updateLoops fades out every active loop that is out of range or
 * was not touched since the previous pass. It then removes similar duplicates and stopped sounds,
 * and advances fading loops until they finish. When the cap is reached, a new loop evicts the loop
 * farthest from the listener, unless the new one is farther still.
 */
package com.fs.starfarer.audio;

import com.fs.profiler.Profiler;
import com.fs.starfarer.loading.specs.SoundSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

import sound.Sound;

public class SoundLoopManager {

    /**
     * Cap on activeLoops, checked only when a new loop is started.
     */
    private int maxLoops;
    private List<FadingSound> activeLoops = new ArrayList<FadingSound>();
    /**
     * Loops that are fading out. They stay here, advanced and updated on each pass, until
     * isFinished, and are then stopped.
     */
    private List<FadingSound> finishedLoops = new ArrayList<FadingSound>();
    /**
     * Loops requested since the last updateLoops. It is cleared at the end of that pass, so a loop
     * must be requested every frame to stay active.
     */
    private Set<FadingSound> touchedLoops = new HashSet<FadingSound>();

    public SoundLoopManager(int maxLoops) {
        this.maxLoops = maxLoops;
    }

    public void updateLoops(Vector2f listenerPosition, 
                                  float duration) {
        
        // Untouched loops start fading, and so do touched loops beyond SoundPlayer.maxDistance;
        // the rest advance by duration.
        for (FadingSound loop : activeLoops) {
            if (!touchedLoops.contains(loop)) {
                finishedLoops.add(loop);
                loop.fadeOut();
            } else {
                float dist = Utils.getDistance(listenerPosition, new Vector2f(loop.getX(), loop.getY()));
                if (dist > SoundPlayer.maxDistance) {
                    finishedLoops.add(loop);
                    touchedLoops.remove(loop);
                    loop.fadeOut();
                } else {
                    loop.advance(duration);
                }
                
            }
        }
        
        // Removes untouched loops from the active list now that they are in finishedLoops.
        activeLoops.retainAll(touchedLoops);
        // dedupe activeLoops
        dedupeLoops();
        
        // While a loop fades, its stored parameters are pushed to it on every pass; once finished,
        // it is stopped and dropped.
        Iterator<FadingSound> iter = finishedLoops.iterator();
        while (iter.hasNext()) {
            FadingSound finished = iter.next();
            if (finished.isFinished()) {
                finished.getSound().stop();
                iter.remove();
            } else {
                finished.advance(duration);
                finished.update(finished.getPitch(), finished.getVolume(), finished.getX(), finished.getY(), finished.getMaxDistance(), finished.getMinDistance());
            }
        }
        touchedLoops.clear();
    }

    // fades out the quieter loop of each similar pair and drops loops that are no longer playing
    private void dedupeLoops() {
        Profiler.beginSection("Deduping playing loops");
        List<FadingSound> toStop = new LinkedList<FadingSound>();
        // Each pair is compared once. When volumes are equal, the loop earlier in the list counts
        // as the quieter one.
        int max = activeLoops.size();
        for (int i = 0; i < max; i++) {
            FadingSound loop = activeLoops.get(i);
            for (int j = i + 1; j < max; j++) {
                FadingSound other = activeLoops.get(j);
                if (loop.isSimilarTo(other)) {
                    FadingSound quieter = loop;
                    if (loop.getVolume() > other.getVolume()) {
                        quieter = other;
                    }
                    if (toStop.contains(quieter)) continue;
                    toStop.add(quieter);
                    finishedLoops.add(quieter);
                    quieter.fadeOut();
                }
            }
        }
        // Loops whose Sound has stopped playing leave the active list without passing through
        // finishedLoops.
        for (FadingSound loop : activeLoops) {
            if (!loop.getSound().isPlaying()) {
                toStop.add(loop);
            }
        }
        activeLoops.removeAll(toStop);
        Profiler.endSection();
    }
    
    /**
     * Starts from distance 0, so it returns null for an empty list or when every loop sits exactly
     * at from.
     */
    public FadingSound findFarthestLoop(Vector2f from) {
        FadingSound farthest = null;
        float distance = 0;
        
        for (FadingSound loop : activeLoops) {
            float dist = Utils.getDistance(from, new Vector2f(loop.getX(), loop.getY()));
            if (dist > distance) {
                distance = dist;
                farthest = loop;
            }
        }
        return farthest;
    }

    public void playLoop(SoundSpec spec,
                               Object owner,
                               float pitch,
                               float volume,
                               float x,
                               float y, 
                               float minDist,
                               float maxDist) {
        Profiler.beginSection("Playing sound loop");
        try {
            
            
            Vector2f listener = SoundPlayer.getListenerPosition(); 
            
            // Distance is measured from the listener position stored by the last
            // SoundPlayer.update.
            float distance = Utils.getDistance(listener, new Vector2f(x, y));
            if (distance > SoundPlayer.maxDistance) {
                return; // out of range
            }
            
            float effectiveVolume = spec.getVolume() * volume;
            if (effectiveVolume <= 0) return;
            
            // The Sound is created before the cap and overlap checks, so it may be discarded
            // without ever being played.
            Sound sound = spec.createSound();
            FadingSound fadingSound = new FadingSound(sound, owner, pitch * spec.getPitch(), effectiveVolume, x, y, minDist, maxDist);
            
            
            // Example: with 10 of 10 loops active and the farthest 1200 units away, a request at
            // 1500 is not started, while one at 800 replaces that farthest loop.
            boolean farthestLoopTooFar = false;
            FadingSound farthest = null;
            if (activeLoops.size() >= maxLoops) {
                farthest = findFarthestLoop(listener);
                if (farthest == null && !activeLoops.isEmpty()) farthest = activeLoops.get(0);
                if (farthest != null && Utils.getDistance(listener, new Vector2f(farthest.getX(), farthest.getY())) < distance) {
                    farthestLoopTooFar = true;
                }
            }
            
            // Any similar active loop blocks a new start. A similar loop with the same owner is
            // refreshed and kept alive; otherwise the request is dropped. Only the first
            // same-owner match is refreshed.
            List<FadingSound> others = findOverlappingLoops(fadingSound);
            
            if (!others.isEmpty()) {
                for (FadingSound other : others) {
                    if (other.hasSameOwner(fadingSound)) {
                        other.update(pitch * spec.getPitch(), effectiveVolume, x, y, minDist, maxDist);
                        touchedLoops.add(other);
                    
                        break;
                    }
                }
                return;
            }

            if (!farthestLoopTooFar) {
                if (farthest != null) {
                    activeLoops.remove(farthest);
                    finishedLoops.add(farthest);
                    farthest.fadeOut();
                }
                
                activeLoops.add(fadingSound); 
                touchedLoops.add(fadingSound);
                
                // Starts silent, and play3d then sets the real pitch, volume and position.
                fadingSound.getSound().setVolume(0);
                fadingSound.getSound().play3d(pitch * spec.getPitch(), effectiveVolume, x, y, SoundPlayer.LISTENER_RANGE, minDist, maxDist, 0);
            }
        } finally {
            Profiler.endSection();
        }
        
    }
    
    private List<FadingSound> findOverlappingLoops(FadingSound fadingSound) {
        List<FadingSound> overlaps = new LinkedList<FadingSound>();
        for (FadingSound other : activeLoops) {
            if (fadingSound.isSimilarTo(other)) {
                overlaps.add(other);
            }
        }
        return overlaps;
    }
    
    private Sound createSound(String spec) {
        return !StarfarerSettings.isAudioEnabled() || spec == null|| spec.equals("") ?
                new Sound() : new Sound(spec);
    }

    
}
