/*
 * Whether an input event comes from the mouse or the keyboard.
 */
package com.fs.starfarer.api.input;

public enum InputEventClass {
	MOUSE_EVENT,
	KEYBOARD_EVENT,
}
