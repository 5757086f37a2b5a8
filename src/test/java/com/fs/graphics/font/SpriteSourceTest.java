/*
 * Text outside the font's ASCII row (the campaign's Chinese accident labels, drawn through the one
 * text drawer) is measured and drawn from glyphs the font loader rasterises when first drawn.
 */
package com.fs.graphics.font;

import com.fs.util.ResourceLoader;

import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

public class SpriteSourceTest {
	@BeforeClass
	public static void open() throws Exception {
		ResourceLoader.getInstance().addDefaultSearchPath();
		Display.setDisplayMode(new DisplayMode(200, 100));
		Display.create();
	}

	@AfterClass
	public static void close() {
		Display.destroy();
	}

	@Test
	public void chineseLabelIsMeasuredAndDrawn() {
		SpriteSource text = new SpriteSource("灾难事故", FontLibrary.SHIPPED_FONT);
		assertTrue(text.getWidth() > 3 * text.getHeight());

		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GL11.glOrtho(0, 200, 0, 100, -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		GL11.glClearColor(0, 0, 0, 1);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		text.draw(0, 0);
		ByteBuffer pixels = BufferUtils.createByteBuffer(200 * 100 * 4);
		GL11.glReadPixels(0, 0, 200, 100, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
		int lit = 0;
		for (int i = 0; i < 200 * 100; i++) {
			if ((pixels.get(i * 4) & 0xff) > 128) lit++;
		}
		assertTrue(lit > 50);
	}
}
