/*
 * The game's start: sets up logging, the resource loader and the settings, then shows the
 * launcher window. Its launch button hands the chosen resolution, fullscreen and sound to
 * startGame.
 */
package com.fs.starfarer;

import com.fs.graphics.DisplaySetup;
import com.fs.starfarer.combat.CombatMain;
import com.fs.starfarer.launcher.LauncherSettings;
import com.fs.starfarer.launcher.StarfarerLauncherUI;
import com.fs.starfarer.launcher.opengl.LauncherWindow;
import com.fs.starfarer.loading.LoadingState;
import com.fs.starfarer.loading.LoadingStep;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.state.AppDriver;
import com.fs.util.ResourceLoader;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC10;

public class StarfarerLauncher {
	private static Logger log = Logger.getLogger(StarfarerLauncher.class);
	private static LauncherWindow window;

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		ResourceLoader.getInstance().addDefaultSearchPath();
		StarfarerSettings.load();

		window = StarfarerLauncherUI.createWindow(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[] size = window.getResolution().split("x");
				boolean fullscreen = window.isFullscreen();
				boolean sound = window.isSoundOn();
				window.dispose();
				// the game runs on its own thread, so that the window's event thread is free
				new Thread(() -> {
					try {
						startGame(Integer.parseInt(size[0]), Integer.parseInt(size[1]), fullscreen, sound);
					} catch (Exception ex) {
						log.error("The game stopped with an error", ex);
					}
					System.exit(0);
				}, "game").start();
			}
		}, false, null, 0);
		window.preCenter();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		window.setLocation((screen.width - window.getWidth()) / 2, (screen.height - window.getHeight()) / 2);
		window.show();
		if (LauncherSettings.getInstance().isValid()) {
			window.switchToLaunch();
			window.focusOnResComboBox();
		} else {
			window.focusOnFirstInputField();
		}
	}

	/**
	 * Starts the game with the launcher's choices: opens the display and runs the loading screen
	 * until the window is closed.
	 */
	public static void startGame(int width, int height, boolean fullscreen, boolean sound) throws Exception {
		log.info("Starting the game at " + width + "x" + height + (fullscreen ? ", fullscreen" : "") + (sound ? ", sound on" : ", sound off"));
		StarfarerSettings.setLaunchChoices(width, height, fullscreen, sound);
		// the mods enabled in the launcher's dialog join the search paths, and their settings
		ResourceLoader.getInstance().refresh();
		StarfarerSettings.load();
		DisplaySetup display = new DisplaySetup();
		display.setWidth(width);
		display.setHeight(height);
		display.setFullscreen(fullscreen);
		display.setVsync(true);
		if (sound) {
			AL.create();
			log.info("OpenAL opened: " + ALC10.alcGetString(AL.getDevice(), ALC10.ALC_DEVICE_SPECIFIER));
		}

		CombatMain.initSoundPlayer();

		AppDriver driver = AppDriver.getInstance();
		driver.setDisplaySetup(display);
		driver.addState(new LoadingState(LoadingStep.getParts()));
		driver.setStartState(LoadingState.LOADING_STATE_ID);
		driver.begin();
	}
}
