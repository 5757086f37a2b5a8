/*
 * Drives the launcher window through its Swing components: an invalid serial shows the error and
 * is stored joined by dashes; launching saves the resolution, fullscreen and sound choices and
 * calls the listener; and the display-mode filter keeps one mode per size from 1024x768 up.
 * Components are found by walking the container tree, and settings go to a temporary path set once
 * for the class.
 */
package com.fs.starfarer.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.launcher.opengl.LauncherWindow;
import com.fs.util.ResourceLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.DisplayMode;

public class StarfarerLauncherUITest {
	private LauncherWindow window;

	@BeforeClass
	public static void setUp() throws Exception {
		// The temporary file is deleted at once and only its path is kept, so the launcher's
		// settings start with no saved file.
		File settings = File.createTempFile("launcher", ".properties");
		settings.delete();
		System.setProperty("fs.launcherSettings", settings.getPath());
		ResourceLoader.getInstance().addDefaultSearchPath();
	}

	@After
	public void tearDown() {
		if (window != null) window.dispose();
	}

	/**
	 * Depth-first walk over the whole tree: a match is added, and if it is a Container its
	 * children are searched too, so nested panels are covered.
	 */
	private static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) result.add(type.cast(c));
			if (c instanceof Container) result.addAll(find((Container) c, type));
		}
		return result;
	}

	/**
	 * Takes the last frame Frame.getFrames lists as the launcher's; the cast fails if that frame
	 * is not a JFrame.
	 */
	private static JFrame frame() {
		Frame[] frames = Frame.getFrames();
		return (JFrame) frames[frames.length - 1];
	}

	/**
	 * Matches the text exactly and fails the test when no button has it.
	 */
	private static AbstractButton button(Container root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class)) if (b.getText().equals(text)) return b;
		throw new AssertionError("no button " + text);
	}

	@Test
	public void activatingAnySerialShowsTheError() throws Exception {
		window = StarfarerLauncherUI.createWindow(null, false, null, 0);
		window.show();
		final JFrame frame = frame();
		// The components are changed on the event thread, and invokeAndWait blocks until the click
		// handler has run, so the labels read below already show its result.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (JTextField field : find(frame.getContentPane(), JTextField.class)) field.setText("ABCDE");
				button(frame.getContentPane(), "激活!").doClick();
			}
		});
		List<String> texts = new ArrayList<String>();
		for (JLabel label : find(frame.getContentPane(), JLabel.class)) texts.add(label.getText());
		assertTrue(texts.contains("The serial number you entered appears to"));
		assertTrue(texts.contains("be invalid. Please ensure that it matches the"));
		assertTrue(texts.contains("code in your confirmation email and try again."));
		assertEquals("ABCDE-ABCDE-ABCDE-ABCDE", LauncherSettings.getInstance().getString("serial"));
	}

	@Test
	public void launchSavesTheChoicesAndCallsTheListener() throws Exception {
		final AtomicBoolean launched = new AtomicBoolean();
		window = StarfarerLauncherUI.createWindow(e -> launched.set(true), false, null, 0);
		window.switchToLaunch();
		final StarfarerLauncherUI.OptionsPanel options = StarfarerLauncherUI.getOptionsPanel();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				options.getFullscreenBox().setSelected(true);
				options.getSoundBox().setSelected(false);
				// Clicks every button in the options panel that has a pressed icon; this is how
				// the launch button is found.
				for (AbstractButton b : find(options, AbstractButton.class)) if (b.getPressedIcon() != null) b.doClick();
			}
		});
		assertTrue(launched.get());
		assertEquals(window.getResolution(), LauncherSettings.getInstance().getString("resolution"));
		assertTrue(LauncherSettings.getInstance().getBoolean("全屏"));
		assertFalse(LauncherSettings.getInstance().getBoolean("声音"));
	}

	/**
	 * Builds a 32-bit windowed mode with a given refresh rate through a DisplayMode constructor
	 * opened by reflection.
	 */
	private static DisplayMode mode(int w, int h, int freq) throws Exception {
		Constructor<DisplayMode> c = DisplayMode.class.getDeclaredConstructor(int.class, int.class, int.class, int.class, boolean.class);
		c.setAccessible(true);
		return c.newInstance(w, h, 32, freq, false);
	}

	@Test
	public void filterKeepsOneModePerSizeFrom1024x768() throws Exception {
		// Of the six modes, 800x600 and 1280x700 fall below 1024x768 in one dimension and are
		// dropped. The three 1920x1080 modes collapse to the 144 Hz one, leaving 1024x768 first
		// and 1920x1080 second.
		List<DisplayMode> result = StarfarerLauncherUI.filterDisplayModes(Arrays.asList(
				mode(1920, 1080, 60), mode(800, 600, 60), mode(1024, 768, 60), mode(1920, 1080, 144),
				mode(1920, 1080, 75), mode(1280, 700, 60)));
		assertEquals(2, result.size());
		assertEquals(1024, result.get(0).getWidth());
		assertEquals(144, result.get(1).getFrequency());
	}
}
