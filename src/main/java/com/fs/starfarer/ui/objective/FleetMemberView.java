/*
 * A fleet member's card: its ship sprite centred in the view, and, each shown unless switched
 * off, a background, a border in its style colour, its name, its combat readiness and its status
 * (mothballed), and a tooltip with its hull and readiness. Drawn as a component at its bounds, or
 * at any point through render(x, y, alpha).
 */
package com.fs.starfarer.ui.objective;

import com.fs.graphics.Sprite;
import com.fs.graphics.font.SpriteSource;
import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.renderers.BoxRenderer;
import com.fs.starfarer.ui.UIBounds;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.impl.StandardTooltipV2;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Builds a square card from a fleet member, sized to the longer side of its hull sprite; the show
 * flags, style colour and scale multiplier set how it looks. renderImpl builds the tooltip on the
 * first draw that finds none set, then passes the centre of the bounds to render(x, y, alpha).
 * render draws background, hover highlight, border, ship and labels from back to front. The ship
 * goes through the nested ShipRenderer. All labels share one lazily made SpriteSource whose text
 * and colour are swapped for each label. renderGlow draws the same ship again with additive
 * blending.
 */
public class FleetMemberView extends UIComponent {
	public static final String FONT = "graphics/fonts/victor10.fnt";

	/** Draws the ship's sprite, pointing up; in icon mode without the card's style tint. */
	public static class ShipRenderer {
		private Sprite sprite;
		private boolean iconMode = false;

		ShipRenderer(FleetMember member) {
			sprite = new Sprite(member.getHullSpec().getSpriteSpec().getName());
		}

		public void setIconMode(boolean iconMode) {
			this.iconMode = iconMode;
		}

		void render(float x, float y, float size, Color tint, float alpha, boolean additive) {
			// Fits the longer side into size: a 100 by 50 sprite drawn at size 60 gets scale 0.6
			// and is drawn 60 by 30.
			float scale = size / Math.max(sprite.getWidth(), sprite.getHeight());
			float w = sprite.getWidth(), h = sprite.getHeight();
			sprite.setSize(w * scale, h * scale);
			sprite.setAngle(0f);
			// The style tint is dropped in icon mode and when no tint is given.
			sprite.setColor(iconMode || tint == null ? Color.white : tint);
			sprite.setAlphaMult(alpha);
			if (additive) sprite.setAdditiveBlend(); else sprite.setNormalBlend();
			sprite.renderAtCenter(x, y);
			// Normal blend and the sprite's own size are put back after drawing, so the next call
			// measures the unscaled sprite and starts from normal blending.
			sprite.setNormalBlend();
			sprite.setSize(w, h);
		}
	}

	private final FleetMember member;
	private final ShipRenderer shipRenderer;
	private boolean showName = true, showStatus = true, showCR = true, showTooltip = true;
	private boolean showHighlight = true, showBorder = true, showBackground = true;
	private Color styleColor = ColorPalette.GRID_LINE;
	private float scaleMult = 1f;
	private SpriteSource text;

	public FleetMemberView(FleetMember member) {
		this.member = member;
		this.shipRenderer = new ShipRenderer(member);
		// Starts square, at the longer side of the sprite.
		setSize(getBaseSize(), getBaseSize());
	}

	public FleetMember getMember() {
		return member;
	}

	public ShipRenderer getShipRenderer() {
		return shipRenderer;
	}

	/** The larger side of the ship's sprite. */
	public float getBaseSize() {
		return Math.max(member.getHullSpec().getSpriteSpec().getSizeX(), member.getHullSpec().getSpriteSpec().getSizeY());
	}

	public void setShowName(boolean showName) {
		this.showName = showName;
	}

	public void setShowStatus(boolean showStatus) {
		this.showStatus = showStatus;
	}

	public void setShowCR(boolean showCR) {
		this.showCR = showCR;
	}

	public void setShowTooltip(boolean showTooltip) {
		this.showTooltip = showTooltip;
	}

