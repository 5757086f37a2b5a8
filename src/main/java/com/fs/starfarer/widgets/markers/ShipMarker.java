/*
 * Builds a half-transparent ship icon panel for either a fleet member or a deployed ship, squared
 * to the given extent and coloured by owner. Ships belonging to viewerOwner face 0 and all others
 * face 180, so the two sides point opposite ways. The chosen colour is cached so restoreColor can
 * undo the white that setHighlighted applies.
 */
package com.fs.starfarer.widgets.markers;

import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.ui.objective.ShipMarkerPanel;

import java.awt.Color;

public class ShipMarker implements Marker
{
	private float extent;
	private ShipMarkerPanel panel;
	private Color ownerColor;
		
	public ShipMarker(FleetMember member, float extent, int viewerOwner)
	{	
		super();
		this.extent = extent;
		
		panel = new ShipMarkerPanel(member);
		panel.setBorderVisible(false);
		panel.setFillVisible(false);
		panel.setOutlineVisible(false);
		panel.setAlpha(.5f);
		panel.setSize(extent, extent);
		ownerColor = Utils.getOwnerColor(member.getOwner());
		panel.setColor(ownerColor);
		
		if (member.getOwner() == viewerOwner)
			panel.setFacing(0);
		else
			panel.setFacing(180);
	}
	
	public ShipMarker(DeployedFleetMember deployed, float extent, int viewerOwner)
	{
		super();
		this.extent = extent;
		
		// A deployed entry with no fleet member falls back to building the panel from its ship.
		if (deployed.getMember() != null)
			panel = new ShipMarkerPanel(deployed.getMember());
		else 
			panel = new ShipMarkerPanel(deployed.getShip());
		
		panel.setBorderVisible(false);
		panel.setFillVisible(false);
		panel.setOutlineVisible(false);
		panel.setAlpha(.5f);
		panel.setSize(extent, extent);
		// Owner is read from the ship, which is present whichever way the panel was built.
		ownerColor = Utils.getOwnerColor(deployed.getShip().getOwner());
		
		// Allied ships on side 0 take the ally colour instead of side 0's owner colour, so they
		// stand apart from other side-0 ships.
		if (deployed.getShip().getOwner() == 0 && deployed.isAlly())
			ownerColor = ColorPalette.ALLY;
 		panel.setColor(ownerColor);
		
		if (deployed.getShip().getOwner() == viewerOwner)
			panel.setFacing(0);
		else
			panel.setFacing(180);
	}
	

	
	public float getDiameter() {
		return extent;
	}
	
	public float getSize() {
		return extent;
	}


	public void setPosition(float x, float y, float size) {
		panel.setPosition(x, y, size);
	}

	public void restoreColor()
	{
		panel.setColor(ownerColor);
	}
	
	public void setHighlighted()
	{
		panel.setColor(Color.white);
	}
}
