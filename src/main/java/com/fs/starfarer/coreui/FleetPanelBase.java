/*
 * Abstract dialog base for a fleet panel: it exposes its view, controller and selected member,
 * refreshes or clears the view, and takes a CoreUIContext.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.ui.fleet.FleetController;
import com.fs.starfarer.campaign.ui.fleet.FleetView;
import com.fs.starfarer.ui.DialogParent;

public abstract class FleetPanelBase extends DialogParent {
	
	public abstract void refreshFleetView();
	public abstract void clearFleetSelection();
	public abstract void setContext(CoreUIContext coreUIContext);
	public abstract FleetView getFleetView();
	public abstract FleetController getFleetController();
	public abstract FleetMember getSelectedMember();
	/**
	 * Package-private, so only classes in this package can trigger layout.
	 */
	abstract void layoutFleetPanel();
}
