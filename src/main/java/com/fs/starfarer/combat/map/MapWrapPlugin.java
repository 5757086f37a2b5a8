/*
 * Wraps ships around the map: a ship past one edge is moved to the opposite edge, each axis on its
 * own, hulks and retreating ships included. setMap must run first, and since BattleMap.advance
 * calls plugins before its bounds pass, wrapped ships are never pushed back.
 */
package com.fs.starfarer.combat.map;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.util.input.InputEventList;

import org.lwjgl.util.vector.Vector2f;

public class MapWrapPlugin implements MapPlugin {

	private BattleMap map;
	
	public void advance(float amount, InputEventList events) {
		float mx = map.getMinX();
		float my = map.getMinY();
		float Mx = map.getMaxX();
		float My = map.getMaxY();
		for (Ship s : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			Vector2f loc = s.getLocation();
			// The ship lands exactly on the opposite edge with its velocity unchanged; with bounds
			// ±1000, x 1010 becomes -1000.
			if (loc.x < mx) loc.x = Mx;
			if (loc.x > Mx) loc.x = mx;
			if (loc.y < my) loc.y = My;
			if (loc.y > My) loc.y = my;
		}
	}

	public void setMap(BattleMap map) {
		this.map = map;
	}

}
