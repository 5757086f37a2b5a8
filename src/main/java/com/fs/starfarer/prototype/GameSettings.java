/*
 * Global static store for display preferences: size, fullscreen and vsync. It starts zeroed or
 * false until the launcher sets it.
 */
package com.fs.starfarer.prototype;

/**
 * A collection of user preferences and settings.
 */
public class GameSettings {
	private static float width;
	private static float height;
	private static boolean fullscreen;
	private static boolean vsync;
	
	public static boolean isFullscreen() {
		return fullscreen;
	}
	
	public static void setFullscreen(boolean fullscreen) {
		GameSettings.fullscreen = fullscreen;
	}
	
	public static boolean isVsync() {
		return vsync;
	}
	
	public static void setVsync(boolean vsync) {
		GameSettings.vsync = vsync;
	}
	
	public static float getWidth() {
		return width;
	}
	
	/**
	 * Width and height are set as ints but stored and returned as floats.
	 */
	public static void setWidth(int width) {
		GameSettings.width = width;
	}
	
	public static float getHeight() {
		return height;
	}
	
	public static void setHeight(int height) {
		GameSettings.height = height;
	}
}
