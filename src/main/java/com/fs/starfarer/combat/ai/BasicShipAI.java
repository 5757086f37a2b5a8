/*
 * The AI that flies a ship the player is not flying. Each frame it updates what it knows of the
 * fight (AIContext), runs the current maneuver from its ManeuverQueue, lets ShipNavigator steer
 * that around collisions and BasicEngineAI turn it into engine commands. Now and then it asks
 * ShipManeuverPlanner for a maneuver from the ship's orders; with none (search and destroy, or a
 * threat near) it goes after its target: EngageTargetManeuver to close, StrafeTargetManeuverV2 to
 * fight at range with its best weapons and armour turned to the target. Around that
 * WeaponGroupController switches the weapon groups, ShieldAI the shield and the system AI the
 * ship system. Fighters fly in their wing's formation behind the leader, make attack runs and go
 * back to their carrier when they need a refit.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.FleetAssignment2;
import com.fs.starfarer.combat.ai.assessment.ShipCombatProfile;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.attack.AttackingGroup;
import com.fs.starfarer.combat.ai.attack.WeaponGroupConfig;
import com.fs.starfarer.combat.ai.attack.WeaponGroupController;
import com.fs.starfarer.combat.ai.movement.BasicEngineAI;
import com.fs.starfarer.combat.ai.movement.ShipNavigator;
import com.fs.starfarer.combat.ai.movement.maneuvers.AttackRunManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.BroadsideAimer;
import com.fs.starfarer.combat.ai.movement.maneuvers.EngageTargetManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.EscortTargetManeuverV3;
import com.fs.starfarer.combat.ai.movement.maneuvers.FollowManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.ManeuverQueue;
import com.fs.starfarer.combat.ai.movement.maneuvers.MoveToLocationManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.StrafeTargetManeuverV2;
import com.fs.starfarer.combat.ai.system.ChargeableSystemAI;
import com.fs.starfarer.combat.ai.system.ProximitySystemAI;
import com.fs.starfarer.combat.ai.system.SystemAI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.ChargeableSystem;
import com.fs.starfarer.combat.systems.ToggleSystem;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;

public class BasicShipAI implements ShipAIPlugin, Orderable, Maneuver.ManeuverHost {
	private static Logger log = Logger.getLogger(BasicShipAI.class);

	private final Ship ship;
	private final ShipwideAIFlags flags;
	private final ShipAIConfig config = new ShipAIConfig();
	private final AIContext context;
	private final Evaluation eval;
	private final AttackAIModule attackModule;
	private final BasicEngineAI engineAI;
	private final ShipNavigator navigator;
	private final ShipManeuverPlanner planner;
	private final ManeuverQueue queue;
	private final WeaponGroupController weapons;
	private final BroadsideAimer aimer = new BroadsideAimer();
	private final ArmorAnalyzer armor;
	private final FormationOffset formation;
	private final ShipCombatProfile profile;
	private final ShieldAI shieldAI;
	private SystemAI systemAI;
	private IntervalTracker replanTracker = new IntervalTracker(0.75f, 1.25f);
	private IntervalTracker profileTracker = new IntervalTracker(2f, 3f);
	private float maxTargetRange = Float.MAX_VALUE;

	public BasicShipAI(Ship ship) {
		this.ship = ship;
		this.flags = ship.getAIFlags();
		this.context = new AIContext(ship);
		this.eval = new Evaluation(ship);
		this.attackModule = new AttackAIModule(ship, eval);
		this.engineAI = new BasicEngineAI(ship);
		this.navigator = new ShipNavigator(ship, engineAI, this);
		this.planner = new ShipManeuverPlanner(ship, navigator, attackModule, this);
		this.queue = new ManeuverQueue(ship);
		this.weapons = new WeaponGroupController(ship, eval.getConfigs(), flags);
		this.armor = new ArmorAnalyzer(ship);
		this.formation = new FormationOffset(ship, flags, context);
		this.profile = new ShipCombatProfile(ship);
		this.shieldAI = new ShieldAI(ship, flags, context, config);
		if (ship.getSystem() instanceof ChargeableSystem) {
			systemAI = new ChargeableSystemAI(ship, flags, context, attackModule, navigator);
		} else if (ship.getSystem() instanceof ToggleSystem) {
			systemAI = new ProximitySystemAI(ship, flags, context);
		}
		if (ship.getWing() != null && ship.getWing().isLeader(ship)) {
			ship.getWing().setLeaderThreatEval(context);
			ship.getWing().setLeaderFlockingAI(navigator);
		}
		replanTracker.forceIntervalElapsed();
	}

	public void advance(float amount) {
		if (ship.isHulk() || !ship.isAlive()) return;
		flags.advance(amount);
		context.advance(amount);
		armor.advance(amount);
		formation.advance(amount);
		profileTracker.advance(amount);
		if (profileTracker.intervalElapsed()) {
			profile.refresh();
		}

		Ship target = null;
		if (context.getTarget() != null && context.getTarget().getDistance() < maxTargetRange) {
			target = context.getTarget().getShip();
		}
		attackModule.setTarget(target);
		ship.setShipTarget(target);

		navigator.prepareCollision(0f);
		boolean steered = false;
		if (ship.getWing() != null && ship.isFighter()) {
			steered = advanceFighter(amount, target);
		} else {
			advanceShip(amount, target);
		}
		if (!steered) {
			queue.advance(amount);
			// a wingman on its slot gives its engine commands itself
			steered = queue.getCurrent() instanceof FollowManeuver;
		}
		if (!steered) {
			facingOverride(target);
			navigator.advance(amount);
			engineAI.advance(amount);
		}

		Vector2f reticle = null;
		if (target != null && context.getTarget().getDistance() < eval.getMaxRange() + target.getCollisionRadius()) {
			reticle = target.getLocation();
		}
		weapons.advanceGroups(amount, context, reticle);
		shieldAI.advance(amount);
		if (systemAI != null) {
			systemAI.update(amount, ship.getLocation(), ship.getVelocity(), target);
		}
	}

	private void advanceShip(float amount, Ship target) {
		replanTracker.advance(amount);
		boolean replan = replanTracker.intervalElapsed() || queue.isEmpty() || queue.isCurrentFinished();
		if (!replan) return;

		ShipManeuverPlanner.ManeuverDecision decision = planner.selectManeuver();
		if (decision != null && decision.maneuver != null) {
			if (!sameAsCurrent(decision.maneuver)) {
				setManeuver(decision.maneuver);
			}
			maxTargetRange = decision.maneuver instanceof MoveToLocationManeuver || decision.maneuver instanceof EscortTargetManeuverV3
					? attackModule.getRange() + 500f : Float.MAX_VALUE;
			return;
		}
		maxTargetRange = Float.MAX_VALUE;
		if (decision != null && decision.targetShip != null) {
			context.setPreferredTarget(decision.targetShip);
			engage(decision.targetShip);
			return;
		}
		if (decision != null) {
			// an order with nothing to do (repair and refit): hold position
			queue.clear();
			return;
		}
		if (context.getTarget() != null) {
			engage(context.getTarget().getShip());
		} else {
			// nothing in sight: go looking where the enemy's fleet was last known to be
			Ship search = CollisionMath.findNearestShip(ship.getOwner(), ship.getLocation());
			if (search != null) {
				engage(search);
			} else {
				queue.clear();
			}
		}
	}

	/** Closes with the target while it is out of reach, then fights it at range. */
	private void engage(Ship target) {
		float dist = Utils.getDistance(ship.getLocation(), target.getLocation());
		boolean far = dist > attackModule.getRange() + target.getCollisionRadius() + 500f;
		Maneuver current = queue.getCurrent();
		if (far) {
			if (current instanceof EngageTargetManeuver && !current.isFinished() && current.getAttackConfig().getTarget() == target) return;
			setManeuver(new EngageTargetManeuver(ship, target, this));
		} else {
			if (current instanceof StrafeTargetManeuverV2 && ((StrafeTargetManeuverV2) current).getTarget() == target) return;
			setManeuver(new StrafeTargetManeuverV2(ship, target, this, aimer, armor));
		}
	}

	private void setManeuver(Maneuver maneuver) {
		queue.clear();
		queue.enqueue(maneuver, 5f + (float) Math.random() * 3f);
	}

	/** A new decision to go to the same place or escort the same ship keeps the running maneuver. */
	private boolean sameAsCurrent(Maneuver maneuver) {
		Maneuver current = queue.getCurrent();
		if (current == null || current.isFinished() || current.getClass() != maneuver.getClass()) return false;
		if (current instanceof MoveToLocationManeuver) {
			return Utils.getDistance(((MoveToLocationManeuver) current).getDestination(), ((MoveToLocationManeuver) maneuver).getDestination()) < 50f;
		}
		if (current instanceof EscortTargetManeuverV3) {
			return ((EscortTargetManeuverV3) current).getTarget() == ((EscortTargetManeuverV3) maneuver).getTarget();
		}
		return true;
	}

	/** On the way somewhere, a ship with an enemy in reach turns its weapons on it. */
	private void facingOverride(Ship target) {
		if (target == null || ship.isFighter()) return;
		Maneuver current = queue.getCurrent();
		if (current instanceof StrafeTargetManeuverV2 || current instanceof AttackRunManeuver) return;
		if (current instanceof FollowManeuver) return;
		float dist = Utils.getDistance(ship.getLocation(), target.getLocation());
		if (dist > attackModule.getRange() + target.getCollisionRadius() + 200f) return;
		navigator.setDesiredFacing(StrafeTargetManeuverV2.getFacing(ship, target, this, aimer, armor));
	}

	/**
	 * A fighter heads home while it needs a refit; a wingman keeps its slot behind the leader and
	 * joins the leader's attack runs; the leader escorts the carrier or makes runs at targets
	 * within the wing's range of it. True when the fighter gave its engine commands itself.
	 */
	private boolean advanceFighter(float amount, Ship target) {
		FighterWing wing = ship.getWing();
		if (wing.isReturning(ship)) {
			ReturningFighter rd = wing.getReturnData(ship);
			if (rd != null && rd.bay != null && rd.bay.getShip() != null) {
				queue.clear();
				Ship carrier = rd.bay.getShip();
				FollowManeuver.follow(amount, ship, carrier.getLocation(), carrier, 0f);
				// on the final approach the bay takes the fighter in once it is over the deck
				if (Utils.getDistance(ship.getLocation(), carrier.getLocation()) < carrier.getCollisionRadius() * 2f) {
					ship.setLanding(true);
				}
				return true;
			}
			return false;
		}

		replanTracker.advance(amount);
		boolean replan = replanTracker.intervalElapsed() || queue.isEmpty() || queue.isCurrentFinished();
		if (!replan) return false;

		Ship carrier = wing.getSourceShip();
		if (!wing.isLeader(ship)) {
			Ship leader = wing.getLeader();
			Ship leaderTarget = wing.getLeaderTarget();
			if (leaderTarget != null && leader != null && Utils.getDistance(leader.getLocation(), leaderTarget.getLocation()) < 1000f) {
				if (!(queue.getCurrent() instanceof AttackRunManeuver)) setManeuver(new AttackRunManeuver(ship, leaderTarget, this));
			} else if (!(queue.getCurrent() instanceof FollowManeuver)) {
				setManeuver(new FollowManeuver(ship, wing));
			}
			return false;
		}

		ShipManeuverPlanner.ManeuverDecision decision = planner.selectManeuver();
		if (decision != null && decision.maneuver != null) {
			if (!sameAsCurrent(decision.maneuver)) setManeuver(decision.maneuver);
			return false;
		}
		Ship attack = decision != null && decision.targetShip != null ? decision.targetShip : target;
		boolean inRange = attack != null && (carrier == null || Utils.getDistance(carrier.getLocation(), attack.getLocation()) < wing.getRange());
		if (inRange) {
			flags.setFlag(ShipwideAIFlags.AIFlags.MANEUVER_TARGET, 1.5f, attack);
			if (!(queue.getCurrent() instanceof AttackRunManeuver) || queue.isCurrentFinished()) {
				setManeuver(new AttackRunManeuver(ship, attack, this));
			}
		} else if (carrier != null) {
			EscortTargetManeuverV3 escort = new EscortTargetManeuverV3(ship, carrier, attackModule, navigator, this);
			if (!sameAsCurrent(escort)) setManeuver(escort);
		}
		return false;
	}

	public void render() {
	}

	public boolean needsRefit() {
		return ship.getWing() != null && ship.getWing().fighterNeedsRefit(ship);
	}

	public boolean isEngaged() {
		return context.getTarget() != null && context.getTarget().getDistance() < attackModule.getRange() + 500f;
	}

	public boolean canObeyOrders() {
		return !ship.isFighter();
	}

	public com.fs.starfarer.combat.tasks.TaskOrder getOrders() {
		return planner.getOrders();
	}

	/** The ship's battle group got a new order: drop what it was doing and plan from the order. */
	public void notifyNewOrderGivenToBattleGroup(FleetAssignment2 assignment) {
		log.info(ship.getName() + " takes the order " + assignment.getType());
		queue.clear();
		Ship target = null;
		if (assignment.getType() == FleetAssignment2.AssignmentType.ATTACK && assignment.getTargetMember() != null) {
			target = assignment.getTargetMember().getShip();
		}
		context.setPreferredTarget(target);
		replanTracker.forceIntervalElapsed();
	}

	public AttackingGroup getAttackingGroup() {
		AttackingGroup group = new AttackingGroup(attackModule.getTarget());
		if (attackModule.getTarget() == null) return group;
		for (Ship other : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			if (other.getOwner() == ship.getOwner() && other.getShipTarget() == attackModule.getTarget()) {
				group.getAttackers().add(other);
			}
		}
		return group;
	}

	public WeaponGroupConfig getEvaluationFor(WeaponGroup group) {
		return eval.getConfigFor(group);
	}

	public boolean doesShipVelocityMatterForAim() {
		return true;
	}

	public float getCollisionRadius() {
		return ship.getCollisionRadius();
	}

	public Vector2f getLocation() {
		return ship.getLocation();
	}

	public Evaluation getEval() {
		return eval;
	}

	public boolean isFighter() {
		return ship.isFighter();
	}

	public boolean keepTarget() {
		return maxTargetRange == Float.MAX_VALUE;
	}

	public float getMaxFiringRange() {
		return eval.getMaxRange();
	}

	public float getOptimalNonMissileRange() {
		return eval.getOptimalNonMissileRange();
	}

	public void setMaxTargetRange(float max) {
		this.maxTargetRange = max;
	}

	public ShipNavigator getFlockingAI() {
		return navigator;
	}

	public AttackAIModule getAttackAI() {
		return attackModule;
	}

	public void cancelCurrentManeuver() {
		queue.cancelCurrent();
	}

	public ShipAIConfig getConfig() {
		return config;
	}

	public ShieldAI getShieldAI() {
		return shieldAI;
	}

	public ShipwideAIFlags getAIFlags() {
		return flags;
	}

	public AIContext getThreatEvaluator() {
		return context;
	}
}
