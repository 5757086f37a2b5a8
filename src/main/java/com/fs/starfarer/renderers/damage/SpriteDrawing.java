/*
 * Small sprite-drawing helpers for the damage renderers.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.Sprite;

import org.lwjgl.opengl.GL11;

public class SpriteDrawing {

	public static void drawSprite(Sprite sprite, float x, float y, float alphaMult) {
		sprite.setAlphaMult(alphaMult);
		sprite.renderAtCenter(x, y);
	}

	/** Back to plain alpha blending. */
	public static void resetBlend() {
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}
}
