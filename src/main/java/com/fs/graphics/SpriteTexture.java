/*
 * An image loaded into an OpenGL texture.
 */
package com.fs.graphics;

import org.lwjgl.opengl.GL11;

public class SpriteTexture {
	private int textureId;

	public SpriteTexture(int textureId) {
		this.textureId = textureId;
	}

	public void bind() {
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
	}
}
