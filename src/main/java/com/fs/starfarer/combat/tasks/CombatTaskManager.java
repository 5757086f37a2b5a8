/*
 * Hands one side's deployed ships their orders. The admiral's strategy adds and removes tasks;
 * every second or so the manager scores each deployed ship against every task type (FleetScore,
 * TypeScore), fills the tasks from the highest priority down with the best-rated ships, and gives
 * each ship one TaskOrder: its task, or search and destroy when no task needs it. Orders given
 * straight to a ship (a retreat, or the player's orders to a battle group) override the tasks.
 */
package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.FleetAssignment2;
import com.fs.starfarer.combat.ai.Orderable;
import com.fs.starfarer.combat.entities.BattlefieldWaypoint;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.scoring.FleetScore;
import com.fs.starfarer.combat.tasks.scoring.TypeScore;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class CombatTaskManager {
	private final CombatFleetManager fleetManager;
	private final boolean ally;
	private CombatTaskGroupCollection tasks = new CombatTaskGroupCollection();
	private Map<CombatFleetManager.DeployedFleetMember, TaskOrder> orders = new LinkedHashMap<CombatFleetManager.DeployedFleetMember, TaskOrder>();
	/** Orders given to one ship directly; they hold until replaced or cleared. */
	private Map<CombatFleetManager.DeployedFleetMember, TaskOrder> directOrders = new LinkedHashMap<CombatFleetManager.DeployedFleetMember, TaskOrder>();
	/** Priority of the player's own orders: above any task an admiral sets. */
	private static final int PLAYER_PRIORITY = 100;
	private int waypoints = 0;
	private IntervalTracker assignTracker = new IntervalTracker(0.75f, 1.25f);

	public CombatTaskManager(CombatFleetManager fleetManager, boolean ally) {
		this.fleetManager = fleetManager;
		this.ally = ally;
		assignTracker.forceIntervalElapsed();
	}

	public CombatTaskGroupCollection getTasks() {
		return tasks;
	}

	public void addTask(CombatTask task) {
		tasks.addTask(task);
	}

	public void removeTask(CombatTask.CombatTaskType type, CombatTask.TaskTarget target) {
		tasks.removeTask(type, target);
	}

	/** Never null: a ship with no order gets a NO_ORDERS order. */
	public TaskOrder getOrdersForFleetMember(CombatFleetManager.DeployedFleetMember member) {
		if (member != null) {
			TaskOrder direct = directOrders.get(member);
			if (direct != null) return direct;
			TaskOrder order = orders.get(member);
			if (order != null) return order;
		}
		return new TaskOrder(TaskOrder.OrderType.NO_ORDERS, false);
	}

	public void setDirectOrder(CombatFleetManager.DeployedFleetMember member, TaskOrder order) {
		directOrders.put(member, order);
	}

	public void orderRetreat(CombatFleetManager.DeployedFleetMember member) {
		setDirectOrder(member, new TaskOrder(TaskOrder.OrderType.RETREAT, true));
	}

	/**
	 * The player's order to a battle group, from the war room: the group's ships get it as their
	 * order, in place of the admiral's tasks, until the next order; each ship's AI hears of it.
	 */
	public void giveAssignment(FleetAssignment2 assignment, List<CombatFleetManager.DeployedFleetMember> members) {
		CombatTask task = null;
		TaskOrder.OrderType direct = null;
		switch (assignment.getType()) {
		case MOVE:
			task = new CombatTask(CombatTask.CombatTaskType.RALLY_TASK_FORCE, newWaypoint(assignment.getDestination()), PLAYER_PRIORITY, 0);
			break;
		case DEFEND:
			task = new CombatTask(CombatTask.CombatTaskType.DEFEND, newWaypoint(assignment.getDestination()), PLAYER_PRIORITY, 0);
			break;
		case CAPTURE:
			CombatTask.CombatTaskType type = assignment.getTargetObjective().getOwner() == fleetManager.getOwner()
					? CombatTask.CombatTaskType.DEFEND : CombatTask.CombatTaskType.CAPTURE;
			task = new CombatTask(type, assignment.getTargetObjective(), PLAYER_PRIORITY, 0);
			break;
		case ATTACK:
			task = new CombatTask(CombatTask.CombatTaskType.INTERCEPT, assignment.getTargetMember(), PLAYER_PRIORITY, 0);
			break;
		case ENGAGE:
			direct = TaskOrder.OrderType.SEARCH_AND_DESTROY;
			break;
		case RETREAT:
			direct = TaskOrder.OrderType.RETREAT;
			break;
		case REPAIR_AND_REFIT:
			direct = TaskOrder.OrderType.REPAIR_AND_REFIT;
			break;
		}
		for (CombatFleetManager.DeployedFleetMember dfm : members) {
			if (task != null) {
				task.getAssigned().add(dfm);
				setDirectOrder(dfm, new TaskOrder(TaskOrder.OrderType.CARRY_OUT_COMBAT_TASK, task, dfm));
			} else {
				setDirectOrder(dfm, new TaskOrder(direct, true));
			}
			if (dfm.getShip() != null && dfm.getShip().getShipAI() instanceof Orderable) {
				((Orderable) dfm.getShip().getShipAI()).notifyNewOrderGivenToBattleGroup(assignment);
			}
		}
	}

	private BattlefieldWaypoint newWaypoint(Vector2f location) {
		waypoints++;
		return new BattlefieldWaypoint(waypoints, location, ally);
	}

	/**
	 * Seconds a fleet member needs to reach the target at its top speed, with time added for
	 * turning and for gathering with the rest of the force.
	 */
	public static float computeEta(CombatFleetManager.DeployedFleetMember member, CombatTask.TaskTarget target) {
		if (member == null || target == null || member.getShip() == null) return 1.0E7f;
		float dist = Utils.getDistance(member.getShip().getLocation(), target.getLocation());
		float speed = Math.max(10f, member.getShip().getMaxSpeed());
		return dist / speed * 1.5f + 10f;
	}

	/** The members of this manager's part of the side: allies or the side's own ships. */
	public List<CombatFleetManager.DeployedFleetMember> getMembers() {
		List<CombatFleetManager.DeployedFleetMember> result = new ArrayList<CombatFleetManager.DeployedFleetMember>();
		for (CombatFleetManager.DeployedFleetMember dfm : fleetManager.getDeployed()) {
			if (dfm.isAlly() != ally) continue;
			if (dfm.getShip() == null || !dfm.getShip().isAlive()) continue;
			result.add(dfm);
		}
		return result;
	}

	public void advance(float amount) {
		for (TaskOrder order : orders.values()) {
			order.advance(amount);
		}
		for (TaskOrder order : directOrders.values()) {
			order.advance(amount);
		}

		assignTracker.advance(amount);
		if (!assignTracker.intervalElapsed()) return;

		tasks.updateAll();
		for (CombatTask task : tasks.getAllTasks()) {
			if (task.isTargetGone()) {
				tasks.removeTask(task.getType(), task.getTarget());
			}
		}
		assignTasks();
	}

	private void assignTasks() {
		List<CombatFleetManager.DeployedFleetMember> members = getMembers();
		for (Iterator<CombatFleetManager.DeployedFleetMember> iter = directOrders.keySet().iterator(); iter.hasNext();) {
			CombatFleetManager.DeployedFleetMember dfm = iter.next();
			TaskOrder direct = directOrders.get(dfm);
			// an order to attack a ship that is gone is done
			if (!members.contains(dfm) || (direct.getTask() != null && direct.getTask().isTargetGone())) iter.remove();
		}

		List<FleetScore> pool = new ArrayList<FleetScore>();
		for (CombatFleetManager.DeployedFleetMember dfm : members) {
			if (directOrders.containsKey(dfm)) continue;
			pool.add(score(dfm));
		}

		Map<CombatFleetManager.DeployedFleetMember, TaskOrder> newOrders = new LinkedHashMap<CombatFleetManager.DeployedFleetMember, TaskOrder>();
		List<CombatTask> all = tasks.getAllTasks();
		for (CombatTask task : all) {
			task.getAssigned().clear();
		}

		// ships keep a task they already carry out while it still wants them and is not overdue
		for (Iterator<FleetScore> iter = pool.iterator(); iter.hasNext();) {
			FleetScore fs = iter.next();
			TaskOrder old = orders.get(fs.getFleet());
			if (old == null || old.getTask() == null || old.isExpired()) continue;
			if (!all.contains(old.getTask()) || !old.getTask().needsMore()) continue;
			if (!fs.hasTypeScore(old.getTask())) continue;
			old.getTask().getAssigned().add(fs.getFleet());
			newOrders.put(fs.getFleet(), old);
			iter.remove();
		}

		// then the highest-priority tasks pick the best-rated ships left
		for (TaskGroup group : tasks.getGroups()) {
			for (CombatTask task : group.getTasks()) {
				while (task.needsMore()) {
					FleetScore best = null;
					for (FleetScore fs : pool) {
						TypeScore ts = fs.getTypeScore(task.getType());
						if (ts == null || fs.getVersatility() < task.getType().getVersatilityWorth()) continue;
						float dist = Utils.getDistance(fs.getFleet().getShip().getLocation(), task.getTarget().getLocation());
						ts.setRating(ts.getSuitability() * fs.getScore() / (1f + dist / 2000f));
						if (best == null || ts.getRating() > best.getTypeScore(task.getType()).getRating()) {
							best = fs;
						}
					}
					if (best == null) break;
					best.reduceVersatility(task.getType());
					pool.remove(best);
					task.getAssigned().add(best.getFleet());
					newOrders.put(best.getFleet(), new TaskOrder(TaskOrder.OrderType.CARRY_OUT_COMBAT_TASK, task, best.getFleet()));
				}
			}
		}

		for (FleetScore fs : pool) {
			TaskOrder old = orders.get(fs.getFleet());
			if (old != null && old.getOrder() == TaskOrder.OrderType.SEARCH_AND_DESTROY) {
				newOrders.put(fs.getFleet(), old);
			} else {
				newOrders.put(fs.getFleet(), new TaskOrder(TaskOrder.OrderType.SEARCH_AND_DESTROY, false));
			}
		}
		orders = newOrders;
	}

	/**
	 * How suited a ship is to each task type: small fast ships to capture and scout, big ones to
	 * hold and fight, carriers and civilians to their own kinds of task.
	 */
	private FleetScore score(CombatFleetManager.DeployedFleetMember dfm) {
		FleetScore fs = new FleetScore(dfm);
		Ship ship = dfm.getShip();
		FleetMember member = dfm.getMember();
		ShipAPI.HullSize size = ship.getHullSize();
		boolean fighter = dfm.isFighterWing();
		boolean carrier = member.isCarrier();
		boolean civilian = member.isCivilian();

		float small = 0f, big = 0f;
		int versatility = 1;
		switch (size) {
		case FIGHTER: small = 0f; big = 0.2f; versatility = 1; break;
		case FRIGATE: small = 1f; big = 0.5f; versatility = 1; break;
		case DESTROYER: small = 0.8f; big = 0.7f; versatility = 2; break;
		case CRUISER: small = 0.5f; big = 0.9f; versatility = 3; break;
		case CAPITAL_SHIP: small = 0.3f; big = 1f; versatility = 4; break;
		default: small = 0.5f; big = 0.5f; break;
		}
		fs.setVersatility(versatility);
		fs.setScore(Math.max(1, member.getDeploymentPointsCost()));

		for (CombatTask.CombatTaskType type : CombatTask.CombatTaskType.values()) {
			float s = 0f;
			switch (type) {
			case CAPTURE: case CONTROL: case RECON: case PATROL: case HARASS:
				s = civilian ? 0f : small;
				break;
			case DEFEND: case ASSAULT: case ENGAGE:
				s = civilian ? 0f : big;
				break;
			case INTERCEPT: case STRIKE: case STRIKE_FORCE:
				s = civilian ? 0f : (fighter ? 1f : 0.8f);
				break;
			case AVOID:
				s = civilian ? 0f : 0.5f;
				break;
			case LIGHT_ESCORT: case DESTROYER_ESCORT:
				s = civilian || fighter ? 0f : small;
				break;
			case FULL_ESCORT:
				s = civilian || fighter ? 0f : big;
				break;
			case CARRIER_GROUP:
				s = carrier ? 1f : 0f;
				break;
			case CIVILIAN_CRAFT:
				s = civilian ? 1f : 0f;
				break;
			case RALLY_FIGHTERS:
				s = fighter ? 1f : 0f;
				break;
			case RALLY_TASK_FORCE:
				s = fighter ? 0f : 1f;
				break;
			}
			if (s > 0f) {
				fs.putTypeScore(type, new TypeScore(type, dfm, s));
			}
		}
		return fs;
	}
}
