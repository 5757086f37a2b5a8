/*
 * The fleet tab's panel: a FleetView of the context's player fleet and its FleetController.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.ui.fleet.FleetController;
import com.fs.starfarer.campaign.ui.fleet.FleetView;

public class FleetPanel extends FleetPanelBase {
	private CoreUIContext context;
	/**
	 * Made once with the panel and never replaced.
	 */
	private FleetController controller = new FleetController();
	private FleetView fleetView;

	public void refreshFleetView() {
		layoutFleetPanel();
	}

	public void clearFleetSelection() {
		controller.clearSelection();
	}

	public void setContext(CoreUIContext coreUIContext) {
		this.context = coreUIContext;
		layoutFleetPanel();
	}

	public FleetView getFleetView() {
		return fleetView;
	}

	public FleetController getFleetController() {
		return controller;
	}

	public FleetMember getSelectedMember() {
		return controller.getSelected();
	}

	/**
	 * Throws away any FleetView already added and builds a new one from the context's player fleet
	 * at the panel's current size, so setContext must run before refreshFleetView can work. The
	 * same controller is handed to each new view, so getFleetController and getSelectedMember keep
	 * pointing at one object across rebuilds.
	 */
	void layoutFleetPanel() {
		if (fleetView != null) remove(fleetView);
		fleetView = new FleetView(context.getPlayerFleet(), controller, getWidth(), getHeight());
		add(fleetView).inTL(0, 0);
	}
}
