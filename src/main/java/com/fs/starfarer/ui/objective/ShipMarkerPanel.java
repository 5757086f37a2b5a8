/*
 * A ship drawn as an icon: its hull sprite fitted into a square of the panel's size, turned to a
 * facing and tinted, with an optional frame (border, fill, outline). Used for ship markers in the
 * war room and lists. setPosition draws it centred at a point at a size.
 */
package com.fs.starfarer.ui.objective;

import com.fs.graphics.Sprite;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.renderers.BoxRenderer;
import com.fs.starfarer.ui.UIBounds;
import com.fs.starfarer.ui.UIComponent;

import java.awt.Color;

public class ShipMarkerPanel extends UIComponent {
	private static final Color FILL = new Color(10, 30, 36, 200);
	private static final Color BORDER = new Color(40, 120, 140, 255);

	private final Sprite sprite;
	private final float baseWidth, baseHeight;
	private Color color = Color.white;
	private float alpha = 1f;
	private float facing = 0f;
	private boolean borderVisible = true, fillVisible = true, outlineVisible = true;

	public ShipMarkerPanel(FleetMember member) {
		this(new Sprite(member.getHullSpec().getSpriteSpec().getName()));
	}

	public ShipMarkerPanel(Ship ship) {
		this(ship.getSprite().clone());
	}

	private ShipMarkerPanel(Sprite sprite) {
		this.sprite = sprite;
		baseWidth = sprite.getWidth();
		baseHeight = sprite.getHeight();
	}

	public void setBorderVisible(boolean visible) {
		borderVisible = visible;
	}

	public void setFillVisible(boolean visible) {
		fillVisible = visible;
	}

	public void setOutlineVisible(boolean visible) {
		outlineVisible = visible;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/** Degrees the icon is turned by; 0 points its nose up the screen. */
	public void setFacing(float facing) {
		this.facing = facing;
	}

	/** Draws the icon centred at (x, y), fitted into a square of the given size. */
	public void setPosition(float x, float y, float size) {
		draw(x, y, size, 1f);
	}

	private void draw(float x, float y, float size, float alphaMult) {
		float a = alpha * alphaMult;
		if (fillVisible) BoxRenderer.fill(x - size / 2f, y - size / 2f, size, size, FILL, a);
		if (borderVisible || outlineVisible) {
			BoxRenderer.fill(x - size / 2f, y + size / 2f - 1, size, 1, BORDER, a);
			BoxRenderer.fill(x - size / 2f, y - size / 2f, size, 1, BORDER, a);
		}
		float w = baseWidth, h = baseHeight;
		float scale = size / Math.max(1f, Math.max(w, h));
		sprite.setSize(w * scale, h * scale);
		sprite.setCenter(w * scale / 2f, h * scale / 2f);
		sprite.setAngle(facing);
		sprite.setColor(color);
		sprite.setAlphaMult(a);
		sprite.renderAtCenter(x, y);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		UIBounds p = getPosition();
		draw(p.getCenterX(), p.getCenterY(), Math.min(p.getWidth(), p.getHeight()), alphaMult);
	}
}
