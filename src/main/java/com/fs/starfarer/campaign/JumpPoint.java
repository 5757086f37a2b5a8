/*
 * A jump point: a map entity fleets pass through to reach other locations. open starts its
 * opening animation, which fades back to closed by itself. It is drawn as a plain ring that
 * brightens while open.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class JumpPoint extends BaseCampaignEntity implements JumpPointAPI, DoNotObfuscate {
	private float radius = 50f;
	private Fader openFader = new Fader(0f, 0.5f, 1f);
	private List<JumpDestination> destinations = new ArrayList<JumpDestination>();
	private boolean starAnchor = false;

	public JumpPoint(String id, String name) {
		super(id);
		setName(name);
	}

	public float getRadius() {
		return radius;
	}

	public void addDestination(JumpDestination destination) {
		destinations.add(destination);
	}

	public List<JumpDestination> getDestinations() {
		return destinations;
	}

	/** A hyperspace jump point that stands for a whole star system. */
	public boolean isStarAnchor() {
		return starAnchor;
	}

	public void setStarAnchor(boolean starAnchor) {
		this.starAnchor = starAnchor;
	}

	public void open() {
		openFader.fadeIn();
	}

	public boolean isOpen() {
		return openFader.getBrightness() > 0f;
	}

	public void advance(float amount) {
		super.advance(amount);
		openFader.advance(amount);
		if (openFader.isFadedIn()) openFader.fadeOut();
	}

	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return EnumSet.of(CampaignEngineLayers.STATIONS);
	}

	@Override
	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
		float alpha = viewport.getAlphaMult();
		Color color = new Color(120, 200, 255);
		renderCircle(getLocation().x, getLocation().y, radius * (1f + 0.3f * openFader.getBrightness()), color, alpha * 0.3f, true);
		renderCircle(getLocation().x, getLocation().y, radius, color, alpha, false);
	}
}
