/*
 * Clips drawing to a screen rectangle (window pixels, lower left origin) between begin and end;
 * brackets nest, and end restores the clip that was in force before.
 */
package com.fs.graphics.util;

import org.lwjgl.opengl.GL11;

public class ScissorUtil {
	public static void begin(int x, int y, int width, int height) {
		GL11.glPushAttrib(GL11.GL_SCISSOR_BIT);
		GL11.glEnable(GL11.GL_SCISSOR_TEST);
		GL11.glScissor(x, y, Math.max(0, width), Math.max(0, height));
	}

	public static void end() {
		GL11.glPopAttrib();
	}
}
