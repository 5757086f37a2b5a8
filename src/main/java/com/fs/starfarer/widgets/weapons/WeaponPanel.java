/*
 * Lays out one row per weapon of a ship, taking weapon groups 0 to 4 in order and stacking the
 * rows downward inside this panel. setShip rebuilds all rows from scratch each time, removing the
 * previous rows before adding new ones, so it can be called again to switch ships.
 */
package com.fs.starfarer.widgets.weapons;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.ui.DialogParent;
import com.fs.starfarer.ui.UIBounds;
import com.fs.starfarer.ui.UIComponent;

import java.util.ArrayList;
import java.util.List;

public class WeaponPanel extends DialogParent
{
	private static final float MARGIN = 2;
	
	private Ship ship;
	private List<WeaponSlot> weaponSlots;
	
	public WeaponPanel()
	{
		weaponSlots = new ArrayList();
	}
	
	public WeaponPanel(Ship ship)
	{
		this();
		setShip(ship);
	}
	
	public Ship getShip() {
		return ship;
	}

	public void setShip(Ship ship) 
	{
		this.ship = ship;
		
		// Rows take the panel's current width, so the panel should be sized before a ship is set.
		UIBounds position = getPosition();
		
		remove(weaponSlots.toArray(new UIComponent[weaponSlots.size()]));
		weaponSlots.clear();
		
		WeaponSlot previous = null;
		for (int i = 0; i < 5; i++)
		{
			WeaponGroup group = ship.getWeaponGroup(i);
			if (group == null) continue;
			
			for (BeamWeaponSystem weapon : group.getWeapons())
			{
				WeaponSlot slot = new WeaponSlot(i, weapon);
				weaponSlots.add(slot);
				add(slot);
				
				// Each row is 13 high; the first sits MARGIN in from the top-left, and each later
				// one sits MARGIN below the row before it, with no extra gap between groups.
				if (previous == null)
					slot.setSize(position.getWidth(), 13).inTL(MARGIN, MARGIN);
				else
					slot.setSize(position.getWidth(), 13).belowLeft(previous, MARGIN);
				
				previous = slot;
			}
		}
	}
}
