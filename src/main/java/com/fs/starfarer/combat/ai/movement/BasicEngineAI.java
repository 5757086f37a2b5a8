/*
 * Turns a target heading, a speed fraction and an optional facing into per-frame engine commands
 * for one ship. A navigator calls setDesiredHeading and setDesiredFacing, and then advance issues
 * thrust, strafe and turn commands to the ship. Float.MAX_VALUE in desiredHeading or desiredFacing
 * means that no target is set. When a facing is set, thrust and rotation go through CollisionMath.
 * Otherwise establishHeading mixes thrust with strafing, and turnTowards brakes rotation early so
 * the nose settles on the goal angle.
 */
package com.fs.starfarer.combat.ai.movement;

import com.fs.starfarer.combat.ai.CollisionMath;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

public class BasicEngineAI implements EngineAI {

    private static final float ACCEPTABLE_HEADING_DIFF = 1f;
    private static final float ACCEPTABLE_SPEED_DIFF = 0.01f;
    private static final float ACCEPTABLE_DISTANCE = 200f;
    private static final float ACCEPTABLE_FACING_DIFF = 1f;
    private static final float STOPPED_VELOCITY_THRESHOLD = 0f;
    private boolean alwaysAccelerate = false;
    private float delay;
    private float desiredSpeedFraction = 1f;
    private boolean isAvoidingCollision = false;
    private Ship ship;
    private float sinceHeadingChange = 0f;
    /**
     * Float.MAX_VALUE is the unset sentinel checked in advance. ShipNavigator forwards its own
     * default of Float.MAX_VALUE, which keeps this unset.
     */
    private float desiredFacing = Float.MAX_VALUE;
    private float desiredHeading = Float.MAX_VALUE;

    public BasicEngineAI(Ship ship) {
        this.ship = ship;
        delay = 1f + (float) Math.random() * 2f;
    }

    public void setAlwaysAccelerate(boolean alwaysAccelerate) {
        this.alwaysAccelerate = alwaysAccelerate;
    }

    public boolean isAlwaysAccelerate() {
        return alwaysAccelerate;
    }

    public void setDesiredFacing(float facing) {
        this.desiredFacing = facing;
    }

    public boolean isAvoidingCollision() {
        return isAvoidingCollision;
    }

    public void setAvoidingCollision(boolean avoidingCollision) {
        this.isAvoidingCollision = avoidingCollision;
    }

    /**
     * maxSpeed is a fraction of the ship's top speed, clamped to 0..1 by ShipNavigator, rather
     * than an absolute speed. Each call also restarts sinceHeadingChange from zero.
     */
    public void setDesiredHeading(float heading, float maxSpeed) {
        desiredSpeedFraction = maxSpeed;
        delay = 0.5f + (float) Math.random() * 0.5f;
        sinceHeadingChange = 0f;
        desiredHeading = heading;
    }

    public void advance(float amount) {
        sinceHeadingChange += amount;

        // An explicit facing bypasses establishHeading. The hull is rotated to desiredFacing
        // separately from the direction of thrust.
        if (desiredFacing != Float.MAX_VALUE) {
            if (desiredHeading != Float.MAX_VALUE) {
                CollisionMath.accelerateInDirection(ship, desiredHeading, desiredSpeedFraction * 1000f);
            }
            CollisionMath.turnToFacing(ship, 0f, desiredFacing);
        } else if (desiredHeading != Float.MAX_VALUE) {
            establishHeading(desiredHeading, desiredSpeedFraction, amount, true);
        }


    }

