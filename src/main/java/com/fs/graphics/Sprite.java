/*
 * A texture drawn as a quad at a point: size, centre (the point of the quad placed on the given
 * location, measured from its lower left corner; the middle of the size, whatever the size, until
 * a centre is set), angle in degrees, colour, alpha multiplier and blend function.
 */
package com.fs.graphics;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class Sprite implements com.fs.starfarer.api.graphics.SpriteAPI, Cloneable {
	private SpriteTexture texture;
	private float width, height;
	private float centerX, centerY;
	/** Whether setCenter or setCenterY gave the centre, which setSize then keeps. */
	private boolean centerSet = false;
	private float angle;
	private Color color = Color.white;
	private float alphaMult = 1f;
	private int blendSrc = GL11.GL_SRC_ALPHA, blendDest = GL11.GL_ONE_MINUS_SRC_ALPHA;

	/** A sprite with no texture yet: it draws nothing until setTexture. */
	public Sprite() {
	}

	public Sprite(String path) {
		this(TextureLoader.load(path));
	}

	/** Starts at the image's size, centred. */
	public Sprite(SpriteTexture texture) {
		this.texture = texture;
		setSize(texture.getWidth(), texture.getHeight());
	}

	public void setSize(float width, float height) {
		setWidth(width);
		setHeight(height);
	}

	public void setWidth(float width) {
		this.width = width;
		if (!centerSet) centerX = width / 2f;
	}

	public void setHeight(float height) {
		this.height = height;
		if (!centerSet) centerY = height / 2f;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setCenter(float x, float y) {
		centerX = x;
		centerY = y;
		centerSet = true;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public void setCenterY(float y) {
		centerY = y;
		centerSet = true;
	}

	public void setTexture(SpriteTexture texture) {
		this.texture = texture;
	}

	/** A copy sharing the texture, with its own size, centre, angle and colour. */
	@Override
	public Sprite clone() {
		try {
			return (Sprite) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setAlphaMult(float alphaMult) {
		this.alphaMult = alphaMult;
	}

	public void setBlendFunc(int src, int dest) {
		blendSrc = src;
		blendDest = dest;
	}

	public void setAdditiveBlend() {
		setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	}

	public void setNormalBlend() {
		setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void renderAtCenter(float x, float y) {
		renderRegionAtCenter(x, y, 0f, 0f, 1f, 1f);
	}

	/**
	 * Draws the part of the sprite from (tx, ty) to (tx + tw, ty + th), as fractions of its size,
	 * where that part lies when the whole sprite is drawn at (x, y).
	 */
	public void renderRegionAtCenter(float x, float y, float tx, float ty, float tw, float th) {
		if (texture == null) return;
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0f);
		GL11.glRotatef(angle, 0f, 0f, 1f);
		GL11.glTranslatef(-centerX, -centerY, 0f);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		texture.bind();
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(blendSrc, blendDest);
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(),
				(byte) (color.getAlpha() * alphaMult));

		float x0 = tx * width, y0 = ty * height, x1 = (tx + tw) * width, y1 = (ty + th) * height;
		float u0 = tx * texture.getTexWidth(), v0 = ty * texture.getTexHeight();
		float u1 = (tx + tw) * texture.getTexWidth(), v1 = (ty + th) * texture.getTexHeight();
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(u0, v0);
		GL11.glVertex2f(x0, y0);
		GL11.glTexCoord2f(u1, v0);
		GL11.glVertex2f(x1, y0);
		GL11.glTexCoord2f(u1, v1);
		GL11.glVertex2f(x1, y1);
		GL11.glTexCoord2f(u0, v1);
		GL11.glVertex2f(x0, y1);
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glPopMatrix();
	}
}
