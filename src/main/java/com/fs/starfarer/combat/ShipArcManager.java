/*
 * Lays out formation slots around a station ship on two arcs, ten per side, for other deployed
 * members to move into. Per-station ArcState is cached in a map. invalidateAll marks every state
 * stale, and updateArcs recomputes the arc facings at most once until then. assignSlot refreshes
 * the arcs, clears stale occupants and walks outward to place the incoming member.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.combat.ai.CollisionMath;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class ShipArcManager {
   public static final int SLOT_COUNT = 10;
   private CombatFleetManager fleetManager;
   private Map<CombatFleetManager.DeployedFleetMember, ShipArcManager.ArcState> states = new HashMap<CombatFleetManager.DeployedFleetMember, ShipArcManager.ArcState>();

   public ShipArcManager(CombatFleetManager fleetManager) {
      this.fleetManager = fleetManager;
   }

   /**
    * Only clears the computed flags, so the next updateArcs call recomputes facings while slots
    * and their occupants are kept.
    */
   public void invalidateAll(float amountSec) {
      for(ShipArcManager.ArcState state : this.states.values()) {
         state.computed = false;
      }
   }

   public ShipArcManager.ArcState updateArcs(CombatFleetManager.DeployedFleetMember dm) {
      ShipArcManager.ArcState state = this.getOrCreateState(dm);
      // A cached state is reused until invalidated; a null member still gets a map entry with no
      // slots, which makes assignSlot return null.
      if (state.computed || dm == null) {
         return state;
      }

      Ship ship = dm.getShip();
      CollisionMath.Neighbor left = CollisionMath.findNeighbor(ship, CollisionMath.Side.POSITIVE, true, null);
      CollisionMath.Neighbor right = CollisionMath.findNeighbor(ship, CollisionMath.Side.NEGATIVE, true, null);
      // The base heading is the ship's facing, replaced by its velocity direction above speed 10,
      // and replaced again by the bearing to the nearest ship within 10000 units when that ship is
      // visible in the fog of war of the ship's original owner.
      float leftFacing = ship.getFacing();
      if (ship.getVelocity().length() > 10.0F) {
         leftFacing = Utils.getFacing(ship.getVelocity());
      }

      Ship nearest = CollisionMath.findNearestShip(ship, 10000.0F);
      if (nearest != null
         && CombatEngine.getInstance()
             .getFogOfWar(ship.getOriginalOwner())
             .isVisible(nearest)) {
         leftFacing = Utils.getFacingTowards(ship.getLocation(), nearest.getLocation());
      }

      // Without neighbors the arcs point 90 degrees to either side of the base heading; a neighbor
      // found on a side instead sets that arc 90 degrees past the bearing to the neighbor.
      float rightFacing = leftFacing;
      leftFacing -= 90.0F;
      rightFacing += 90.0F;
      if (left != null) {
         leftFacing = Utils.getFacingTowards(ship.getLocation(), left.getEntity().getLocation());
         leftFacing -= 90.0F;
      }

      if (right != null) {
         rightFacing = Utils.getFacingTowards(ship.getLocation(), right.getEntity().getLocation());
         rightFacing += 90.0F;
      }

      // keep the two arcs at least 40 degrees apart
      float dist = Utils.getAngleDiff(leftFacing, rightFacing);
      // Arcs closer than 40 degrees are each turned by half the shortfall in opposite directions:
      // at 30 degrees apart, each moves 5.
      if (dist < 40.0F) {
         float push = Utils.getTurnDirection(rightFacing, leftFacing);
         rightFacing -= push * (40.0F - dist) * 0.5F;
         leftFacing += push * (40.0F - dist) * 0.5F;
      }

      // Slots are created once per state, and later passes only re-aim them, so occupants survive
      // recomputation; every slot on one side shares the same facing.
      if (state.leftSlots.isEmpty()) {
         for(int i = 0; i < 10; ++i) {
            state.leftSlots.add(new ShipArcManager.ArcSlot(leftFacing, i));
            state.rightSlots.add(new ShipArcManager.ArcSlot(rightFacing, i));
         }
      } else {
         for(int i = 0; i < 10; ++i) {
            state.leftSlots.get(i).facing = leftFacing;
            state.rightSlots.get(i).facing = rightFacing;
         }
      }

      state.computed = true;
      return state;
   }

   public ShipArcManager.ArcSlot assignSlot(CombatFleetManager.DeployedFleetMember movingIn, CombatFleetManager.DeployedFleetMember station) {
      ShipArcManager.ArcState state = this.updateArcs(station);
      if (state.rightSlots.isEmpty()) {
         return null;
      }

      // First frees any slot the incoming member already holds, so calling again relocates it, and
      // frees slots whose occupant is no longer a deployed member.
      for(int i = 0; i < 10; ++i) {
         ShipArcManager.ArcSlot slot = state.leftSlots.get(i);
         if (slot.occupant == movingIn) {
            slot.occupant = null;
         } else if (slot.occupant != null && this.fleetManager.getDeployedFleetMember(slot.occupant.getShip()) == null) {
            slot.occupant = null;
         }

         slot = state.rightSlots.get(i);
         if (slot.occupant == movingIn) {
            slot.occupant = null;
         } else if (slot.occupant != null && this.fleetManager.getDeployedFleetMember(slot.occupant.getShip()) == null) {
            slot.occupant = null;
         }
      }

      // Distances pile up from the station's collision radius: each occupied slot adds 450 plus
      // its occupant's radius, and a free slot is offered at the running total plus 450 plus the
      // incoming radius. With a station radius of 100, an occupant of radius 60 in slot 0 and an
      // incoming radius of 50, slot 1 gets 1110.
      float dist = 450.0F;
      float largestLeft = station.getShip().getCollisionRadius();
      float largestRight = station.getShip().getCollisionRadius();

      // Twenty steps visit each slot index twice, and the running totals carry into the second
      // pass; the right slot at an index is tried only when the left one is occupied.
      for(int i = 0; i < 20; ++i) {
         int q = i % 10;
         ShipArcManager.ArcSlot slot = state.leftSlots.get(q);
         if (slot.occupant == null) {
            float radius = largestLeft + dist + movingIn.getShip().getCollisionRadius();
            largestLeft = radius;
            slot.radius = radius;
            slot.distance = dist + 100.0F * (float)slot.index + 100.0F;
            slot.distance = dist;
            Vector2f pos = Utils.unitVectorAtAngle(slot.facing);
            pos.scale(slot.radius);
            Vector2f.add(station.getLocation(), pos, pos);
            // Fighter wings skip the blocking test. For ships a blocked position is passed over,
            // and since largestLeft already holds that radius, the next free slot is tried further
            // out.
            boolean knownValid = movingIn.isFighterWing() || i >= 10;
            if (knownValid || !CollisionMath.isLocationBlocked(movingIn.getShip(), pos)) {
               slot.position = pos;
               slot.occupant = movingIn;
               return slot;
            }
         } else {
            largestLeft = largestLeft + dist + slot.occupant.getShip().getCollisionRadius();
            slot = state.rightSlots.get(q);
            if (slot.occupant == null) {
               float radius = largestRight + dist + movingIn.getShip().getCollisionRadius();
               largestRight = radius;
               slot.radius = radius;
               slot.distance = dist + 100.0F * (float)slot.index + 100.0F;
               slot.distance = dist;
               Vector2f pos = Utils.unitVectorAtAngle(slot.facing);
               pos.scale(slot.radius);
               Vector2f.add(station.getLocation(), pos, pos);
               boolean knownValid = movingIn.isFighterWing() || i >= 10;
               if (knownValid || !CollisionMath.isLocationBlocked(movingIn.getShip(), pos)) {
                  slot.position = pos;
                  slot.occupant = movingIn;
                  return slot;
               }
            } else {
               largestRight = largestRight + dist + slot.occupant.getShip().getCollisionRadius();
            }
         }
      }

      return null;
   }

   public ShipArcManager.ArcState getOrCreateState(CombatFleetManager.DeployedFleetMember station) {
      ShipArcManager.ArcState state = this.states.get(station);
      if (state == null) {
         state = new ShipArcManager.ArcState();
         this.states.put(station, state);
      }

      return state;
   }

   /**
    * Null when the fleet manager has no deployed member for the ship; otherwise the cached or
    * newly created state.
    */
   public ShipArcManager.ArcState getStateForShip(Ship ship) {
      CombatFleetManager.DeployedFleetMember dm = this.fleetManager.getDeployedFleetMember(ship);
      if (dm == null) {
         return null;
      } else {
         return this.getOrCreateState(dm);
      }
   }

   public static class ArcSlot {
      public float facing;
      public int index;
      public CombatFleetManager.DeployedFleetMember occupant;
      public float radius;
      public float distance;
      public Vector2f position = new Vector2f();

      public ArcSlot(float facing, int index) {
         this.facing = facing;
         this.index = index;
      }
   }

   public static class ArcState {
      public CombatFleetManager.DeployedFleetMember member;
      public boolean computed = false;
      public List<ShipArcManager.ArcSlot> leftSlots = new ArrayList<ShipArcManager.ArcSlot>();
      public List<ShipArcManager.ArcSlot> rightSlots = new ArrayList<ShipArcManager.ArcSlot>();
   }
}
