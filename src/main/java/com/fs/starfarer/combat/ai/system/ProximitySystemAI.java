/*
 * Fires a toggle system when the ship sits just outside another ship's shield or hull edge. Each
 * time the check timer elapses, it skips if the system is already active, cooling down or out of
 * ammo. It then finds the nearest ship within 1000 units, falling back to the nearest target
 * unless the ship leads a wing of several members. It issues USE_SYSTEM when the distance to that
 * ship's shield or hull center falls within a band around its edge.
 */
package com.fs.starfarer.combat.ai.system;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.ai.AIContext;
import com.fs.starfarer.combat.ai.CollisionMath;
import com.fs.starfarer.combat.ai.ShipAIHelper;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.ShipSystem;
import com.fs.starfarer.combat.systems.ToggleSystem;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import org.lwjgl.util.vector.Vector2f;

public class ProximitySystemAI implements SystemAI {
   private ShipwideAIFlags flags;
   private Ship ship;
   private final AIContext context;
   private IntervalTracker checkTimer = new IntervalTracker(0.15F, 0.3F);
   private ToggleSystem system;
   private ShipAIHelper aiObject;

   public ProximitySystemAI(Ship ship, ShipwideAIFlags flags, AIContext context) {
      this.flags = flags;
      this.ship = ship;
      this.context = context;
      // The cast requires a ToggleSystem; any other system type throws ClassCastException at
      // construction.
      this.system = (ToggleSystem)ship.getSystem();
      this.aiObject = new ShipAIHelper(ship);
   }

   public void update(float amount, Vector2f position, Vector2f velocity, Ship target) {
      this.checkTimer.advance(amount);
      if (this.checkTimer.intervalElapsed()) {
         if (this.system.isActive()) {
            return;
         }
         if (this.system.getCooldownRemaining() > 0.0F) {
            return;
         }
         if (this.system.isOutOfAmmo()) {
            return;
         }
         float range = 1000.0F;
         Ship nearest = CollisionMath.findNearestShip(this.ship, false, range);
         if (nearest == null) {
            // Only a leader of a wing with more than one member skips the fallback search; solo
            // ships and wing followers run it.
            boolean checkWing = true;
            if (this.ship.getWing() != null) {
               if (this.ship.getWing().getMembers().size() > 1) {
                  if (this.ship.getWing().isLeader(this.ship)) {
                     checkWing = false;
                  }
               }
            }

            if (checkWing) {
               nearest = CollisionMath.findNearestTarget(this.ship, range);
            }
         }

         if (nearest == null) {
            return;
         }
         // A shield, when present, replaces the hull as the measured edge, using its own center
         // and radius plus 75.
         Vector2f center = nearest.getLocation();
         float dist = nearest.getCollisionRadius() + 75.0F;
         if (nearest.getShield() != null) {
            center = nearest.getShield().getLocation();
            dist = nearest.getShield().getRadius() + 75.0F;
         }

         float targetDist = Utils.getDistance(center, this.ship.getLocation());
         // For a shield radius of 200 the edge is 275, so the system fires only at distances
         // strictly between 225 and 675.
         if (targetDist < dist + 400.0F) {
            if (targetDist > dist - 50.0F) {
               this.ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.USE_SYSTEM, (Object)null));
            }
         }
      }
   }

   public ShipSystem getSystem() {
      return this.system;
   }
}
