/*
 * Runs a two-stage movement system: using it enters an accelerating stage, and deactivation
 * switches to a slowing stage that drops the stat modifiers and waits until speed and turn rate
 * are back within their limits. The stage field is the shared state, and a null stage means fully
 * off, so isActive stays true through both stages. While accelerating, a collision can flame out
 * the engines and end the system at once.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.combat.ai.CollisionMath;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ShipStats;
import com.fs.starfarer.loading.specs.ShipSystemSpec;

public class Phase
        extends ToggleSystem {
    private Stage stage = null;

    public Phase(Ship ship, ShipSystemSpec spec) {
        super(ship, spec);
    }

    @Override
    public void advanceImpl(float amount) {
        this.chargeTracker.tick();
        if (stage == Stage.ACCELERATING) {
            if (!canBeActivated()) {
                getChargeTracker().deactivate();
            }
        } else if (this.stage == Stage.SLOWING_DOWN) {
            String id = getStatModId();
            ShipStats stats = this.ship.getStats();
            // Removing this system's modifiers first means the limits read below no longer include
            // them, so the checks compare against the ship's own values.
            stats.getMaxSpeed().unmodify(id);
            stats.getMaxTurnRate().unmodify(id);

            float speed = this.ship.getVelocity().length();
            float maxSpeed = stats.getMaxSpeed().getModifiedValue();
            float turnRate = Math.abs(this.ship.getAngularVelocity());
            float maxTurnRate = stats.getMaxTurnRate().getModifiedValue();

            // Slowing ends when the engines are disabled, or when speed and turn rate are each
            // within their limit or have no clamp required by the spec.
            if ((this.ship.isEngineDisabled()) ||
                    ((speed <= maxSpeed) || (!this.spec.isClampMaxSpeedAfter())) &&
                            ((turnRate <= maxTurnRate) || (!this.spec.isClampTurnRateAfter()))) {
                this.stage = null;
            } else {
                if (speed > maxSpeed && this.spec.isClampMaxSpeedAfter()) {
                    this.ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.DECELERATE, null, true));
                }
            }
        }
    }

    @Override
    public boolean canBeActivated() {
        return !this.ship.isEngineDisabled();
    }

    @Override
    public void useSystem() {
        this.stage = Stage.ACCELERATING;
    }

    @Override
    public boolean isActive() {
        if (this.stage != null) {
            return true;
        }
        return false;
    }

    @Override
    public void systemDeactivated() {
        super.systemDeactivated();
        this.stage = Stage.SLOWING_DOWN;
    }

    @Override
    public void notifyBeforeCollision(Collidable other) {
        if (this.stage != Stage.ACCELERATING) {
            return;
        }
        // Chance roll: with a flameout chance of 0.25, a roll of 0.3 skips every impact check.
        if (((float) Math.random() >= this.spec.getFlameoutOnImpactChance())) {
            return;
        }
        if (this.ship.isEngineDisabled()) {
            return;
        }
        float impact = CollisionMath.computeImpact((Collidable) this.ship, other);

        boolean alwaysFlameOut = false;
        boolean largerTarget = false;
        if ((other instanceof Ship)) {
            alwaysFlameOut = ((Ship) other).getHullSize().ordinal() >= this.ship.getHullSize().ordinal();

            if (((Ship) other).getHullSize().ordinal() > this.ship.getHullSize().ordinal()) {
                largerTarget = true;
            }
        }
        // Flame out on a light hit against a larger hull, or a hard hit against an equal or heavier target
        if ((largerTarget && (impact > 20.0F)) ||
                ((impact > 100.0F) &&
                        ((alwaysFlameOut) || (other.getMass() > this.ship.getMass())))) {
            // For example, an impact of 50 flames out against a larger hull but not an equal one,
            // while 150 also flames out against a smaller but heavier target.
            this.ship.getEngineController().forceFlameout();
            // Clearing the stage skips the slowing stage, so no speed clamping follows.
            this.stage = null;
        }
    }

    @Override
    public void notifyAfterCollision(Collidable other, float collisionForce) {
    }

    private static enum Stage {
        ACCELERATING,
        SLOWING_DOWN;

        private Stage() {
        }
    }
}
