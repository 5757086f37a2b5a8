/*
 * Drives the pod ship toward the ship held in to on each frame, switching from a straight run to
 * FollowManeuver once close; setTo can retarget it between frames and render draws nothing.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.CollisionMath;
import com.fs.starfarer.combat.ai.ShipController;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class TransferCommandAI implements AI { 
	
	private Ship pod;
	private Ship to;

	public TransferCommandAI(Ship pod, Ship to) {
		this.pod = pod;
		this.to = to;
	}
	
	
	public void advance(float dt) {
		Vector2f location = to.getLocation();
		// Farther than 300 units and not landing, the pod only faces the target and accelerates;
		// otherwise follow takes over with 200 as its last argument.
		if (Utils.distance(location, pod.getLocation()) > 300 && !pod.isLanding()) {
			CollisionMath.faceTowards((ShipController) pod, location);
			pod.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
		} else 
		{
			FollowManeuver.follow(dt, pod, location, to, 200f);
		}
	}

	public void render() {

	}

	public void setTo(Ship to) {
		this.to = to;
	}
}
