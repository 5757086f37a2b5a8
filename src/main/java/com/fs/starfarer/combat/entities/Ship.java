/*
 * A ship in combat. So far only its place and facing, which weapon slots turn into positions.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.ShipAPI;

import org.lwjgl.util.vector.Vector2f;

public class Ship implements ShipAPI {
	private Vector2f location = new Vector2f();
	private float facing;

	public Vector2f getLocation() {
		return location;
	}

	public float getFacing() {
		return facing;
	}
}
