/*
 * Contract for a selectable control bound to a ship and a weapon slot, with select, advance,
 * toggle and cleanup operations.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.WeaponSlot;

public interface SelectableControl {

	void cleanup();

	void select(boolean mouseIn, Object cursor, float offsetY);
	
	void advance(boolean enabled, Object blinker, float f);
	
	boolean isToggle();

	Ship getShip();
	
	WeaponSlot getSlot();
}
