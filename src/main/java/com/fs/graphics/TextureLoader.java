/*
 * Loads images found through the resource loader into OpenGL textures, once per path.
 */
package com.fs.graphics;

import com.fs.util.ResourceLoader;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class TextureLoader {
	private static final Map<String, SpriteTexture> loaded = new HashMap<String, SpriteTexture>();

	/** Needs a current OpenGL context. */
	public static SpriteTexture load(String path) {
		SpriteTexture texture = loaded.get(path);
		if (texture != null) return texture;
		BufferedImage image;
		try (InputStream in = ResourceLoader.getInstance().openStream(path)) {
			image = ImageIO.read(in);
		} catch (IOException e) {
			throw new RuntimeException("Could not load texture [" + path + "]", e);
		}
		int w = image.getWidth(), h = image.getHeight();
		ByteBuffer pixels = BufferUtils.createByteBuffer(w * h * 4);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int argb = image.getRGB(x, y);
				pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >> 24));
			}
		}
		pixels.flip();
		int id = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, w, h, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
		texture = new SpriteTexture(id);
		loaded.put(path, texture);
		return texture;
	}
}
