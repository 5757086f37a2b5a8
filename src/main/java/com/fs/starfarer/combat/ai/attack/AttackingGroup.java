/*
 * The friendly ships going after the same target as one ship: a ship AI reads it to know whether
 * its target is already well covered.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.combat.entities.Ship;

import java.util.ArrayList;
import java.util.List;

public class AttackingGroup {
	private final Ship target;
	private final List<Ship> attackers = new ArrayList<Ship>();

	public AttackingGroup(Ship target) {
		this.target = target;
	}

	public Ship getTarget() {
		return target;
	}

	public List<Ship> getAttackers() {
		return attackers;
	}
}
