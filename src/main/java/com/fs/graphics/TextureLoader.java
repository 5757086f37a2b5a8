/*
 * Loads PNG images from the resource folders into GL textures, once per path.
 */
package com.fs.graphics;

import com.fs.starfarer.loading.LoadingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class TextureLoader {
	private static Map<String, SpriteTexture> textures = new HashMap<String, SpriteTexture>();

	/** The texture of the image at the resource path; needs a current GL context. */
	public static SpriteTexture load(String path) {
		SpriteTexture texture = textures.get(path);
		if (texture != null) return texture;
		try (InputStream in = LoadingUtils.openResource(path)) {
			texture = new SpriteTexture(ImageIO.read(in));
		} catch (IOException e) {
			throw new RuntimeException("Could not load texture [" + path + "]", e);
		}
		textures.put(path, texture);
		return texture;
	}
}
