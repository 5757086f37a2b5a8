/*
 * What a fleet is told to do; the fleet's AI carries out the first assignment in its queue.
 */
package com.fs.starfarer.api.campaign;

public enum FleetAssignment {
	GO_TO_LOCATION,
	GO_TO_LOCATION_AND_DESPAWN,
	DELIVER_RESOURCES,
	DELIVER_SUPPLIES,
	DELIVER_FUEL,
	DELIVER_PERSONNEL,
	DELIVER_CREW,
	DELIVER_MARINES,
	RESUPPLY,
	HOLD,
	INTERCEPT,
	ORBIT_AGGRESSIVE,
	ORBIT_PASSIVE,
	PATROL_SYSTEM,
	STANDING_DOWN,
}
