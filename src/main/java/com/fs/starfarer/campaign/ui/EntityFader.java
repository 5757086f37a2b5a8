/*
 * Keeps a display color and a fader for one entity. Each advance call asks the fader to fade in if
 * the entity is a non-player fleet, then advances the fader by the frame time.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.fleet.CampaignFleet;

import java.awt.Color;

public class EntityFader {
	private Color color = ColorPalette.DEFAULT_ENTITY_COLOR;
	private Fader fader = new Fader(0f, 0.1f, 0.1f);
	
	private final SectorEntityToken token;
	public EntityFader(SectorEntityToken token) {
		this.token = token;
	}
	
	public void advance(float amount) {
		// The player fleet and tokens that are not fleets never trigger fadeIn here.
		if (token instanceof CampaignFleet) {
			if (!((CampaignFleet)token).isPlayerFleet()) {
				fader.fadeIn();
			}
		}
				
		fader.advance(amount);
	}
	
	public Fader getFader() {
		return fader;
	}

	public void updateOverlay(float amount) {
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
	
}
