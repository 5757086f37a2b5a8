/*
 * The display choices (size, fullscreen, vsync, resizable, an optional custom resolution) and the
 * opening of the LWJGL display from them.
 */
package com.fs.graphics;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.PixelFormat;
import org.lwjgl.opengl.DisplayMode;

public class DisplaySetup {
	private int width, height;
	private boolean fullscreen, vsync, resizable;
	private boolean customResolution;
	private int customWidth, customHeight;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public void setVsync(boolean vsync) {
		this.vsync = vsync;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	/** When on, the display opens at the given size even if the screen offers no such mode. */
	public void setCustomResolution(boolean customResolution, int width, int height) {
		this.customResolution = customResolution;
		this.customWidth = width;
		this.customHeight = height;
	}

	/** Opens the display; fullscreen uses the screen's mode of the chosen size. */
	public void create(String title) throws LWJGLException {
		DisplayMode mode = customResolution ? new DisplayMode(customWidth, customHeight) : new DisplayMode(width, height);
		if (fullscreen && !customResolution) {
			for (DisplayMode m : DisplayManager.getInstance().getDisplayModes()) {
				if (m.getWidth() == width && m.getHeight() == height && m.isFullscreenCapable()) mode = m;
			}
		}
		Display.setDisplayMode(mode);
		Display.setFullscreen(fullscreen);
		Display.setVSyncEnabled(vsync);
		Display.setResizable(resizable);
		Display.setTitle(title);
		// the war room's fog and the objectives' spotlights draw through destination alpha and the
		// stencil buffer; without them the display still opens
		try {
			Display.create(new PixelFormat(8, 8, 8));
		} catch (LWJGLException e) {
			Display.create();
		}
	}
}
