/*
 * The fleet screen's selection: the member last clicked, or none.
 */
package com.fs.starfarer.campaign.ui.fleet;

import com.fs.starfarer.campaign.fleet.FleetMember;

public class FleetController {
	private FleetMember selected;

	public void select(FleetMember member) {
		selected = member;
	}

	public FleetMember getSelected() {
		return selected;
	}

	public void clearSelection() {
		selected = null;
	}
}
