/*
 * One mouse or keyboard event as scripts see it.
 */
package com.fs.starfarer.api.input;

public interface InputEventAPI {
	InputEventClass getEventClass();

	InputEventType getEventType();

	int getX();

	int getY();

	int getEventValue();

	char getEventChar();

	boolean isConsumed();

	void consume();
}
