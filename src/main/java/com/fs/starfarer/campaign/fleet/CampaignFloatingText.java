/*
 * A line of text that rises above a campaign entity and fades out over its duration; the entity
 * advances it each frame and drops it once isDone.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.graphics.font.FontLoader;
import com.fs.graphics.font.SpriteSource;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.combat.CombatViewport;

import java.awt.Color;

public class CampaignFloatingText {
	private static final String FONT = "graphics/fonts/orbitron-light.ttf";
	/** Screen pixels the text rises over its whole duration. */
	private static final float RISE = 30f;

	private SectorEntityToken entity;
	private String text;
	private Color color;
	private float duration;
	private float elapsed = 0f;
	private boolean showWhenContact = false;
	private transient SpriteSource label;

	public CampaignFloatingText(SectorEntityToken entity, String text, Color color, float duration) {
		this.entity = entity;
		this.text = text;
		this.color = color == null ? Color.white : color;
		this.duration = duration;
	}

	public void advance(float amount) {
		elapsed += amount;
	}

	public boolean isDone() {
		return elapsed >= duration;
	}

	public boolean isShowWhenContact() {
		return showWhenContact;
	}

	public void setShowWhenContact(boolean showWhenContact) {
		this.showWhenContact = showWhenContact;
	}

	/** Draws the text centred above the entity, fading linearly to nothing at the end. */
	public void renderInScreenCoords(float alphaMult) {
		float progress = duration > 0 ? Math.min(1f, elapsed / duration) : 1f;
		float alpha = alphaMult * (1f - progress);
		if (alpha <= 0) return;
		if (label == null) {
			label = new SpriteSource(FontLoader.load(FONT));
			label.setText(text);
		}
		CombatViewport viewport = CampaignEngine.getInstance().getViewport();
		float x = viewport.convertWorldXtoScreenX(entity.getLocation().x);
		float y = viewport.convertWorldYtoScreenY(entity.getLocation().y)
				+ viewport.convertWorldHeightToScreenHeight(entity.getRadius()) + RISE * progress;
		float width = text.length() * FontLoader.FONT_SIZE * 0.5f;
		label.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(),
				Math.round(color.getAlpha() * Math.min(1f, alpha))));
		label.setLocation(x - width / 2f, y);
		label.render();
	}
}
