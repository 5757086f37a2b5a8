/*
 * Plays one music stream at a time on a source of its own. The int arguments are fade times in
 * seconds: a new stream fades in while the one it replaces fades out, then is stopped and
 * released, or paused so that playing it again resumes where it was. A daemon timer steps fades.
 */
package sound;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.lwjgl.openal.AL10;

public class MusicPlayer {
	private static Logger log = Logger.getLogger(MusicPlayer.class);
	private static final long FADE_STEP_MS = 50;
	private static final MusicPlayer instance = new MusicPlayer();

	/** Playing or fading in. */
	private MusicStream current;
	private float fadeInTime;
	/** Fading out; paused at the end when pauseFading is set, else released. */
	private MusicStream fading;
	private float fadeOutTime;
	private boolean pauseFading;

	private MusicPlayer() {
		new Timer("Music fades", true).scheduleAtFixedRate(new TimerTask() {
			public void run() {
				stepFades(FADE_STEP_MS / 1000f);
			}
		}, FADE_STEP_MS, FADE_STEP_MS);
	}

	public static MusicPlayer getInstance() {
		return instance;
	}

	public synchronized void playMusic(int fadeIn, MusicStream stream) {
		playMusic(fadeIn, fadeIn, stream);
	}

	/** Fades the current music out and the stream in; a paused stream resumes. */
	public synchronized void playMusic(int fadeOut, int fadeIn, MusicStream stream) {
		if (stream == fading) fading = null;
		if (current != stream) fadeOut(fadeOut, false);
		current = stream;
		fadeInTime = fadeIn;
		stream.music = true;
		if (stream.source == -1) stream.attach(AL10.alGenSources());
		stream.fade = fadeIn > 0 ? 0f : 1f;
		stream.applyGain();
		AL10.alSourcePlay(stream.source);
		log.info("Playing music [" + stream.getName() + "]");
	}

	public synchronized void stopMusic(int fadeOut) {
		fadeOut(fadeOut, false);
	}

	public synchronized void pauseMusic(int fadeOut) {
		fadeOut(fadeOut, true);
	}

	public synchronized boolean isPlaying() {
		return current != null && current.isPlaying();
	}

	public synchronized MusicStream getCurrentMusic() {
		return current;
	}

	/** The sources of the current and the fading stream, -1 for none. */
	public synchronized int[] getSourceIds() {
		return new int[] {current == null ? -1 : current.source, fading == null ? -1 : fading.source};
	}

	synchronized void applyGains() {
		if (current != null) current.applyGain();
		if (fading != null) fading.applyGain();
	}

	private void fadeOut(int seconds, boolean pause) {
		if (current == null) return;
		if (fading != null) endFade();
		fading = current;
		current = null;
		fadeOutTime = seconds;
		pauseFading = pause;
		if (seconds <= 0) endFade();
	}

	private void endFade() {
		if (pauseFading) {
			AL10.alSourcePause(fading.source);
		} else {
			fading.release();
		}
		fading = null;
	}

	private synchronized void stepFades(float seconds) {
		if (current != null && current.fade < 1f) {
			current.fade = Math.min(1f, current.fade + seconds / fadeInTime);
			current.applyGain();
		}
		if (fading != null) {
			fading.fade -= seconds / fadeOutTime;
			if (fading.fade <= 0f) {
				endFade();
			} else {
				fading.applyGain();
			}
		}
	}
}
