/*
 * Per-ship bookkeeping a ship-system AI keeps beside the ship AI: which of the ship's flags,
 * threats and target it follows. The system AIs only switch the tracking on; nothing reads it yet.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.entities.Ship;

public class ShipAIHelper {
	private final Ship ship;
	private final ShipwideAIFlags flags;
	private boolean trackFlags = false;
	private boolean trackThreats = false;
	private boolean trackTarget = false;

	public ShipAIHelper(Ship ship, ShipwideAIFlags flags) {
		this.ship = ship;
		this.flags = flags;
	}

	public ShipAIHelper(Ship ship) {
		this(ship, null);
	}

	public void setTrackFlags(boolean trackFlags) {
		this.trackFlags = trackFlags;
	}

	public void setTrackThreats(boolean trackThreats) {
		this.trackThreats = trackThreats;
	}

	public void setTrackTarget(boolean trackTarget) {
		this.trackTarget = trackTarget;
	}
}
