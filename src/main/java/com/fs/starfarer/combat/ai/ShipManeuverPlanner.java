/*
 * Chooses a movement maneuver for one AI-driven ship from the orders its fleet's task manager
 * gives it. selectManeuver handles fighter escort first and then branches on the order type.
 * Combat tasks go through chooseTaskManeuver, which measures distances from this ship, a nearby
 * ship and a friendly member to the task target. It either returns a ManeuverDecision holding a
 * maneuver, an optional target ship and a priority, or returns null and sets threatDetected when a
 * threat caused the exit. The deployed fleet member is resolved lazily and cached once found, and
 * every order lookup goes through it.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.movement.ShipNavigator;
import com.fs.starfarer.combat.ai.movement.maneuvers.EscortTargetManeuverV3;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.MoveToLocationManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.RetreatManeuver;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.combat.tasks.TaskOrder;
import com.fs.starfarer.prototype.Utils;

import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class ShipManeuverPlanner {
   public static final float NEAR_RANGE_LIMIT = 1000.0F;
   public static final float FAR_RANGE_LIMIT = 1750.0F;
   private Ship ship;
   private ShipNavigator movement;
   private Maneuver.ManeuverHost maneuverContext;
   private boolean threatIgnored = false;
   /**
    * Copied from the fleet member's isCarrier when the deployed member is first resolved; stays
    * false until then.
    */
   private boolean carrier = false;
   private CombatFleetManager.DeployedFleetMember deployedMember;
   private CombatTaskManager taskManager;
   private CombatFleetManager fleetManager;
   private final AttackAIModule attackModule;
   /**
    * Cleared at the start of each selectManeuver call and set only when chooseTaskManeuver returns
    * null because of a nearby target or threat; read through isThreatDetected.
    */
   private boolean threatDetected = false;
   private boolean targetTooFar = false;

   /**
    * Retries the lookup on every call until it succeeds, so the result may be null while the ship
    * is not registered as deployed.
    */
   private CombatFleetManager.DeployedFleetMember getDeployedMember() {
      this.refreshDeployedMember();
      return this.deployedMember;
   }

   private void refreshDeployedMember() {
      // Looks up only while nothing is cached; once a member is found it is never replaced, and
      // the carrier flag is set at that moment only.
      if(this.fleetManager != null && this.deployedMember == null) {
         this.deployedMember = this.fleetManager.getDeployedFleetMember(this.ship);
         if(this.deployedMember != null) {
            this.carrier = this.deployedMember.getMember().isCarrier();
         }
      }

   }

   /**
    * The task manager is fetched right away from the original owner's fleet manager, and the ally
    * flag picks which side's task manager supplies orders.
    */
   public ShipManeuverPlanner(Ship ship, ShipNavigator movement, AttackAIModule attackModule, Maneuver.ManeuverHost maneuverContext) {
      this.ship = ship;
      this.movement = movement;
      this.attackModule = attackModule;
      this.maneuverContext = maneuverContext;
      this.fleetManager = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
      this.taskManager = this.fleetManager.getTaskManager(ship.isAlly());
      // First attempt to resolve the member; it stays null if the ship is not yet deployed and is
      // retried on later order lookups.
      this.refreshDeployedMember();
   }

   /**
    * Reflects the current order on every call, independent of the ship's own retreating flag set
    * in selectManeuver.
    */
   public boolean isRetreating() {
      return this.getOrders().getOrder() == TaskOrder.OrderType.RETREAT;
   }

   /**
    * Returns the ship itself when it has no wing; otherwise the nearest non-hulk wing member,
    * which is null when every member is a hulk.
    */
   private Ship findClosestWingMember(Ship ship) {
      if(ship.getWing() == null) {
         return ship;
      } else {
         List members = ship.getWing().getMembers();
         // Starting at Float.MAX_VALUE makes the first non-hulk member always win.
         float bestDist = 3.4028235E38F;
         Ship bestShip = null;
         Iterator it = members.iterator();

         Ship member;
         while(true) {
            if(it.hasNext()) {
               member = (Ship)it.next();
               if(member.isHulk()) {
                  continue;
               }

               float dist = Utils.getDistance(ship.getLocation(), member.getLocation());
               // The strict comparison keeps the earlier member when two are equally close.
               if(dist >= bestDist) {
                  continue;
               }

               bestShip = member;
               bestDist = dist;
               continue;
            }

            member = bestShip;
            break;
         }

         return member;
      }
   }

   public TaskOrder getOrders() {
      return this.taskManager.getOrdersForFleetMember(this.getDeployedMember());
   }

   /**
    * Same lookup as getOrders, so it also retries resolving the deployed member.
    */
   public boolean hasOrders() {
      return this.taskManager.getOrdersForFleetMember(this.getDeployedMember()).getOrder() != TaskOrder.OrderType.NO_ORDERS;
   }

   /**
    * Returns null for search-and-destroy or no orders, and an empty decision with no maneuver and
    * zero priority for repair-and-refit or unlisted orders. Otherwise it returns whatever the task
    * logic produced, with escort at priority 2 and retreat at 3.
    */
   public ShipManeuverPlanner.ManeuverDecision selectManeuver() {
      ShipManeuverPlanner.ManeuverDecision result = new ShipManeuverPlanner.ManeuverDecision();
      TaskOrder orders = this.getOrders();
      // Cleared before any branch so a flag left over from the last call cannot survive an escort
      // or retreat result.
      this.threatDetected = false;
      // Fighter escort overrides every order when the wing's source ship exists, its carrier is
      // alive, and the wing either always escorts or the source ship is pulling fighters back.
      if(this.ship.getWing() != null && this.ship.getWing().getSourceShip() != null && this.ship.getWing().isCarrierAlive() && (this.ship.getWing().getSpec().isAlwaysEscort() || this.ship.getWing().getSourceShip().isPullBackFighters())) {
         result.maneuver = new EscortTargetManeuverV3(this.ship, this.ship.getWing().getSourceShip(), this.attackModule, this.movement, this.maneuverContext);
         result.priority = 2.0F;
         return result;
      } else {
         switch(orders.getOrder()) {
         case CARRY_OUT_COMBAT_TASK:
            return this.chooseTaskManeuver(orders);
         case RETREAT:
            result.maneuver = new RetreatManeuver(this.ship, this.movement, this.maneuverContext);
            result.priority = 3.0F;
            // Marks the ship as retreating every time a retreat order is evaluated.
            this.ship.setRetreating(true);
            return result;
         case SEARCH_AND_DESTROY:
         case NO_ORDERS:
            return null;
         case REPAIR_AND_REFIT:
         default:
            return result;
         }
      }
   }

   public boolean isThreatDetected() {
      return this.threatDetected;
   }

   public void advance(float dt) {
   }

   /**
    * Needs a task with a non-null target. Escort tasks take the last two branches: within 2000
    * units the ship escorts the target member's ship, and beyond that it moves to the target's
    * location, both at priority 2. All other tasks pass a series of early exits and then a
    * per-task switch.
    */
   private ShipManeuverPlanner.ManeuverDecision chooseTaskManeuver(TaskOrder orders) {
      ShipManeuverPlanner.ManeuverDecision result = new ShipManeuverPlanner.ManeuverDecision();
      float distFromTaskTarget = Utils.getDistance(this.ship.getLocation(), orders.getTask().getTarget().getLocation());
      if(orders.getTask().getType() != CombatTask.CombatTaskType.LIGHT_ESCORT && orders.getTask().getType() != CombatTask.CombatTaskType.DESTROYER_ESCORT && orders.getTask().getType() != CombatTask.CombatTaskType.FULL_ESCORT) {
         if(distFromTaskTarget > 1500.0F) {
            this.targetTooFar = false;
         }

         boolean isCivilian = orders.getTask().getType() == CombatTask.CombatTaskType.CIVILIAN_CRAFT;
         boolean crisisBombMode = true;
         CombatTask.CombatTaskType chosenTask = orders.getTask().getType();
         boolean blockers = false;
         ShipAPI.HullSize hullSize = this.ship.getHullSize();
         // Blocker counting uses FIGHTER size for frigates and DESTROYER size for every other
         // hull, whatever its real size.
         if(this.ship.isFrigate()) {
            hullSize = ShipAPI.HullSize.FIGHTER;
         }

         if(!this.ship.isFrigate()) {
            hullSize = ShipAPI.HullSize.DESTROYER;
         }

         // Faster ships get a narrower clearance: a max speed of 150 gives 210 - 75 = 135, and any
         // speed of 200 or more gives 110.
         float clearance = 210.0F - Math.min(this.ship.getMaxSpeed() * 0.5F, 100.0F);
         // The count is only consulted later, when the threat evaluator reports being overwhelmed.
         int blockerCount = CollisionMath.countBlockers(this.ship, orders.getTask().getTarget().getLocation(), clearance, 1500.0F, hullSize, null);
         Vector2f location = orders.getTask().getTarget().getLocation();
         // The distance from this ship to the task target becomes unsupportedDistance, which stays
         // at Float.MAX_VALUE when no ship is found.
         Ship enemyShip = CollisionMath.findNearestShip(this.ship.getOwner(), location);
         CombatFleetManager.DeployedFleetMember closest = CombatEngine.getInstance().getFleetManager(this.ship.getOriginalOwner()).findClosestToLocation(location);
         // The 1e10 sentinel covers both no member found and the closest member being this ship,
         // so this ship never counts as support.
         float closestEnemyDist = 1.0E10F;
         if(closest != null && closest.getShip() != this.ship) {
            closestEnemyDist = Utils.getDistance(closest.getLocation(), location);
         }

         float unsupportedDistance = 3.4028235E38F;
         if(enemyShip != null) {
            unsupportedDistance = Utils.getDistance(enemyShip.getLocation(), orders.getTask().getTarget().getLocation());
         }

         Ship taskTarget;
         float shipDist;
         // Example: this ship is 1000 from the target and the found ship is 1400 away; since 1400
         // > 1300 and a target lies within 3000, the method exits with threatDetected set.
         if(chosenTask == CombatTask.CombatTaskType.DEFEND || chosenTask == CombatTask.CombatTaskType.CONTROL || chosenTask == CombatTask.CombatTaskType.HARASS || chosenTask == CombatTask.CombatTaskType.ENGAGE) {
            taskTarget = CollisionMath.findNearestTarget(this.ship, 3000.0F);
            shipDist = unsupportedDistance;
            if(shipDist > distFromTaskTarget + 300.0F && distFromTaskTarget < 3000.0F && taskTarget != null) {
               this.threatDetected = true;
               return null;
            }
         }

         boolean isCarrier = this.ship.isCarrier();
         // Since && binds tighter than ||, only strike requires a non-carrier. Within 2700 units
         // the assigned target's ship is handed over with no maneuver and zero priority.
         if((chosenTask == CombatTask.CombatTaskType.INTERCEPT || chosenTask == CombatTask.CombatTaskType.AVOID || chosenTask == CombatTask.CombatTaskType.STRIKE && !isCarrier) && distFromTaskTarget < 2700.0F && orders.getTask().getAssignedTarget() != null) {
            result.targetShip = orders.getTask().getAssignedTarget().getShip();
            result.maneuver = null;
            result.priority = 0.0F;
            return result;
         }

         boolean bomber = false;
         boolean support = false;
         if(this.ship.getWing() != null) {
            bomber = this.ship.getWing().getSpec().isBomber();
            support = this.ship.getWing().getSpec().isSupport();
         }

         // Bomber or support wings do the same for any task within 3000 units.
         if((bomber || support) && distFromTaskTarget < 3000.0F && orders.getTask().getAssignedTarget() != null) {
            result.targetShip = orders.getTask().getAssignedTarget().getShip();
            result.maneuver = null;
            result.priority = 0.0F;
            return result;
         }

         // The threat checks are skipped for civilian tasks and for carrier groups farther than
         // 1000. They are also skipped for bomber or support wings on strike, engage or avoid.
         // Capture or assault skips them when the target is not ours, the found member is at least
         // as far as this ship, threat is at most zero and the found ship is beyond 2200. Strike
         // forces skip them unless threat is positive and there are either no contacts or the ship
         // is under attack.
         if(!isCivilian && (chosenTask != CombatTask.CombatTaskType.CARRIER_GROUP || !(distFromTaskTarget > 1000.0F)) && (chosenTask != CombatTask.CombatTaskType.STRIKE || !bomber && !support) && (chosenTask != CombatTask.CombatTaskType.ENGAGE || !bomber && !support) && (chosenTask != CombatTask.CombatTaskType.AVOID || !bomber && !support) && (chosenTask != CombatTask.CombatTaskType.CAPTURE && chosenTask != CombatTask.CombatTaskType.ASSAULT || !(closestEnemyDist >= distFromTaskTarget) || orders.getTask().getTarget().getOwner() == this.ship.getOwner() || !(this.maneuverContext.getThreatEvaluator().getThreatLevel() <= 0.0F) || !(unsupportedDistance > 2200.0F)) && (chosenTask != CombatTask.CombatTaskType.STRIKE_FORCE && chosenTask != CombatTask.CombatTaskType.CIVILIAN_CRAFT || !(this.maneuverContext.getThreatEvaluator().getThreatLevel() <= 0.0F) && (!this.maneuverContext.getThreatEvaluator().hasThreatContacts() || this.maneuverContext.getThreatEvaluator().isUnderAttack()))) {
            // Checks run only within 4000 units, and only when the found ship is nearer the target
            // than this ship, this ship is within 2000, or the found ship is within 3000.
            if(distFromTaskTarget < 4000.0F && (unsupportedDistance < distFromTaskTarget || distFromTaskTarget < 2000.0F || unsupportedDistance < 3000.0F)) {
               if(this.ship.getOwner() != 0) {
                  ;
               }

               // Exits when under attack, when uncovered with a primary threat, or when
               // overwhelmed with at least one blocker.
               if(this.maneuverContext.getThreatEvaluator().isUnderAttack() || !this.maneuverContext.getThreatEvaluator().isCovered() && this.maneuverContext.getThreatEvaluator().getPrimaryThreat() != null || this.maneuverContext.getThreatEvaluator().isOverwhelmed() && blockerCount > 0) {
                  this.threatDetected = true;
                  return null;
               }

               if(distFromTaskTarget < 2000.0F) {
                  Ship target = CollisionMath.findNearestTarget(this.ship, 3000.0F);
                  // The max target range is set to 3000 even when no target is found.
                  this.maneuverContext.setMaxTargetRange(3000.0F);
                  if(target != null) {
                     this.threatDetected = true;
                     return null;
                  }
               }
            } else if(chosenTask != CombatTask.CombatTaskType.DEFEND) {
               CombatTask.CombatTaskType fallbackTask = CombatTask.CombatTaskType.ASSAULT;
            }
         }

         switch(chosenTask) {
         case RECON:
         case STRIKE_FORCE:
         case RALLY_FIGHTERS:
         case CARRIER_GROUP:
         case CAPTURE:
         case CONTROL:
         case PATROL:
         case ASSAULT:
         case DEFEND:
         case RALLY_TASK_FORCE:
         case CIVILIAN_CRAFT:
         case HARASS:
            result.maneuver = new MoveToLocationManeuver(this.ship, orders.getTask().getTarget().getLocation(), this.maneuverContext);
            result.priority = 1.0F;
            break;
         // Non-carriers leave with an empty decision and so return null. Carriers also return null
         // while within strike range minus margin.
         case STRIKE:
            if(isCarrier) {
               float startedAvoiding = CollisionMath.getStrikeRange(this.ship, null);
               // Example: a strike range of 1500 gives a threshold of 1300. While the flag is set
               // the threshold is 900, so the holding carrier keeps a closer standoff point.
               float margin = 200.0F;
               boolean maintainingRange = this.maneuverContext.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.MAINTAINING_STRIKE_RANGE);
               if(maintainingRange) {
                  margin = 600.0F;
               }

               if(distFromTaskTarget > startedAvoiding - margin) {
                  if(!maintainingRange) {
                     // Set only when not already active, so the 5 to 10 second timer is not
                     // restarted every call.
                     this.maneuverContext.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.MAINTAINING_STRIKE_RANGE, 5.0F + (float)Math.random() * 5.0F);
                  }

                  // hold position at strike range on the line from the target towards this ship
                  Vector2f standoffPoint = Utils.normalize(Vector2f.sub(this.ship.getLocation(), location, null));
                  standoffPoint.scale(startedAvoiding - margin);
                  // Example: with the target at (0,0), the ship at (2000,0) and range minus margin
                  // of 1300, the point is (1300,0).
                  Vector2f.add(standoffPoint, location, standoffPoint);
                  result.maneuver = new MoveToLocationManeuver(this.ship, standoffPoint, this.maneuverContext);
                  result.priority = 1.0F;
               }
            }
            break;
         case ENGAGE:
         case AVOID:
         case INTERCEPT:
            // Bomber or support wings with an assigned target get its getShipIfShip result and no
            // maneuver, which turns into null below if that result is null.
            if(!bomber && !support || orders.getTask().getAssignedTarget() == null) {
               result.maneuver = new MoveToLocationManeuver(this.ship, orders.getTask().getTarget().getLocation(), this.maneuverContext);
               result.priority = 1.0F;
               break;
            }

            result.targetShip = orders.getTask().getAssignedTarget().getShipIfShip();
            break;
         default:
            break;
         }

         // A decision with neither a target nor a maneuver becomes null, so this method never
         // returns an empty decision.
         if(result.targetShip == null && result.maneuver == null) {
            return null;
         } else {
            return result;
         }
      } else if(distFromTaskTarget < 2000.0F) {
         // Assumes escort task targets are DeployedFleetMember instances; any other target type
         // throws ClassCastException.
         result.maneuver = new EscortTargetManeuverV3(this.ship, ((CombatFleetManager.DeployedFleetMember)orders.getTask().getTarget()).getShip(), this.attackModule, this.movement, this.maneuverContext);
         result.priority = 2.0F;
         return result;
      } else {
         result.maneuver = new MoveToLocationManeuver(this.ship, orders.getTask().getTarget().getLocation(), this.maneuverContext);
         result.priority = 2.0F;
         return result;
      }
   }

   /**
    * Valid only when non-null, not a hulk and still present in the engine's ship list, which is
    * scanned linearly.
    */
   private boolean isValidTarget(Ship target) {
      List ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
      return target != null && !target.isHulk() && ships.contains(target);
   }

   /**
    * A maneuver with no target ship means move; a target ship with no maneuver means engage that
    * ship. Priority runs 1 for task moves, 2 for escort and 3 for retreat.
    */
   public class ManeuverDecision {
      Maneuver maneuver;
      Ship targetShip;
      float priority;
   }
}
