/*
 * The loading screen: runs the loading step one part per frame and draws its progress with a
 * progress bar and its percentage in the middle of the screen; when the last part is loaded, the title screen follows.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.title.scene.TitleScene;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.starfarer.widgets.ProgressBar;
import com.fs.state.AppDriver;
import com.fs.state.AppState;

import java.awt.Color;
import java.util.List;

import org.apache.log4j.Logger;
import org.lwjgl.opengl.Display;

public class LoadingState implements AppState {
	private static Logger log = Logger.getLogger(LoadingState.class);
	public static final String LOADING_STATE_ID = "LoadingState";

	/** One part of the loading step. */
	public interface Part {
		void load() throws Exception;
	}

	private final List<Part> parts;
	private int done = 0;
	private ProgressBar bar;

	public LoadingState(List<Part> parts) {
		this.parts = parts;
	}

	public String getID() {
		return LOADING_STATE_ID;
	}

	public void init() {
		bar = new ProgressBar(null, "graphics/fonts/orbitron-light.ttf", Color.white, 16, Display.getWidth() / 2f, ProgressBar.Orientation.HORIZONTAL);
		bar.setFillColor(new Color(147, 203, 251, 255));
	}

	public void processInput(InputEventList events) {
	}

	/** Loads the next part; the frame before it has already drawn the progress so far. */
	public void advance(float amount) {
		// the listener stands at the middle of the screen
		SoundPlayer.update(amount, Display.getWidth() / 2f, Display.getHeight() / 2f, 0, 0, SoundPlayer.maxDistance);
		if (done >= parts.size()) return;
		try {
			parts.get(done++).load();
		} catch (Exception e) {
			throw new RuntimeException("Loading failed", e);
		}
		if (done == parts.size()) {
			log.info("Loading finished");
			AppDriver.getInstance().switchState(new TitleScene());
		}
	}

	public void render() {
		float x = (Display.getWidth() - bar.getLength()) / 2f, y = Display.getHeight() / 2f;
		bar.render(getProgress(), x, y, 1f);
		// the percentage to the right of the bar
		bar.renderLabel(getProgress(), x + bar.getLength() + 8f, y, 1f);
	}

	private float getProgress() {
		return parts.isEmpty() ? 1f : (float) done / parts.size();
	}
}
