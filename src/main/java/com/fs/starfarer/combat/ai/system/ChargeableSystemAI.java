/*
 * Decides whether a ship should trigger its chargeable system against the current target. Each
 * time the check timer elapses, update bails out on cooldown, no ammo, the ship's own overload or
 * venting, a target the owner cannot see through fog of war, a hulked or phased target, or a
 * critical phase-attack flag. It then drops targets that are too far away and uses that would cost
 * too much flux. It issues USE_SYSTEM when in weapon range and not held back by the target as
 * critical threat, or when CollisionMath.findNearbyShip returns a combat ship, first delaying
 * strike fire if the target is shielded.
 */
package com.fs.starfarer.combat.ai.system;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.AIContext;
import com.fs.starfarer.combat.ai.CollisionMath;
import com.fs.starfarer.combat.ai.ShipAIHelper;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.movement.ShipNavigator;
import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.overlay.FogOfWarGrid;
import com.fs.starfarer.combat.systems.ChargeableSystem;
import com.fs.starfarer.combat.systems.ShipSystem;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import org.lwjgl.util.vector.Vector2f;

public class ChargeableSystemAI implements SystemAI {
   private ShipwideAIFlags flags;
   private Ship ship;
   private final AIContext context;
   /**
    * Throttles the decision so the checks below run only when this tracker's interval elapses, not
    * every frame.
    */
   private IntervalTracker checkTimer = new IntervalTracker(0.25F, 0.5F);
   private ChargeableSystem system;
   private final AttackAIModule attackModule;
   private final ShipNavigator navigator;
   private ShipAIHelper aiObject;

   public ChargeableSystemAI(Ship ship, ShipwideAIFlags flags, AIContext context, AttackAIModule attackModule, ShipNavigator navigator) {
      this.flags = flags;
      this.ship = ship;
      this.context = context;
      this.attackModule = attackModule;
      this.navigator = navigator;
      this.aiObject = new ShipAIHelper(ship, flags);
      this.aiObject.setTrackFlags(true);
      this.aiObject.setTrackThreats(true);
      this.aiObject.setTrackTarget(true);
      // The cast requires the ship's system to be a ChargeableSystem; any other system type throws
      // ClassCastException when the AI is built.
      this.system = (ChargeableSystem)ship.getSystem();
   }

   public void update(float amount, Vector2f position, Vector2f velocity, Ship target) {
      this.checkTimer.advance(amount);
      if (this.checkTimer.intervalElapsed()) {
         float minRange;
         if (this.system.getCooldownRemaining() > 0.0F) {
            return;
         }

         if (this.system.isOutOfAmmo()) {
            return;
         }

         if (this.ship.getFluxTracker().isOverloadedOrVenting()) {
            return;
         }

         FogOfWarGrid fogOfWar = CombatEngine.getInstance().getFogOfWar(this.ship.getOriginalOwner());
         // A target hidden from the owner's side is treated as no target, so nothing is used; with
         // no fog grid the target is kept as given.
         if (target != null && fogOfWar != null && !fogOfWar.isVisible(target)) {
            target = null;
         }

         if (target != null && !target.isHulk() && !target.isPhased()) {
            if (this.flags.hasFlag(ShipwideAIFlags.AIFlags.PHASE_ATTACK_RUN_FROM_BEHIND_DIST_CRITICAL)) {
               return;
            }

            boolean shouldAllowVentToBreakShields = target.getFluxTracker().isOverloadedOrVenting() && (target.getFluxTracker().getOverloadTimeRemaining() > 3.0F || target.getFluxTracker().getTimeToVent() > 4.0F);
            float distance = Utils.getDistance(this.ship.getLocation(), target.getLocation());
            // Pads the center distance by three quarters of both collision radii, e.g. radii 100
            // and 60 give 120.
            minRange = (this.ship.getCollisionRadius() + target.getCollisionRadius()) * 0.75F;
            // For example, a distance of 1400 plus padding 120 is 1520, which exceeds 1500 and
            // ends the check.
            if (distance + minRange > 1500.0F) {
               return;
            }

            float fluxThreshold = 0.75F;
            float fluxWili = this.ship.getFluxLevel();
            // The cost of one use as a fraction of max flux: 300 per use over 2000 max flux is
            // 0.15, so at flux level 0.65 the total of 0.8 passes the 0.75 threshold and the use
            // is skipped.
            float nextUse = this.system.getFluxPerUse() / this.ship.getMaxFlux();
            // skip when one use would push flux past the threshold, unless a single use alone already exceeds it
            if (fluxWili + nextUse > fluxThreshold && nextUse < fluxThreshold) {
               return;
            }

            boolean useOnlyIfClose = CollisionMath.getSizeRatio((Collidable)this.ship, (Collidable)target) > 5.0F;
            boolean shouldUseAtAll = true;
            // True only when the ship is in critical DPS danger and the context's threat is this
            // same target.
            boolean cannotMoveInRange = this.flags.hasFlag(ShipwideAIFlags.AIFlags.IN_CRITICAL_DPS_DANGER) && this.context.getThreat() != null && this.context.getThreat().getShip() == target;
            // With attack range 700, distance 500 and padding 120, 700 >= 620 puts the ship in
            // range; the good-spot phase flag also counts as in range.
            boolean inGoodRangeToAttack = this.attackModule.getRange() >= distance + minRange | this.flags.hasFlag(ShipwideAIFlags.AIFlags.PHASE_ATTACK_RUN_IN_GOOD_SPOT);
            Ship phasedEnemy = CollisionMath.findNearbyShip(target, target.getLocation(), 1500.0F + target.getCollisionRadius(), this.ship);
            // && binds tighter than ||, so a non-combat-free nearby ship alone is enough to fire,
            // even out of range or under critical threat.
            if (inGoodRangeToAttack && shouldUseAtAll && !cannotMoveInRange || phasedEnemy != null && !phasedEnemy.isNonCombat(true)) {
               if (target.isShieldOn() || target.isPhased()) {
                  // Delays strike fire for half the charge-up duration, e.g. 0.5 seconds for a
                  // 1-second charge-up.
                  this.flags.setFlag(ShipwideAIFlags.AIFlags.DELAY_STRIKE_FIRE, this.system.getChargeUpDur() * 0.5F);
               }

               this.ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.USE_SYSTEM, (Object)null));
            }

         }
      }
   }

   public ShipSystem getSystem() {
      return this.system;
   }
}
