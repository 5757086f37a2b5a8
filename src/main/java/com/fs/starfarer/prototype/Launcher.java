/*
 * Starts the game. It stores fixed settings in GameSettings, copies them into a display setup,
 * then registers the combat state with the application driver and starts it.
 */
package com.fs.starfarer.prototype;

import com.fs.graphics.DisplaySetup;
import com.fs.starfarer.prototype.entities.Ship;
import com.fs.state.AppDriver;

public class Launcher {
	/** Starts the sandbox with logging on and resources read from the data folder. */
	public static void main(String[] args) throws Exception {
		org.apache.log4j.BasicConfigurator.configure();
		com.fs.util.ResourceLoader.getInstance().addDefaultSearchPath();
		launch(args);
	}
	
	public static void launch(String[] args) throws Exception {
		
		//stash global settings and user preferences
		GameSettings.setWidth(1024);
		GameSettings.setHeight(768);
		GameSettings.setFullscreen(false);
		GameSettings.setVsync(true);
		
		//configure display settings
		DisplaySetup display = new DisplaySetup();
		// The settings must be stored above before they are read here; otherwise the display would
		// get zero size and default flags.
		display.setFullscreen(GameSettings.isFullscreen());
		// The stored float sizes are cast back to int for the display.
		display.setWidth((int) GameSettings.getWidth());
		display.setHeight((int) GameSettings.getHeight());
		display.setVsync(GameSettings.isVsync());
		display.setResizable(false);
		display.setCustomResolution(false, 0,0);
		new Ship(null);

		//launch game loop and pass it whatever state it needs to get started
		AppDriver driver = AppDriver.getInstance();
		driver.setDisplaySetup(display);
		driver.addState(new CombatState());
		driver.setStartState(CombatState.COMBAT_STATE_ID);
		driver.begin();
	}
}
