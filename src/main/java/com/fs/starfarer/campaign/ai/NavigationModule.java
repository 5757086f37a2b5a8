/*
 * A campaign fleet's navigation: each frame it steers the fleet toward the destination the other
 * modules set (none means the fleet keeps where it is). A fleet on an orbit is steered by its
 * orbit instead.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.starfarer.api.campaign.ai.NavigationModulePlugin;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.util.DoNotObfuscate;

import org.lwjgl.util.vector.Vector2f;

public class NavigationModule implements NavigationModulePlugin, DoNotObfuscate {
	private CampaignFleet fleet;
	private Vector2f destination;

	public NavigationModule(CampaignFleet fleet) {
		this.fleet = fleet;
	}

	public void setDestination(Vector2f destination) {
		this.destination = destination == null ? null : new Vector2f(destination);
	}

	public Vector2f getDestination() {
		return destination;
	}

	public void advance(float days) {
		if (fleet.getOrbit() != null) return;
		if (destination != null) {
			fleet.setMoveDestination(destination.x, destination.y);
		} else {
			fleet.setMoveDestination(fleet.getLocation().x, fleet.getLocation().y);
		}
	}
}
