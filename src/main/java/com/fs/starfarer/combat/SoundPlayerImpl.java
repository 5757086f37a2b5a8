/*
 * Implements SoundPlayerAPI by forwarding sound calls to SoundPlayer and music calls to
 * MusicManager. A null sound id is dropped before it reaches the player. Sounds that are started
 * come back wrapped in small SoundAPI handles that later adjust or stop the underlying Sound.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.SoundAPI;
import com.fs.starfarer.api.SoundPlayerAPI;
import com.fs.starfarer.audio.MusicManager;
import com.fs.starfarer.audio.SoundPlayer;

import org.lwjgl.util.vector.Vector2f;

import sound.Sound;

class SoundPlayerImpl implements SoundPlayerAPI {
   public void playLoop(String loopSoundFileName, Object source, float volumeMult, float pitch, Vector2f loc, Vector2f vel) {
      // A null loop name is dropped silently instead of reaching SoundPlayer.
      if (loopSoundFileName == null) {
         return;
      }

      SoundPlayer.playLoopById(loopSoundFileName, source, pitch, volumeMult, loc, vel);
   }

   /**
    * Returns null for a null id; otherwise it always returns a handle, even when SoundPlayer gave
    * no Sound, in which case every handle method does nothing.
    */
   public SoundAPI playSound(String soundId, float pitch, float volume, final Vector2f location, final Vector2f velocity) {
      if (soundId == null) {
         return null;
      }

      final Sound sound = SoundPlayer.playSoundById(soundId, pitch, volume, location, velocity);
      return new SoundAPI() {
         public void stop() {
            if (sound != null) {
               sound.stop();
            }

         }

         public void setLocation(float x, float y) {
            if (sound != null) {
               // SoundAPI positions are 2D, so the sound is placed on the z = 0 plane.
               sound.setLocation(x, y, 0.0F);
            }

         }

         public void setPitch(float pitch) {
            if (sound != null) {
               sound.setPitch(pitch);
            }

         }

         public void setVolume(float volume) {
            if (sound != null) {
               sound.setVolume(volume);
            }

         }
      };
   }

   /**
    * Same handle scheme as playSound, but the sound is started without a location or velocity.
    */
   public SoundAPI playUISound(String soundId, float pitch, float volume) {
      if (soundId == null) {
         return null;
      }

      final Sound sound = SoundPlayer.playUiSound(soundId, pitch, volume);
      return new SoundAPI() {
         public void stop() {
            if (sound != null) {
               sound.stop();
            }

         }

         public void setLocation(float x, float y) {
            if (sound != null) {
               sound.setLocation(x, y, 0.0F);
            }

         }

         public void setPitch(float pitch) {
            if (sound != null) {
               sound.setPitch(pitch);
            }

         }

         public void setVolume(float volume) {
            if (sound != null) {
               sound.setVolume(volume);
            }

         }
      };
   }

   public void restartCurrentMusic() {
      MusicManager.refresh();
   }

   public String getCurrentMusicId() {
      return MusicManager.getCurrentTrackName();
   }

   public void playMusic(int defaultVolume, int ditWhenEnded, String track) {
      MusicManager.playSoundEffect(defaultVolume, ditWhenEnded, track);
   }

   /**
    * Maps straight onto MusicManager.setPaused with the same flag.
    */
   public void setSuspendDefaultMusicPlayback(boolean suspended) {
      MusicManager.setPaused(suspended);
   }

   public Vector2f getListenerPos() {
      return SoundPlayer.getListenerPosition();
   }
}
