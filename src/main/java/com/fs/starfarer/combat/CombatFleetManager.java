/*
 * One side of a battle: the fleet members in reserve, those deployed (each with its ship), those
 * retreated and those lost, and the side's goal. Deploying turns reserves into ships built by
 * ShipBuilder and sets them at the side's edge of the map (a station first, with its modules; the
 * others then in the ShipArcManager's slots beside it); advance moves destroyed ships to the
 * lost list and retreating ships that left the map to the retreated list.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.DeployedFleetMemberAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.ai.admiral.AdmiralAI;
import com.fs.starfarer.campaign.fleet.RepairTracker;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.map.BattleMap;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.specs.ShipBuilder;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;

public class CombatFleetManager {
	private static final Logger log = Logger.getLogger(CombatFleetManager.class);

	/** A fleet member that is in the battle, and its ship. */
	public static class DeployedFleetMember implements DeployedFleetMemberAPI, CombatTask.TaskTarget {
		private FleetMember member;
		private Ship ship;

		public DeployedFleetMember(FleetMember member, Ship ship) {
			this.member = member;
			this.ship = ship;
		}

		public float getFacing() {
			return ship.getFacing();
		}

		public DeployedFleetMember getAsDFM() {
			return this;
		}

		/** The ship, unless this member is a fighter wing. */
		public Ship getShipIfShip() {
			return ship.isFighter() ? null : ship;
		}

		/** The wing the fighter flies in, for a fighter wing; else null. */
		public FighterWing getWingIfFighter() {
			return ship.isFighter() ? ship.getWing() : null;
		}

		public FleetMember getMember() {
			return member;
		}

		public Ship getShip() {
			return ship;
		}

		public Vector2f getLocation() {
			return ship.getLocation();
		}

		public boolean isFighterWing() {
			return member != null && member.isFighterWing();
		}

		/** The side the ship fights on now. */
		public int getOwner() {
			return ship.getOwner();
		}

		public boolean isAlly() {
			return member != null && member.isAlly();
		}
	}

	/** One member of a deployment order. */
	public static class DeploymentEntry {
		private final FleetMember member;

		public DeploymentEntry(FleetMember member) {
			this.member = member;
		}

		public FleetMember getMember() {
			return member;
		}
	}

	/** The members one deployment order brings in. */
	public static class DeploymentSpec {
		private List<FleetMember> members = new ArrayList<FleetMember>();

		public List<DeploymentEntry> getEntries() {
			List<DeploymentEntry> entries = new ArrayList<DeploymentEntry>();
			for (FleetMember m : members) entries.add(new DeploymentEntry(m));
			return entries;
		}

		public void add(FleetMember member) {
			members.add(member);
		}

		public boolean isEmpty() {
			return members.isEmpty();
		}

		public List<FleetMember> getMembers() {
			return members;
		}
	}

	private int owner;
	private FleetGoal goal = FleetGoal.ATTACK;
	private Person commander;
	private List<FleetMember> reserves = new ArrayList<FleetMember>();
	private List<DeployedFleetMember> deployed = new ArrayList<DeployedFleetMember>();
	private List<DeployedFleetMember> allEverDeployed = new ArrayList<DeployedFleetMember>();
	private List<DeployedFleetMember> retreated = new ArrayList<DeployedFleetMember>();
	private List<DeployedFleetMember> lost = new ArrayList<DeployedFleetMember>();
	private int maxStrength;
	/** Orders for the side's own ships, and for the allies fighting beside them. */
	private CombatTaskManager taskManager = new CombatTaskManager(this, false);
	private CombatTaskManager allyTaskManager = new CombatTaskManager(this, true);
	/** The side's commander, made on the side's first advance of the battle. */
	private AdmiralAI admiral;
	private StandingOrders standingOrders = new StandingOrders();
	/** The places around the side's station that the side's other ships deploy into. */
	private ShipArcManager arcManager = new ShipArcManager(this);

	/** Weapon types the side's ships hold back from firing on their own. */
	public static class StandingOrders {
		private Set<WeaponAPI.WeaponType> heldTypes = EnumSet.noneOf(WeaponAPI.WeaponType.class);

		public Set<WeaponAPI.WeaponType> getHeldTypes() {
			return heldTypes;
		}

		public boolean allowsWeapon(BeamWeaponSystem weapon) {
			return !heldTypes.contains(weapon.getType());
		}
	}

	public CombatFleetManager(int owner) {
		this.owner = owner;
		this.maxStrength = (int) StarfarerSettings.getFloat("maxBattleSize");
	}

	/** A side holding a deployment fleet's members in reserve. */
	public CombatFleetManager(int owner, DeploymentFleet fleet, FleetGoal goal) {
		this(owner);
		if (fleet != null) reserves.addAll(fleet.getMembers());
		if (goal != null) this.goal = goal;
	}

	public void addToReserves(FleetMember member) {
		reserves.add(member);
	}

	/** Deploys the members of the order that are in reserve, each at its own place among all the side's ships. */
	public List<DeployedFleetMember> deploy(DeploymentSpec spec) {
		List<DeployedFleetMember> result = new ArrayList<DeployedFleetMember>();
		int i = allEverDeployed.size(), count = i + reserves.size();
		// a station goes first, so that the others take their places around it
		List<FleetMember> members = new ArrayList<FleetMember>(spec.getMembers());
		members.sort((a, b) -> Boolean.compare(b.isStation(), a.isStation()));
		for (FleetMember member : members) {
			if (!reserves.contains(member)) continue;
			result.add(deploy(member, i++, count));
		}
		return result;
	}

	/** Deploys every reserve, spread along the side's edge. */
	public List<DeployedFleetMember> deployAll() {
		DeploymentSpec spec = new DeploymentSpec();
		for (FleetMember m : reserves) spec.add(m);
		return deploy(spec);
	}

	private DeployedFleetMember deploy(FleetMember member, int index, int count) {
		BattleMap map = CombatEngine.getInstance().getCombatMap();
		float width = map == null ? 2000f : map.getWidth();
		float x = (map == null ? 0f : map.getCenter().x) + (index - (count - 1) / 2f) * Math.min(400f, width / Math.max(1, count));
		float y;
		float facing;
		if (owner == 0) {
			y = (map == null ? -1000f : map.getMinY()) + 500f;
			facing = 90f;
		} else {
			y = (map == null ? 1000f : map.getMaxY()) - 500f;
			facing = 270f;
		}
		return spawn(member, new Vector2f(x, y), facing);
	}

	/** Builds the member's ship at the place and facing, and puts it into the battle. */
	public DeployedFleetMember spawn(FleetMember member, Vector2f loc, float facing) {
		Person captain = member.getCaptain() instanceof Person ? (Person) member.getCaptain() : null;
		Ship ship = ShipBuilder.createNamedShip(member.getVariant(), member.getShipName(), null, captain, commander, member);
		ship.setOwner(owner);
		ship.setFleetMember(member);
		ship.setAlly(member.isAlly());
		member.setShipName(ship.getName());
		ship.setHitpoints(ship.getMaxHitpoints() * member.getStatus().getHullFraction());
		float cr = member.getRepairTracker().getCR();
		RepairTracker.applyCRToStats(cr, ship.getStats(), ship.getHullSize());
		RepairTracker.applyCRToShip(cr, ship);
		ship.getLocation().set(loc);
		ship.setFacing(facing);
		ship.setShipAI(ModManager.getInstance().pickShipAIPlugin(member, ship));
		DeployedFleetMember dfm = new DeployedFleetMember(member, ship);
		reserves.remove(member);
		for (DeployedFleetMember station : deployed) {
			if (station.getMember() == null || !station.getMember().isStation()) continue;
			ShipArcManager.ArcSlot slot = arcManager.assignSlot(dfm, station);
			if (slot != null) ship.getLocation().set(slot.position);
			break;
		}
		deployed.add(dfm);
		allEverDeployed.add(dfm);
		CombatEngine engine = CombatEngine.getInstance();
		engine.addObject(ship);
		if (member.isStation()) ShipBuilder.spawnStationModules(ship, null);
		engine.notifyDeployed(dfm);
		log.info("Side " + owner + " deployed " + ship.getName() + " (" + member.getVariant().getHullVariantId() + ")");
		return dfm;
	}

	/** A deployed ship leaves the battle through its side's edge. */
	public void retreat(DeployedFleetMember dfm) {
		if (!deployed.remove(dfm)) return;
		retreated.add(dfm);
		dfm.getShip().expire();
		CombatEngine.getInstance().removeObject(dfm.getShip());
		CombatEngine.getInstance().notifyRetreated(dfm);
	}

	public void advance(float amount) {
		CombatEngine engine = CombatEngine.getInstance();
		if (admiral == null) {
			// the enemy's admiral commands the whole side; the player's only the allies
			admiral = new AdmiralAI(this, owner == engine.getPlayerId());
			admiral.preCombat();
		}
		admiral.advance(amount);
		arcManager.invalidateAll(amount);
		taskManager.advance(amount);
		allyTaskManager.advance(amount);

		BattleMap map = CombatEngine.getInstance().getCombatMap();
		Iterator<DeployedFleetMember> it = new ArrayList<DeployedFleetMember>(deployed).iterator();
		while (it.hasNext()) {
			DeployedFleetMember dfm = it.next();
			Ship ship = dfm.getShip();
			if (ship.isHulk() || ship.isExpired() && !ship.isRetreating()) {
				deployed.remove(dfm);
				lost.add(dfm);
				if (dfm.getMember() != null) dfm.getMember().getStatus().setHullFraction(0f);
			} else if (ship.isRetreating() && map != null && map.isOutsideBounds(ship, ship.getCollisionRadius())) {
				retreat(dfm);
			} else if (dfm.getMember() != null) {
				dfm.getMember().getStatus().setHullFraction(ship.getHitpoints() / ship.getMaxHitpoints());
			}
		}
	}

	public CombatTaskManager getTaskManager(boolean ally) {
		return ally ? allyTaskManager : taskManager;
	}

	public AdmiralAI getAdmiralAI() {
		return admiral;
	}

	public StandingOrders getStandingOrders() {
		return standingOrders;
	}

	/** The deployed member flying in the wing. */
	public DeployedFleetMember getDeployedFleetMember(FighterWing wing) {
		for (DeployedFleetMember dfm : deployed) {
			if (dfm.getWingIfFighter() == wing) return dfm;
		}
		return null;
	}

	/** The deployed member nearest the point, or null. */
	public DeployedFleetMember findClosestToLocation(Vector2f location) {
		DeployedFleetMember best = null;
		float bestDist = Float.MAX_VALUE;
		for (DeployedFleetMember dfm : deployed) {
			float dist = Utils.getDistance(dfm.getLocation(), location);
			if (dist < bestDist) {
				bestDist = dist;
				best = dfm;
			}
		}
		return best;
	}

	public DeployedFleetMember getDeployedFleetMember(Ship ship) {
		for (DeployedFleetMember dfm : deployed) {
			if (dfm.getShip() == ship) return dfm;
		}
		return null;
	}

	/** Deployment points of the deployed ships that still fight. */
	public int getCurrStrength() {
		int total = 0;
		for (DeployedFleetMember dfm : deployed) {
			if (dfm.getMember() != null && !dfm.getShip().isFighter()) total += dfm.getMember().getDeploymentPointsCost();
		}
		return total;
	}

	public int getMaxStrength() {
		return maxStrength;
	}

	public void setMaxStrength(int maxStrength) {
		this.maxStrength = maxStrength;
	}

	public int getOwner() {
		return owner;
	}

	public FleetGoal getGoal() {
		return goal;
	}

	public void setGoal(FleetGoal goal) {
		this.goal = goal;
	}

	public Person getCommander() {
		return commander;
	}

	public void setCommander(Person commander) {
		this.commander = commander;
	}

	public List<FleetMember> getReserves() {
		return reserves;
	}

	public List<DeployedFleetMember> getDeployed() {
		return deployed;
	}

	public List<DeployedFleetMember> getAllEverDeployed() {
		return allEverDeployed;
	}

	public List<DeployedFleetMember> getRetreated() {
		return retreated;
	}

	public List<DeployedFleetMember> getLost() {
		return lost;
	}

	/** No reserves and nothing deployed: the side has nothing left to fight with. */
	public boolean isDefeated() {
		return reserves.isEmpty() && deployed.isEmpty();
	}
}
