/*
 * A fixed set of coloured square points of whole-pixel sizes, drawn together at an offset, one
 * batch per point size, largest first.
 */
package com.fs.graphics.particle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.lwjgl.opengl.GL11;

public class PointRenderer {
	private static class Point {
		final int x, y;
		final Color color;

		Point(int x, int y, Color color) {
			this.x = x;
			this.y = y;
			this.color = color;
		}
	}

	/** The points by size, largest first, so that smaller points are drawn over larger ones. */
	private Map<Integer, List<Point>> points = new TreeMap<Integer, List<Point>>(Collections.reverseOrder());
	private float offsetX, offsetY;

	public void add(int x, int y, Color color, int size) {
		if (!points.containsKey(size)) points.put(size, new ArrayList<Point>());
		points.get(size).add(new Point(x, y, color));
	}

	public void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
	}

	public void render() {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		for (Map.Entry<Integer, List<Point>> e : points.entrySet()) {
			GL11.glPointSize(e.getKey());
			GL11.glBegin(GL11.GL_POINTS);
			for (Point p : e.getValue()) {
				GL11.glColor3ub((byte) p.color.getRed(), (byte) p.color.getGreen(), (byte) p.color.getBlue());
				GL11.glVertex2f(p.x + offsetX, p.y + offsetY);
			}
			GL11.glEnd();
		}
	}
}
