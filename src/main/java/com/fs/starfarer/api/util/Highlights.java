/*
 * Parts of a text to draw highlighted, each with its colour.
 */
package com.fs.starfarer.api.util;

import java.awt.Color;

public class Highlights {
	private String[] text;
	private Color[] colors;

	public void setText(String... text) {
		this.text = text;
	}

	public void setColors(Color... colors) {
		this.colors = colors;
	}

	public String[] getText() {
		return text;
	}

	public Color[] getColors() {
		return colors;
	}
}
