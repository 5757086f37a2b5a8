/*
 * The combat HUD's message log: the latest lines, newest at the bottom, each shown for a while
 * and then faded out.
 */
package com.fs.starfarer.widgets;

import com.fs.graphics.font.SpriteSource;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.ui.UIBounds;
import com.fs.starfarer.ui.UIComponent;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a bounded list of labelled messages. advanceImpl ages each one until it outlives its show
 * time, fades out and is dropped, and renderImpl stacks the remaining messages upward from the
 * widget's corner.
 */
public class MessageWidget extends UIComponent {
	public static final String FONT = "graphics/fonts/victor14.fnt";
	/**
	 * Adding a ninth message drops the oldest, at index 0.
	 */
	private static final int MAX_MESSAGES = 8;
	private static final float SHOW_TIME = 8f;

	private static class Message {
		SpriteSource label;
		float age = 0f;
		Fader fader = new Fader(1f, 0f, 1f);
	}

	private final List<Message> messages = new ArrayList<Message>();

	public void addMessage(String text) {
		addMessage(text, ColorPalette.HUD_TEXT);
	}

	public void addMessage(String text, Color color) {
		Message message = new Message();
		message.label = new SpriteSource(text, FONT);
		message.label.setColor(color);
		message.label.setShadowed(true);
		// The wrap width is the widget's width at the moment the message is added.
		message.label.setMaxWidth(getWidth());
		messages.add(message);
		while (messages.size() > MAX_MESSAGES) messages.remove(0);
	}

	public List<String> getMessages() {
		List<String> result = new ArrayList<String>();
		for (Message m : messages) result.add(m.label.getText());
		return result;
	}

	@Override
	protected void advanceImpl(float amount) {
		Iterator<Message> it = messages.iterator();
		while (it.hasNext()) {
			Message m = it.next();
			m.age += amount;
			// Past eight seconds, fadeOut is called every frame until the message has faded out
			// and is removed through the iterator.
			if (m.age > SHOW_TIME) m.fader.fadeOut();
			m.fader.advance(amount);
			if (m.fader.isFadedOut()) it.remove();
		}
	}

	@Override
	protected void renderImpl(float alphaMult) {
		UIBounds p = getPosition();
		float y = p.getY();
		// Walks from newest to oldest: the newest sits at the widget's y, and each older one is
		// raised by its text height plus 2.
		for (int i = messages.size() - 1; i >= 0; i--) {
			Message m = messages.get(i);
			m.label.setAlpha(alphaMult * m.fader.getBrightness());
			m.label.draw(p.getX(), y);
			y += m.label.getTextHeight() + 2f;
		}
	}
}
