/*
 * Lists the display modes the screen offers, through LWJGL.
 */
package com.fs.graphics;

import java.util.Arrays;
import java.util.List;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

public class DisplayManager {
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static DisplayManager instance = new DisplayManager();

	public static DisplayManager getInstance() {
		return instance;
	}

	public List<DisplayMode> getDisplayModes() {
		try {
			return Arrays.asList(Display.getAvailableDisplayModes());
		} catch (LWJGLException e) {
			// The checked LWJGL failure is wrapped in an unchecked exception, so callers of
			// getDisplayModes need not catch or declare it.
			throw new RuntimeException(e);
		}
	}
}
