/*
 * Input through the UI base: a dialog shown over a panel takes the clicks until one of its options
 * dismisses it and tells its listener which; then the panel's own button gets them.
 */
package com.fs.starfarer.ui;

import static org.junit.Assert.*;

import com.fs.starfarer.api.input.InputEventClass;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.util.ResourceLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * Builds a full-screen DialogParent with one button at its centre, shows a two-option OptionDialog
 * over it, and sends made-up mouse clicks at the centres of components. The display is opened once
 * before the test and destroyed after it, because the render step in each click needs a GL
 * context.
 */
public class DialogParentTest {
	@BeforeClass
	public static void openDisplay() throws Exception {
		if (ResourceLoader.getInstance().getSearchPaths().isEmpty()) ResourceLoader.getInstance().addDefaultSearchPath();
		Display.setDisplayMode(new DisplayMode(800, 600));
		Display.create();
	}

	@AfterClass
	public static void closeDisplay() {
		Display.destroy();
	}

	/**
	 * A click is a mouse-down and a mouse-up at the target's centre, sent in one event list, then
	 * one advance and one render step before the caller makes its checks.
	 */
	private static void click(DialogParent screen, UIComponent target) {
		float x = target.getPosition().getCenterX(), y = target.getPosition().getCenterY();
		InputEventList events = new InputEventList();
		events.add(new InputEvent(InputEventClass.MOUSE_EVENT, InputEventType.MOUSE_DOWN, (int) x, (int) y, 0, (char) 0));
		events.add(new InputEvent(InputEventClass.MOUSE_EVENT, InputEventType.MOUSE_UP, (int) x, (int) y, 0, (char) 0));
		screen.processInput(events);
		screen.advance(0.1f);
		screen.render(1f);
	}

	@Test
	public void dialogTakesClicksUntilAnOptionDismissesIt() {
		DialogParent screen = new DialogParent();
		screen.getPosition().setSize(800, 600).setLocation(0, 0);
		// One-element arrays let the anonymous callbacks change values that the test reads
		// afterwards.
		final int[] pressed = {0};
		ButtonWidget button = new ButtonWidget("Press", 100, 30, new Runnable() {
			public void run() {
				pressed[0]++;
			}
		});
		screen.add(button).inMid(0, 0);

		final int[] chosen = {-1};
		OptionDialog dialog = new OptionDialog("A message", 400, new DialogListener.UiListener() {
			public void dialogDismissed(DialogListener d, int option) {
				chosen[0] = option;
			}
		}, "Yes", "No");
		dialog.show(screen);

		// With the dialog showing, a click on the button must not reach it, so the count stays 0.
		click(screen, button);
		assertEquals(0, pressed[0]);
		assertTrue(screen.isShowingDialog());

		// Button index 1 is the second option, "No", so the listener is expected to receive 1.
		click(screen, dialog.getButtons().get(1));
		assertEquals(1, chosen[0]);
		assertFalse(screen.isShowingDialog());

		click(screen, button);
		assertEquals(1, pressed[0]);
	}
}
