/*
 * Caches two judgments about a ship: whether its damaged armor is badly worn, and whether its
 * armed weapons are concentrated forward. The constructor runs refresh, which rescans the armor
 * grid and weapon groups; both flags are only ever set to true there.
 */
package com.fs.starfarer.combat.ai.assessment;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.combat.systems.WeaponGroup;

public class ShipCombatProfile implements Refreshable {
	private Ship ship;
	private boolean lowArmor;
	private boolean frontHeavy;
	public ShipCombatProfile(Ship ship) {
		this.ship = ship;
		refresh();
	}
	
	public boolean isShieldActive() {
		if (ship.getShield() == null || !ship.getShield().isOn()) return false;
		return true;
	}
	
	public void refresh() {
		ArmorGrid armorGrid = ship.getArmorGrid();
		float armorSum = 0f;
		float cellCount = 0f;
		
		for (float x = 0; x < armorGrid.getGridWidth(); x++) {
			for (float y = 0; y < armorGrid.getGridHeight(); y++) {
				float armorFraction = armorGrid.getArmorFraction((int)x, (int)y);
				// Only cells below full armor count, so the average covers damaged cells alone.
				// With none, 0/0 is NaN and the comparison below fails.
				if (armorFraction < 1) {
					cellCount++;
					armorSum += armorFraction; 
				}
			}
		}
		
		float avg = armorSum / cellCount;
		if (avg < 0.5f) lowArmor = true;
		
		
		
		float frontDamage = 0;
		float otherDamage = 0;
		for (int i = 0; i < 5; i++) {
			WeaponGroup group = ship.getWeaponGroup(i);
			if (group == null) continue;
			
			for (BeamWeaponSystem weapon : group.getWeapons()) {
				// Forward means having ammo, a slot angle of exactly 0 and an arc under 30. Weight
				// is size ordinal plus one.
				if (weapon.getAmmo() > 0 && weapon.getSlot().getAngle() == 0 && weapon.getSlot().getArc() < 30f) {
					frontDamage += weapon.getSize().ordinal() + 1;
				} else {
					otherDamage += weapon.getSize().ordinal() + 1;
				}
			}
		}
		// Front 3 against other 6 gives 6 >= 6, so the ship counts as front-heavy.
		if (frontDamage * 2f >= otherDamage) frontHeavy = true;
	}
	public Ship getShip() {
		return ship;
	}
	
	public boolean isLowArmor() {
		return lowArmor;
	}

	public boolean isFrontHeavy() {
		return frontHeavy;
	}
}
