/*
 * Fonts by the names the UI files ask for. The game ships one font, res/graphics/fonts'
 * TrueType file: a name of a bitmap font the files use ("graphics/fonts/victor14.fnt") maps to it
 * at the pixel size the name carries (14), or FontLoader's size when it carries none.
 */
package com.fs.graphics.font;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FontLibrary {
	public static final String SHIPPED_FONT = "graphics/fonts/orbitron-light.ttf";

	private static final Pattern SIZE = Pattern.compile("(\\d+)[^/\\d]*$");
	private static Map<String, SpriteData> fonts = new HashMap<String, SpriteData>();

	public static SpriteData getFont(String name) {
		SpriteData data = fonts.get(name);
		if (data != null) return data;
		if (name.endsWith(".ttf")) {
			data = FontLoader.load(name);
		} else {
			float size = FontLoader.FONT_SIZE;
			Matcher m = SIZE.matcher(name);
			if (m.find()) size = Integer.parseInt(m.group(1));
			data = new SpriteData(FontLoader.load(SHIPPED_FONT, size), name);
		}
		fonts.put(name, data);
		return data;
	}
}