    /**
     * Returns true only when turnTowards issued a turn command. Angles are in degrees, and the
     * angle differences here are compared against bands of 30, 45, 125 and 135 degrees.
     */
    private boolean establishHeading(float desiredHeading, float desiredSpeedFraction, float amount,
                                     boolean allowStrafeLeft) {
        float velDir = Utils.computeAngle(ship.getVelocity());
        float diff = Utils.getAngleDiff(velDir, desiredHeading);
        boolean stopped = ship.getVelocity().length() <= STOPPED_VELOCITY_THRESHOLD;
        float facingDir = ship.getFacing();
        float facingDiff = Utils.getAngleDiff(facingDir, desiredHeading);
        float correctSpeedDir = getSpeedChangeDir(desiredSpeedFraction);

        // if we're moving, on course and at the right speed, just keep turning
        // in desired dir without other adjustments
        if (!stopped && !(diff > ACCEPTABLE_HEADING_DIFF) && correctSpeedDir == 0f) {
            return turnTowards(this.desiredHeading, amount);
        }

        boolean strafeBackwards = false;
        // Sideways strafing is considered only while avoiding a collision with the heading roughly
        // abeam, 45 to 135 degrees off the nose. Backwards strafing needs the heading more than
        // 135 degrees off and allowStrafeLeft, which advance always passes as true.
        boolean strafeSideways = isAvoidingCollision &&
                facingDiff > 45f && facingDiff < 135f;
        strafeBackwards = !strafeSideways && allowStrafeLeft && isAvoidingCollision &&
                facingDiff > 135f;

        // alwaysAccelerate forces forward thrust and cancels both strafe modes, so the
        // speed-correction block below is skipped.
        if (alwaysAccelerate) {
            ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
            strafeBackwards = false;
            strafeSideways = false;
        }

        // only correct speed if we're not already stopped and supposed to be so
        if ((!stopped || this.desiredSpeedFraction != 0f) &&
                !alwaysAccelerate && !strafeSideways) { // if always accel, don't decel when close to desired point
            // When off course, too fast or stopped: if the nose is within 30 degrees of the
            // heading, the ship thrusts forward, or brakes when too fast. If the nose is 125
            // degrees or more away, it thrusts backwards instead. Between those bands no thrust is
            // given, and only strafing and turning act.
            if (stopped || diff > ACCEPTABLE_HEADING_DIFF || correctSpeedDir < 0f) {
                if (facingDiff <= 30f) {
                    if (correctSpeedDir < 0f) {
                        ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.DECELERATE, null));
                    } else {
                        ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
                    }
                } else if (facingDiff >= 125f) {
                    if (correctSpeedDir < 0f) {
                        ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.DECELERATE, null));
                    } else {
                        ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE_BACKWARDS, null));
                    }
                }
            } else if (correctSpeedDir > 0f) {
                if (facingDiff <= 30f) {
                    ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
                } else if (facingDiff >= 135f) {
                    ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE_BACKWARDS, null));
                }
            }
        }

        // Backwards strafing points the tail at the heading, so the turn target is flipped by 180
        // degrees.
        float turnTowards = this.desiredHeading;
        if (strafeBackwards) {
            turnTowards += 180f;
        }

        // A heading within 55 degrees of the ship's left side (facing + 90) strafes left, and one
        // near the right side strafes right. Example: facing 0 and heading 100 give a difference
        // of 10 from 90, so the ship strafes left. When strafing sideways, the turn target drops
        // to 10, which keeps that side toward the heading.
        if (Utils.getAngleDiff(desiredHeading, ship.getFacing() + 90f) <= 55f) {
            ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.STRAFE_LEFT, null));
            if (strafeSideways) {
                turnTowards -= 90f;
            }
        } else if (Utils.getAngleDiff(desiredHeading, ship.getFacing() - 90f) <= 55f) {
            ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.STRAFE_RIGHT, null));
            if (strafeSideways) {
                turnTowards += 90f;
            }
        }

        return turnTowards(turnTowards, amount);
    }

    /**
     * Compares the current speed, as a fraction of max speed, with the target using a tolerance of
     * 0.01, and returns -1 to slow down, +1 to speed up or 0. Example: max 200 and speed 150 give
     * 0.75. With a target of 0.5, 0.74 > 0.5, so the result is -1.
     */
    private float getSpeedChangeDir(float maxSpeed) {
        float diffFraction = ship.getVelocity().length() / ship.getMaxSpeed();
        if (diffFraction - ACCEPTABLE_SPEED_DIFF > maxSpeed) {
            return -1f;
        } else if (diffFraction + ACCEPTABLE_SPEED_DIFF < desiredSpeedFraction) {
            return 1f;
        }
        return 0f;
    }

    /**
     * Predicts where the nose would stop if braking began now, and steers toward the goal or
     * brakes to avoid overshooting it.
     */
    private boolean turnTowards(float desiredFacing, float amount) {
        float vel = ship.getAngularVelocity();
        float vel2 = Math.abs(vel);
        float accelPerSec = ship.getEngineController().getEffectiveTurnAcceleration() * amount;
        accelPerSec = ship.getEngineController().getEffectiveTurnAcceleration() *
                amount;
        float dec = ship.getEngineController().getTurnDeceleration();
        // dec2 is the time needed to stop at the turn deceleration, so dur works out to v²/(2d).
        // Example: turning at 60 deg/s with a deceleration of 120 deg/s² stops in 0.5 s after 15
        // degrees.
        float dec2 = vel2 / dec;
        // angle covered while decelerating from the current turn rate to zero
        float dur = dec2 * vel2 - 0.5f * dec * dec2 * dec2;
        float diffAfter = Utils.getAngleDiff(ship.getFacing() +
                Math.signum(vel) * dur, desiredFacing);
        float diff = Utils.getAngleDiff(ship.getFacing(), desiredFacing);
        // No command is issued when braking alone would leave the nose within 1 degree of the
        // goal.
        if (diffAfter > ACCEPTABLE_FACING_DIFF) {
            float dir = Utils.getTurnDirection(ship.getFacing(), desiredFacing);
            // If the ship is already turning toward the goal but its stopping angle exceeds the
            // angle still to go, the command is reversed so the turn brakes instead of
            // overshooting.
            if (Math.signum(vel) == Math.signum(dir) &&
                    dur > diff) {
                dir = -dir;
            }
            if (dir < 0f) {
                ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_RIGHT, null));
                return true;
            } else if (dir > 0f) {
                ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_LEFT, null));
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    public void render() {
    }
}
