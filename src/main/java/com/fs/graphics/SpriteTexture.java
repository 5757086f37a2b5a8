/*
 * An image uploaded as a GL texture. The texture's sides are powers of two; the image fills its
 * lower left corner, rows stored bottom up so that texture coordinate (0,0) is the image's lower
 * left corner. getTexWidth/getTexHeight give the share of the texture the image covers.
 */
package com.fs.graphics;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class SpriteTexture {
	private int textureId;
	private int width, height;
	private float texWidth, texHeight;

	public SpriteTexture(BufferedImage image) {
		width = image.getWidth();
		height = image.getHeight();
		int texW = Integer.highestOneBit(Math.max(1, width - 1)) * 2;
		int texH = Integer.highestOneBit(Math.max(1, height - 1)) * 2;
		texWidth = width / (float) texW;
		texHeight = height / (float) texH;

		ByteBuffer pixels = BufferUtils.createByteBuffer(texW * texH * 4);
		for (int y = 0; y < height; y++) {
			pixels.position(y * texW * 4);
			for (int x = 0; x < width; x++) {
				int argb = image.getRGB(x, height - 1 - y);
				pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
			}
		}
		pixels.position(0);

		textureId = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, texW, texH, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
	}

	public void bind() {
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
	}

	/** Image width in pixels. */
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getTexWidth() {
		return texWidth;
	}

	public float getTexHeight() {
		return texHeight;
	}
}
