/*
 * Builds a starfield as a set of coloured points in a point renderer and draws it each frame at a
 * fixed shifted offset. The field holds 2000 stars of size 3 or 4 with random positions and
 * brightness, and each size is built from one or more overlapping points.
 */
package com.fs.starfarer.prototype;

import com.fs.graphics.particle.PointRenderer;

import java.awt.Color;

/**
 * Starfield background made of randomly placed points.
 */
public class StarfieldBackground {
	
	private static final int HALF_WIDTH = 1024;
	private static final int HALF_HEIGHT = 768;
	/**
	 * The star area is three times 1024 by 768 in each direction.
	 */
	private static final int TEXTURE_WIDTH = 3072;
	private static final int TEXTURE_HEIGHT = 2304;
	
	PointRenderer backLayer;
	PointRenderer frontLayer;
	/**
	 * The starfield is built once, when the object is constructed, and then only re-rendered.
	 */
	PointRenderer starLayer = createStarfield(TEXTURE_WIDTH, TEXTURE_HEIGHT, 2000);
	
	
	public void update() {
		starLayer.render();
	}
	
	
	public void offset(float offsetX, float offsetY) {
		// shift the larger starfield left/down by 1024x768
		starLayer.setOffset(-HALF_WIDTH, -HALF_HEIGHT);
	}
	
	/**
	 * Creates a point renderer containing a number of randomly positioned stars.
	 * @param width
	 * @param height
	 * @param numStars
	 * @return
	 */
	public static PointRenderer createStarfield(int width, int height, int numStars) {
		// Only one base colour exists, so the random index below always picks white.
		Color [] colors = new Color[] { new Color(255 ,255, 255) };
		PointRenderer renderer = new PointRenderer();
		
		// Add a batch of stars that are each different sizes
		for(int i=0; i<numStars; i++) {
			
			//generate a random size of 3 or 4
			int size = (int) (Math.random() * 2) + 3;
			
			//generate a random position in bounds, inset by the size of the star
			int x = (int) (Math.random() * (width - size*2)) + size;
			// Coordinates stay at least size away from each edge. For example, width 3072 and size
			// 4 give x from 4 to 3067.
			int y = (int) (Math.random() * (height - size*2)) + size;
			
			//pick a random base color
			Color color = (Color) colors[(int)(Math.random() * colors.length)];
			
			//modify color to vary randomly in brightness
			float luminance = (float) Math.random();
			
			// Brightness is clamped to the range 0.75 up to below 1, so a white channel of 255
			// ends up between 191 and 254.
			if (luminance < 0.75f) luminance = 0.75f;
			Color dimColor = new Color((int)(color.getRed() * luminance),
					(int)(color.getGreen() * luminance), (int)(color.getBlue() * luminance));

			// Only sizes 3 and 4 reach drawStar from here.
			drawStar(renderer, x, y, dimColor, size);
		}
		return renderer;
	}
	
	/**
	 * Builds one star of the given nominal size from several smaller points. For sizes 2 to 4 the
	 * surrounding points use the colour at half each channel, so 200 becomes 100.
	 */
	public static void drawStar(PointRenderer renderer, int x, int y, Color color, int size) {
		// single point
		if (size == 1) {
			renderer.add(x, y, color, size);
		// plus shape
		} else if (size == 2) {
			Color dimColor = new Color(color.getRed()/2, color.getGreen()/2, color.getBlue()/2);
			renderer.add(x, y, color, 1);
			renderer.add(x+1, y, dimColor, 1);
			renderer.add(x-1, y, dimColor, 1);
			renderer.add(x, y+1, dimColor, 1);
			renderer.add(x, y-1, dimColor, 1);
		// four overlapping size-2 points
		} else if (size == 3) {
			Color dimColor = new Color(color.getRed()/2, color.getGreen()/2, color.getBlue()/2);
			renderer.add(x, y, dimColor, 2);
			renderer.add(x-1, y, dimColor, 2);
			renderer.add(x, y-1, dimColor, 2);
			renderer.add(x-1, y-1, dimColor, 2);
		// four size-3 points plus size-2 points around them
		} else if (size == 4) {
			Color dimColor = new Color(color.getRed()/2, color.getGreen()/2, color.getBlue()/2);
			renderer.add(x, y, dimColor, 3);
			renderer.add(x-1, y, dimColor, 3);
			renderer.add(x, y-1, dimColor, 3);
			renderer.add(x-1, y-1, dimColor, 3);
			renderer.add(x+2, y, dimColor, 2);
			renderer.add(x-2, y, dimColor, 2);
			renderer.add(x, y+2, dimColor, 2);
			renderer.add(x, y-2, dimColor, 2);
			renderer.add(x, y, color, 2);
		// any other size as a single point
		} else {
			renderer.add(x, y, color, size);
		}
	}
}
