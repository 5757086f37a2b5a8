/*
 * Groups a five-value maneuver kind with two plain holders, one for a ship's speed, turn,
 * acceleration, deceleration and mass limits, and one pairing a maneuver kind with its start time.
 */
package com.fs.starfarer.combat.ai;

/**
 * Data classes for maneuvers
 */
public class ManeuverData {
    
    public enum ManeuverType {
        FLEE,
        STRAFE,
        HOVER,
        BACK_AWAY,
        PURSUE
    }
    
    public static class ManeuverParams {
        private float maxSpeed;
        private float maxTurnRate;
        private float acceleration;
        private float reverseAcceleration;
        private float strafeAcceleration;
        private float turnAcceleration;
        private float deceleration;
        private float mass;
    }
    
    public static class ManeuverState {
        private ManeuverType type;
        private float startTime;
    }
}
