/*
 * How an admiral fights a pitched battle (neither side escaping). It deploys at the start and
 * sends in reserves as the side's strength in the field drops (tracker 1), keeps capture and
 * defend tasks on the battle objectives (tracker 2), and strike, intercept and escort tasks on
 * the ships (tracker 3). The defensive and offensive strategies pick which of those to press.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.effects.FighterBay;
import com.fs.starfarer.combat.map.BattleMap;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;

public abstract class AdmiralStrategy {
	protected static Logger log = Logger.getLogger(AdmiralStrategy.class);

	protected final AdmiralAI admiral;
	protected final CombatFleetManager fleetManager;
	protected final boolean allyMode;
	protected final ReserveDeployer deployer;
	protected final CombatTaskManager taskManager;
	/** The enemy ships and fighter wings the admiral follows. */
	protected final ShipTracker enemies = new ShipTracker();

	public AdmiralStrategy(AdmiralAI admiral, CombatFleetManager fleetManager, boolean allyMode) {
		this.admiral = admiral;
		this.fleetManager = fleetManager;
		this.allyMode = allyMode;
		this.deployer = new ReserveDeployer(fleetManager);
		this.taskManager = fleetManager.getTaskManager(allyMode);
	}

	/** Seconds between the strategy's checks. */
	public float getInterval() {
		return 4f;
	}

	public void preCombat() {
		reinforce();
		onTracker2();
		onTracker3();
	}

	public void advance(float amount) {
	}

	public void onTracker1() {
		reinforce();
	}

	public void onTracker2() {
		updateObjectiveTasks();
	}

	public void onTracker3() {
		if (isBeaten()) {
			for (CombatFleetManager.DeployedFleetMember dfm : taskManager.getMembers()) {
				taskManager.orderRetreat(dfm);
			}
			return;
		}
		updateShipTasks();
	}

	/**
	 * The battle is lost when no reserves are left and what is still in the field is less than a
	 * quarter of the enemy's strength there.
	 */
	protected boolean isBeaten() {
		if (!fleetManager.getReserves().isEmpty()) return false;
		float own = 0f, enemy = 0f;
		for (CombatFleetManager.DeployedFleetMember dfm : taskManager.getMembers()) {
			own += dfm.getMember().getDeploymentPointsCost();
		}
		for (CombatFleetManager.DeployedFleetMember dfm : getEnemyShips()) {
			enemy += dfm.getMember().getDeploymentPointsCost();
		}
		// the enemy's fighters count for a little each
		for (ShipTracker.Target target : enemies.getTargets()) {
			if (target.getGroup() != null) enemy += target.getGroup().getMembers().size() * 0.5f;
		}
		boolean beaten = own > 0 && own * 4f < enemy;
		if (beaten) {
			log.info("Side " + fleetManager.getOwner() + " is beaten (" + own + " against " + enemy + "), retreating");
		}
		return beaten;
	}

	/**
	 * Sends reserves in while the side's deployed strength is below what the admiral keeps in the
	 * field. An admiral commanding the player's allies sends in only the allies, as many as fit.
	 */
	protected void reinforce() {
		if (fleetManager.getReserves().isEmpty()) return;
		float keep = fleetManager.getMaxStrength() * admiral.getConfig().getDeployFraction();
		if (fleetManager.getCurrStrength() >= keep) return;
		int before = fleetManager.getReserves().size();
		if (allyMode) {
			float room = keep - fleetManager.getCurrStrength();
			CombatFleetManager.DeploymentSpec spec = new CombatFleetManager.DeploymentSpec();
			for (FleetMember ally : admiral.getAllyModeReserves()) {
				if (ally.getDeploymentPointsCost() > room) continue;
				room -= ally.getDeploymentPointsCost();
				spec.add(ally);
			}
			if (!spec.isEmpty()) fleetManager.deploy(spec);
		} else {
			deployer.deployReserves();
		}
		int sent = before - fleetManager.getReserves().size();
		if (sent > 0) {
			log.info("Side " + fleetManager.getOwner() + " deploys " + sent + " reserve ship(s), strength "
					+ fleetManager.getCurrStrength() + " of " + fleetManager.getMaxStrength());
		}
	}

	protected abstract void updateObjectiveTasks();

	protected abstract void updateShipTasks();

	protected List<BattleObjective> getObjectives() {
		return new ArrayList<BattleObjective>(CombatEngine.getInstance().getObjectives());
	}

	protected CombatFleetManager getEnemyManager() {
		return CombatEngine.getInstance().getEnemyFleetManager(fleetManager.getOwner());
	}

	/** The middle of this side's deployed ships; the side's own map edge when none are out. */
	protected Vector2f getFleetCenter() {
		Vector2f sum = new Vector2f();
		int count = 0;
		for (CombatFleetManager.DeployedFleetMember dfm : taskManager.getMembers()) {
			if (dfm.isFighterWing()) continue;
			Vector2f.add(sum, dfm.getLocation(), sum);
			count++;
		}
		if (count == 0) {
			BattleMap map = CombatEngine.getInstance().getCombatMap();
			return new Vector2f(map.getCenter().x, fleetManager.getOwner() == 0 ? map.getMinY() : map.getMaxY());
		}
		sum.scale(1f / count);
		return sum;
	}

	/** Capture tasks on objectives not yet ours; defend tasks on ours while enemies are near. */
	protected void updateObjectives(boolean farSideToo, int capturePriority, int defendPriority) {
		for (BattleObjective objective : getObjectives()) {
			boolean ours = objective.getOwner() == fleetManager.getOwner();
			// the half of the map nearer this side's edge
			float middle = CombatEngine.getInstance().getCombatMap().getCenter().y;
			boolean nearSide = fleetManager.getOwner() == 0 ? objective.getLocation().y < middle : objective.getLocation().y > middle;
			if (!ours && (farSideToo || nearSide)) {
				taskManager.addTask(new CombatTask(CombatTask.CombatTaskType.CAPTURE, objective, capturePriority, 0));
			} else {
				taskManager.removeTask(CombatTask.CombatTaskType.CAPTURE, objective);
			}
			boolean threatened = ours && isEnemyNear(objective.getLocation(), 2000f);
			if (threatened) {
				taskManager.addTask(new CombatTask(CombatTask.CombatTaskType.DEFEND, objective, defendPriority, 8));
			} else {
				taskManager.removeTask(CombatTask.CombatTaskType.DEFEND, objective);
			}
		}
	}

	protected boolean isEnemyNear(Vector2f location, float range) {
		for (CombatFleetManager.DeployedFleetMember enemy : getEnemyManager().getDeployed()) {
			if (enemy.getShip() == null || !enemy.getShip().isAlive()) continue;
			if (Utils.getDistance(enemy.getLocation(), location) < range) return true;
		}
		return false;
	}

	/** Escorts for this side's carriers and civilian ships. */
	protected void updateEscorts(int priority) {
		for (CombatFleetManager.DeployedFleetMember dfm : taskManager.getMembers()) {
			if (dfm.isFighterWing()) continue;
			if (dfm.getMember().isCivilian()) {
				taskManager.addTask(new CombatTask(CombatTask.CombatTaskType.LIGHT_ESCORT, dfm, priority, 0));
			} else if (dfm.getMember().isCarrier()) {
				taskManager.addTask(new CombatTask(CombatTask.CombatTaskType.DESTROYER_ESCORT, dfm, priority, 0));
			}
		}
	}

	/** The living deployed enemy ships, fighters left out. */
	protected List<CombatFleetManager.DeployedFleetMember> getEnemyShips() {
		trackEnemies();
		List<CombatFleetManager.DeployedFleetMember> result = new ArrayList<CombatFleetManager.DeployedFleetMember>();
		for (ShipTracker.Target target : enemies.getTargets()) {
			if (target.getShip() == null) continue;
			CombatFleetManager.DeployedFleetMember enemy = getEnemyManager().getDeployedFleetMember(target.getShip());
			if (enemy == null || enemy.isFighterWing()) continue;
			result.add(enemy);
		}
		return result;
	}

	/**
	 * Keeps the list of enemies the admiral follows up to date: the ships the enemy has deployed
	 * and the fighter wings their carriers have launched; the dead drop out.
	 */
	protected void trackEnemies() {
		enemies.pruneDead();
		Set<Object> known = new HashSet<Object>();
		for (ShipTracker.Target target : enemies.getTargets()) {
			known.add(target.getShip() != null ? target.getShip() : target.getGroup());
		}
		for (CombatFleetManager.DeployedFleetMember enemy : getEnemyManager().getDeployed()) {
			Ship ship = enemy.getShip();
			if (ship == null || !ship.isAlive()) continue;
			if (known.add(ship)) enemies.addShip(ship);
			for (FighterBay bay : ship.getLaunchBays()) {
				if (bay.getCurrWing() instanceof FighterWing && known.add(bay.getCurrWing())) {
					enemies.addGroup((FighterWing) bay.getCurrWing());
				}
			}
		}
	}

	/** The enemy nearest a point, or null. */
	protected CombatFleetManager.DeployedFleetMember getNearestEnemy(Vector2f location) {
		CombatFleetManager.DeployedFleetMember best = null;
		float bestDist = Float.MAX_VALUE;
		for (CombatFleetManager.DeployedFleetMember enemy : getEnemyShips()) {
			float dist = Utils.getDistance(enemy.getLocation(), location);
			if (dist < bestDist) {
				bestDist = dist;
				best = enemy;
			}
		}
		return best;
	}
}
