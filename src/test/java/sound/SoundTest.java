/*
 * Plays the shipped silent placeholder through OpenAL (run with ALSOFT_DRIVERS=null when there is
 * no sound card) the way the game does: a SoundSpec's Sound started by update3d.
 */
package sound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.loading.specs.SoundSpec;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.ResourceLoader;

import org.junit.Test;
import org.lwjgl.openal.AL;

public class SoundTest {

	@Test
	public void placeholderPlaysAndStops() throws Exception {
		ResourceLoader.getInstance().addDefaultSearchPath();
		StarfarerSettings.setLaunchChoices(800, 600, false, true);
		AL.create();
		try {
			Sound sound = new SoundSpec("sounds/placeholder.wav", 1f, 1f).createSound();
			sound.update3d(1f, 1f, 100f, 50f, 0f, 0f, 0f, 0f);
			assertTrue("the source plays", sound.isPlaying());
			long end = System.currentTimeMillis() + 3000;
			while (sound.isPlaying() && System.currentTimeMillis() < end) Thread.sleep(10);
			assertFalse("0.1 s of sound ends", sound.isPlaying());
		} finally {
			AL.destroy();
		}
	}
}
