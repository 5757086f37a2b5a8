/*
 * Stencil masking in three steps: beginStencil clears the stencil in a screen rectangle and makes
 * the next drawing write the given value there without touching colour; endStencil lets later
 * drawing through only where the stencil holds that value; restoreStencil turns the test off.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.util.ScissorUtil;

import org.lwjgl.opengl.GL11;

public class StencilUtil {
	public static void beginStencil(int x, int y, int width, int height, int value) {
		ScissorUtil.begin(x, y, width, height);
		GL11.glClearStencil(0);
		GL11.glClear(GL11.GL_STENCIL_BUFFER_BIT);
		ScissorUtil.end();

		GL11.glEnable(GL11.GL_STENCIL_TEST);
		GL11.glColorMask(false, false, false, false);
		GL11.glStencilFunc(GL11.GL_ALWAYS, value, 0xff);
		GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);
		GL11.glStencilMask(0xff);
		currentValue = value;
	}

	public static void endStencil() {
		GL11.glColorMask(true, true, true, true);
		GL11.glStencilFunc(GL11.GL_EQUAL, currentValue, 0xff);
		GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
	}

	public static void restoreStencil() {
		GL11.glDisable(GL11.GL_STENCIL_TEST);
	}

	private static int currentValue = 1;
}
