/*
 * Wraps a UI objective view for a battle objective, sized to a fixed square and tinted with the
 * objective owner's colour. setPosition renders the view at the given spot. The owner colour is
 * cached so restoreColor can undo the white that setHighlighted applies.
 */
package com.fs.starfarer.widgets.markers;

import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

public class ObjectiveMarker implements Marker
{
	private float size;
	private com.fs.starfarer.ui.objective.ObjectiveMarker view;
	private Color ownerColor;
	
	public ObjectiveMarker(BattleObjective objective, float size)
	{
		super();
		this.size = size;
		
		view = new com.fs.starfarer.ui.objective.ObjectiveMarker(objective);
		view.setBounds(size, size);
		
		ownerColor = Utils.getOwnerColor(objective.getOwner());
		view.setColor(ownerColor);
	}

	public float getDiameter() {
		return size;
	}

	public float getSize() {
		return size;
	}

	public void setPosition(float x, float y, float size) {
		view.render(x, y, size);
	}
	
	public void restoreColor()
	{
		view.setColor(ownerColor);
	}
	
	public void setHighlighted()
	{
		view.setColor(Color.white);
	}
}
