/*
 * Runs the application: opens the display from its DisplaySetup, then loops once per frame -
 * poll input, advance the current state by the elapsed seconds (capped), render it, show the
 * frame - until the window is closed.
 */
package com.fs.state;

import com.fs.graphics.DisplaySetup;
import com.fs.starfarer.util.input.InputManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

public class AppDriver {
	private static Logger log = Logger.getLogger(AppDriver.class);
	/** A frame never advances the state by more than this many seconds. */
	public static final float MAX_FRAME_TIME = 0.1f;
	public static final int FRAME_RATE = 60;

	private static AppDriver instance = new AppDriver();

	public static AppDriver getInstance() {
		return instance;
	}

	private Map<String, AppState> states = new HashMap<String, AppState>();
	private AppState current;
	private DisplaySetup displaySetup = new DisplaySetup();

	public void addState(AppState state) {
		states.put(state.getID(), state);
	}

	public void setStartState(String id) {
		current = states.get(id);
	}

	public AppState getCurrentState() {
		return current;
	}

	/** Makes the state current, adding it by its id, and calls its init. */
	public void switchState(AppState state) {
		states.put(state.getID(), state);
		current = state;
		state.init();
	}

	public void setDisplaySetup(DisplaySetup displaySetup) {
		this.displaySetup = displaySetup;
	}

	public void begin() throws Exception {
		displaySetup.create("Starfarer");
		log.info("Display open at " + Display.getWidth() + "x" + Display.getHeight());
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GL11.glOrtho(0, Display.getWidth(), 0, Display.getHeight(), -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		current.init();
		long last = System.nanoTime();
		while (!Display.isCloseRequested()) {
			long now = System.nanoTime();
			float amount = Math.min((now - last) / 1e9f, MAX_FRAME_TIME);
			last = now;

			current.processInput(InputManager.pollEvents());
			current.advance(amount);
			GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
			current.render();
			Display.update();
			Display.sync(FRAME_RATE);
		}
		Display.destroy();
	}
}
