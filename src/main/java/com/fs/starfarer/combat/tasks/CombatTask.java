/*
 * One job an admiral hands its side's ships: a type (capture, escort, strike, ...), a priority
 * that ranks it against the others, the thing it is about (an objective, a waypoint, a fleet
 * member), the ships the task manager assigned to it and how much strength it wants.
 */
package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.combat.CombatFleetManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CombatTask {

	public static enum CombatTaskType {
		CAPTURE(1),
		CONTROL(1),
		DEFEND(1),
		ASSAULT(1),
		PATROL(1),
		RECON(1),
		HARASS(1),
		ENGAGE(1),
		INTERCEPT(1),
		AVOID(1),
		STRIKE(2),
		STRIKE_FORCE(2),
		LIGHT_ESCORT(1),
		DESTROYER_ESCORT(2),
		FULL_ESCORT(3),
		CARRIER_GROUP(2),
		CIVILIAN_CRAFT(1),
		RALLY_FIGHTERS(1),
		RALLY_TASK_FORCE(1);

		private final int versatilityWorth;

		private CombatTaskType(int versatilityWorth) {
			this.versatilityWorth = versatilityWorth;
		}

		/** How much of a ship's versatility taking on a task of this type uses up. */
		public int getVersatilityWorth() {
			return versatilityWorth;
		}
	}

	/** What a task can be about: something placed on the battlefield with an owner. */
	public static interface TaskTarget extends CombatEntityAPI {
		int getOwner();

		/** The fleet member the target is, or null for objectives and waypoints. */
		CombatFleetManager.DeployedFleetMember getAsDFM();
	}

	private final CombatTaskType type;
	private final TaskTarget target;
	private final int priority;
	/** Deployment points of ships the task wants; 0 means one ship is enough. */
	private float desiredStrength;
	private List<CombatFleetManager.DeployedFleetMember> assigned = new ArrayList<CombatFleetManager.DeployedFleetMember>();

	public CombatTask(CombatTaskType type, TaskTarget target, int priority, float desiredStrength) {
		this.type = type;
		this.target = target;
		this.priority = priority;
		this.desiredStrength = desiredStrength;
	}

	public CombatTaskType getType() {
		return type;
	}

	public int getPriority() {
		return priority;
	}

	public TaskTarget getTarget() {
		return target;
	}

	/** The enemy (or friendly) fleet member the task is about, when it is about one. */
	public CombatFleetManager.DeployedFleetMember getAssignedTarget() {
		return target.getAsDFM();
	}

	public float getDesiredStrength() {
		return desiredStrength;
	}

	public List<CombatFleetManager.DeployedFleetMember> getAssigned() {
		return assigned;
	}

	public float getAssignedStrength() {
		float total = 0;
		for (CombatFleetManager.DeployedFleetMember dfm : assigned) {
			total += dfm.getMember().getDeploymentPointsCost();
		}
		return total;
	}

	public boolean needsMore() {
		if (assigned.isEmpty()) return true;
		return getAssignedStrength() < desiredStrength;
	}

	/** A task about a fleet member ends when that member's ship is gone. */
	public boolean isTargetGone() {
		CombatFleetManager.DeployedFleetMember dfm = getAssignedTarget();
		if (dfm == null) return false;
		return dfm.getShip() == null || !dfm.getShip().isAlive();
	}

	/** Drops assigned ships that died or left the field since the last assignment. */
	public void update() {
		for (Iterator<CombatFleetManager.DeployedFleetMember> iter = assigned.iterator(); iter.hasNext();) {
			CombatFleetManager.DeployedFleetMember dfm = iter.next();
			if (dfm.getShip() == null || !dfm.getShip().isAlive()) {
				iter.remove();
			}
		}
	}

	@Override
	public String toString() {
		return type.name() + " (" + priority + ")";
	}
}
