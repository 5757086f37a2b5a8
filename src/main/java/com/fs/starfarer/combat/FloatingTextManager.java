/*
 * Short texts that rise from a point of the battle and fade (e.g. a critical malfunction).
 */
package com.fs.starfarer.combat;

import com.fs.graphics.font.FontLoader;
import com.fs.graphics.font.SpriteSource;
import com.fs.starfarer.combat.entities.Ship;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a list of short texts that rise 20 world units per second from where they were added,
 * drift with an attached ship's velocity, and fade linearly to transparent over two seconds.
 * advance moves and ages them and drops expired ones, and render builds each text's font label
 * lazily on its first draw, then reuses it.
 */
public class FloatingTextManager {
	private static final String FONT = "graphics/fonts/orbitron-light.ttf";
	private static final float DURATION = 2f;

	private static class FloatingText {
		float x, y, elapsed;
		String text;
		Color color;
		Ship attachedTo;
		SpriteSource label;
	}

	private List<FloatingText> texts = new ArrayList<FloatingText>();

	/** The text rises from (x, y), moving along with the ship it is attached to (if any). */
	public void addFloatingText(float x, float y, String text, float size, Color color, Ship attachedTo, Object extra) {
		FloatingText t = new FloatingText();
		t.x = x;
		t.y = y;
		t.text = text;
		// A null color falls back to white, so render can always read its channels.
		t.color = color == null ? Color.white : color;
		t.attachedTo = attachedTo;
		texts.add(t);
	}

	public void advance(float amount) {
		Iterator<FloatingText> it = texts.iterator();
		while (it.hasNext()) {
			FloatingText t = it.next();
			t.elapsed += amount;
			// Over the full DURATION a text rises 40 units (20 * 2) on its own.
			t.y += 20f * amount;
			if (t.attachedTo != null) {
				t.x += t.attachedTo.getVelocity().x * amount;
				t.y += t.attachedTo.getVelocity().y * amount;
			}
			// Removal happens in the same step elapsed reaches DURATION, so render only sees texts
			// with elapsed below two seconds.
			if (t.elapsed >= DURATION) it.remove();
		}
	}

	public List<String> getTexts() {
		List<String> result = new ArrayList<String>();
		for (FloatingText t : texts) result.add(t.text);
		return result;
	}

	public void render(float alphaMult) {
		for (FloatingText t : texts) {
			if (t.label == null) {
				t.label = new SpriteSource(FontLoader.load(FONT));
				t.label.setText(t.text);
			}
			// For example, at elapsed 1.5 this gives alphaMult * 0.25.
			float a = alphaMult * (1f - t.elapsed / DURATION);
			t.label.setColor(new Color(t.color.getRed(), t.color.getGreen(), t.color.getBlue(), (int) (255 * Math.max(0f, a))));
			t.label.setLocation(t.x, t.y);
			t.label.render();
		}
	}
}
