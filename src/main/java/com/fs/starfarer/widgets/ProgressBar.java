/*
 * Draws a percentage bar with immediate-mode OpenGL and can draw a text label showing the same
 * percentage. The constructor loads an optional fill texture and an optional font. Each call to
 * render takes a progress fraction and a screen position, so one instance can draw many bars.
 * Orientation decides whether progress grows the bar along x or along y. With a texture, only the
 * textured filled part is drawn. Without one, a flat background quad is drawn first and the filled
 * quad is drawn over it.
 */
package com.fs.starfarer.widgets;

import com.fs.graphics.SpriteTexture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.font.FontLoader;
import com.fs.graphics.font.SpriteData;
import com.fs.graphics.font.SpriteSource;
import com.fs.graphics.util.ColorUtil;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

import static org.lwjgl.opengl.GL11.*;

public class ProgressBar {
	public static enum Orientation{HORIZONTAL, VERTICAL}
	
	/**
	 * Stays null when no texture path is given, which selects the untextured background-plus-fill
	 * path in render.
	 */
	private SpriteTexture	texture 		= null;
	private float 			length, thickness;
	private Orientation 	orientation;
	private SpriteSource 	label;
	/**
	 * Holds the fraction passed to the latest render call; render overwrites it before reading it.
	 */
	private float			progress;
	private Color 			textColor;
	private Color 			fillColor  		= new Color(255, 255, 255, 255);
	/**
	 * Read only on the untextured path, where it paints the full-length track behind the fill.
	 */
	private Color 			backgroundColor = new Color(100, 100, 100, 155);
	
	/**
	 * Construct it with a filled texture for the bar.
	 * @param textureString			The filled texture
	 * @param labelString			Font used to draw the percentage overlay
	 * @param textColor				Color to paint the overlay
	 * @param thickness				If orienatation is horizontal, thickness is the height otherwise horizontal
	 * @param length				If orientation is horizontal, length is the width otherwise vertical
	 * @param orientation			Whether this is horizontal or vertical
	 */
	public ProgressBar(String textureString, String labelString, 
					   Color textColor, float thickness, float length, Orientation orientation) {
		if (textureString != null) {
			texture = TextureLoader.load(textureString);
		}
		this.length = length;
		this.thickness = thickness;
		this.orientation = orientation;
		this.textColor = textColor;
		if (labelString != null) {
			SpriteData l = FontLoader.load(labelString);
			label = new SpriteSource(l);
		}
	}

	/**
	 * Rounds the fraction to a whole percent and pads it with the space flag and width 4, so 0.256
	 * becomes 26 and the text "  26%". Needs a label font from the constructor, since label is
	 * otherwise null.
	 */
	public void renderLabel(float progress, float x, float y, float alpha) {
		int percent = Math.round(progress*100f);
		String text = String.format("% 4d", percent) + "%";
		// The 0..1 alpha is scaled to 0..255 and truncated, so 0.5 gives 127.
		label.setColor(ColorUtil.withAlpha(textColor, (int)(alpha*255)));
		label.setText(text);
		label.setLocation(x, y);
		label.render();
	}
	
	public void render(float progress, float x, float y, float alpha) {
		this.progress = progress;
		if (texture != null) {
			glEnable(GL_TEXTURE_2D);
			texture.bind();
		} else {
			glDisable(GL_TEXTURE_2D);
		}
		glEnable(GL_BLEND);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		
		// These start as the vertical values and are replaced for HORIZONTAL. For example,
		// horizontal with x=50, y=20, length 200, thickness 10 and progress 0.25 gives fill
		// corners (50,20)-(100,30) and track corners (50,20)-(250,30).
		float x0 = x + thickness;
		float y0 = y + length * this.progress;
		float x1 = x + thickness;
		float y1 = y + length;
		
		if (orientation == Orientation.HORIZONTAL) {
			x0 = x + length * this.progress;
			y0 = y + thickness;
			x1 = x + length;
			y1 = y + thickness;
		}
		
		if (texture != null) {		
			// The byte casts keep the low 8 bits, which glColor4ub reads as unsigned, so 200 still
			// means 200.
			GL11.glColor4ub((byte) fillColor.getRed(), 
					(byte) fillColor.getGreen(), 
					(byte) fillColor.getBlue(), 
					(byte) ((int)(fillColor.getAlpha() * alpha)));
			
			// The texture is cut off by the same fraction as the bar along the growing axis, so
			// the fill shows only that share of the image rather than squashing all of it.
			float u0 = texture.getTexWidth();
			float v0 = this.progress * texture.getTexHeight();
			
			if (orientation == Orientation.HORIZONTAL) {
				u0 = this.progress * texture.getTexWidth();
				v0 = texture.getTexHeight();
			}
			
			// The four strip vertices go corner, far-x, far-y, far corner, which forms one
			// rectangle.
			glBegin(GL_QUAD_STRIP);
				glTexCoord2f(0, 0);
				glVertex2f(x, y);
				glTexCoord2f(u0, 0);
				glVertex2f(x0, y);
				glTexCoord2f(0, v0);
				glVertex2f(x, y0);
				glTexCoord2f(u0, v0);
				glVertex2f(x0, y0);
			glEnd();
		} else {
			// The full-length track is drawn first so that the fill quad drawn after it blends on
			// top.
			GL11.glColor4ub((byte) backgroundColor.getRed(), 
							(byte) backgroundColor.getGreen(), 
							(byte) backgroundColor.getBlue(),
							(byte) ((int)(backgroundColor.getAlpha() * alpha)));
			glBegin(GL_QUAD_STRIP);
				glVertex2f(x, y);
				glVertex2f(x1, y);
				glVertex2f(x, y1);
				glVertex2f(x1, y1);
			glEnd();
			
			GL11.glColor4ub((byte) fillColor.getRed(), 
							(byte) fillColor.getGreen(), 
							(byte) fillColor.getBlue(), 
							(byte) ((int)(fillColor.getAlpha() * alpha)));
			glBegin(GL_QUAD_STRIP);
				glVertex2f(x, y);
				glVertex2f(x0, y);
				glVertex2f(x, y0);
				glVertex2f(x0, y0);
			glEnd();
		}
	}
	
	public float getLength() {
		return length;
	}
	
	public float getThickness() {
		return thickness;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

}