	public void setShowHighlight(boolean showHighlight) {
		this.showHighlight = showHighlight;
	}

	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
	}

	public void setShowBackground(boolean showBackground) {
		this.showBackground = showBackground;
	}

	public void setStyleColor(Color styleColor) {
		this.styleColor = styleColor;
	}

	public void setScaleMult(float scaleMult) {
		this.scaleMult = scaleMult;
	}

	@Override
	protected void renderImpl(float alphaMult) {
		// The tooltip is made only while none is set, so it is built once, and the readiness put
		// into its params is the value at that first draw.
		if (showTooltip && getTooltip() == null) {
			StandardTooltipV2.TooltipParams params = new StandardTooltipV2.TooltipParams();
			params.setCurrentCR(member.getCR());
			setTooltip(0.3f, StandardTooltipV2.createFleetMemberExpandedTooltip(member, params, null));
		}
		render(getPosition().getCenterX(), getPosition().getCenterY(), alphaMult);
	}

	/** The card centred at the point, at the view's size. */
	public void render(float x, float y, float alpha) {
		float w = getWidth(), h = getHeight();
		// Bottom left corner of a w by h box centred on the point.
		float left = x - w / 2f, bottom = y - h / 2f;
		if (showBackground) BoxRenderer.fill(left, bottom, w, h, new Color(10, 30, 40), alpha * 0.8f);
		if (showHighlight && isMouseOver()) BoxRenderer.fill(left, bottom, w, h, styleColor, alpha * 0.3f);
		if (showBorder) {
			// Textures are turned off so the outline is drawn as plain coloured lines; the
			// colour's own alpha is ignored and the alpha argument is used instead.
			GL11.glDisable(GL11.GL_TEXTURE_2D);
			GL11.glColor4f(styleColor.getRed() / 255f, styleColor.getGreen() / 255f, styleColor.getBlue() / 255f, alpha);
			GL11.glBegin(GL11.GL_LINE_LOOP);
			GL11.glVertex2f(left, bottom);
			GL11.glVertex2f(left + w, bottom);
			GL11.glVertex2f(left + w, bottom + h);
			GL11.glVertex2f(left, bottom + h);
			GL11.glEnd();
		}
		boolean texts = showName || showCR || showStatus;
		// With any label shown, the ship shrinks to leave room: a 100 by 80 view at scaleMult 1
		// draws it 48 across, or 80 with no labels.
		float size = Math.min(w, h) * scaleMult * (texts ? 0.6f : 1f);
		shipRenderer.render(x, y, size, styleColor, alpha, false);
		if (!texts) return;
		// Made on the first draw that needs text and reused for every label after that.
		if (text == null) text = new SpriteSource("", FONT);
		text.setAlpha(alpha);
		if (showName) {
			text.setColor(ColorPalette.TEXT);
			text.setText(member.getShortName());
			// Placed 4 pixels in from the top left corner, lowered by its own text height.
			text.draw(left + 4, bottom + h - 4 - text.getTextHeight());
		}
		if (showCR) {
			text.setColor(ColorPalette.HIGHLIGHT);
			// Readiness as a rounded percent: 0.734 gives "CR 73%".
			text.setText("CR " + Math.round(member.getCR() * 100f) + "%");
			text.draw(left + 4, bottom + 4);
		}
		if (showStatus && member.isMothballed()) {
			text.setColor(ColorPalette.DISABLED_TEXT);
			text.setText("mothballed");
			// Right-aligned 4 pixels in from the bottom right corner, so it shares the bottom row
			// with the readiness.
			text.draw(left + w - 4 - text.getWidth(), bottom + 4);
		}
	}

	/** The ship drawn again, additively, at the intensity. */
	public void renderGlow(float x, float y, float intensity, float alpha) {
		float size = Math.min(getWidth(), getHeight()) * scaleMult;
		// Alpha is scaled by intensity, so intensity 0.5 at alpha 1 draws at half strength; the
		// size takes no label shrink.
		shipRenderer.render(x, y, size, styleColor, alpha * intensity, true);
	}
}
