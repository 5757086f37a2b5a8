/*
 * One screen of the application (loading, campaign, combat, ...) that AppDriver runs by its id.
 */
package com.fs.state;

import com.fs.starfarer.util.input.InputEventList;

public interface AppState {
	String getID();

	/** Called when the state becomes current, with the display open. */
	void init();

	/** This frame's input, before advance. */
	void processInput(InputEventList events);

	void advance(float amount);

	void render();
}
