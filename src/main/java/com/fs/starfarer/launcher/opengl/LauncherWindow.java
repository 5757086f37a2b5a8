/*
 * The launcher window as the start sees it: StarfarerLauncherUI.createWindow returns one.
 */
package com.fs.starfarer.launcher.opengl;

public interface LauncherWindow {
	void switchToLaunch();
	void setLocation(int x, int y);
	boolean isSoundOn();
	boolean isFullscreen();
	int getWidth();
	int getHeight();
	/** The chosen resolution as "WxH". */
	String getResolution();
	void focusOnResComboBox();
	void focusOnFirstInputField();
	void dispose();
	/** Lays the window out so that getWidth and getHeight give its real size. */
	void preCenter();
	void show();
}
