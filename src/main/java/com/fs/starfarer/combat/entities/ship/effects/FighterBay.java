/*
 * A carrier's launch bay for one fighter wing: it launches the wing's fighters one after another
 * from its slot's launch points, builds a replacement for each fighter lost after the wing's refit
 * time, and takes back fighters that land on it (they relaunch after refit).
 */
package com.fs.starfarer.combat.entities.ship.effects;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.ShipBuilder;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;

public class FighterBay {
	private static final Logger log = Logger.getLogger(FighterBay.class);

	/** Seconds between two launches from one bay. */
	public static final float LAUNCH_INTERVAL = 1f;

	private FighterWingSpec wingSpec;
	private WeaponSlot slot;
	private Ship ship;
	private List<Ship> fighters = new ArrayList<Ship>();
	private int ready;
	private float refitTimer = 0f;
	private float launchTimer = 0f;
	private int launchPoint = 0;
	private Object currWing;
	private List<FighterWing.ReplacementRequest> requests = new ArrayList<FighterWing.ReplacementRequest>();

	public FighterBay(FighterWingSpec wingSpec, WeaponSlot slot, Ship ship) {
		this.wingSpec = wingSpec;
		this.slot = slot;
		this.ship = ship;
		this.ready = wingSpec.getNumFighters();
	}

	public void advance(float amount) {
		if (ship.isHulk()) return;
		if (currWing instanceof FighterWing && ((FighterWing) currWing).isDestroyed()) {
			// the wing is gone: the listeners hear of it, and the next launch starts a new wing
			CombatEngine.getInstance().notifyFighterWingDestroyed((FighterWing) currWing);
			currWing = null;
		}
		if (currWing instanceof FighterWing && ((FighterWing) currWing).getLeader() != null) {
			((FighterWing) currWing).advance(amount);
		}
		Iterator<Ship> it = fighters.iterator();
		while (it.hasNext()) {
			Ship f = it.next();
			if (!f.isAlive()) {
				it.remove();
			} else if (f.isLanding() && Utils.getDistance(f.getLocation(), ship.getLocation()) < ship.getCollisionRadius()) {
				it.remove();
				land(f);
			}
		}
		int missing = wingSpec.getNumFighters() - fighters.size() - ready;
		if (missing > 0) {
			refitTimer += amount / ship.getStats().getFighterRefitTimeMult().getModifiedValue();
			if (refitTimer >= wingSpec.getRefitTime()) {
				refitTimer = 0f;
				ready++;
			}
		} else {
			refitTimer = 0f;
		}
		launchTimer -= amount;
		if (ready > 0 && launchTimer <= 0 && !ship.isRetreating()) {
			launch();
			ready--;
			launchTimer = LAUNCH_INTERVAL;
		}
	}

	/** A fighter back on the deck: it leaves the battlefield and is ready again after refit. */
	public void land(Ship fighter) {
		fighters.remove(fighter);
		fighter.expire();
		CombatEngine.getInstance().removeObject(fighter);
		// its slot is now missing, so advance() refits it before it counts as ready
	}

	/** Builds one fighter of the wing at the next launch point, flying out along the carrier. */
	private void launch() {
		Ship fighter = ShipBuilder.createShip(wingSpec.getVariant(), ship.getCaptain(), ship.getFleetCommander());
		fighter.setOwner(ship.getOwner());
		fighter.setAlly(ship.isAlly());
		Vector2f loc;
		if (slot.getLaunchPoints().isEmpty()) {
			loc = slot.computePosition(ship);
		} else {
			loc = slot.computeLaunchPosition(launchPoint % slot.getLaunchPoints().size(), ship);
			launchPoint++;
		}
		fighter.getLocation().set(loc);
		fighter.setFacing(Utils.normalizeAngle(ship.getFacing() + slot.getAngle()));
		Vector2f out = Utils.unitVectorAtAngle(fighter.getFacing());
		out.scale(fighter.getMaxSpeed() * 0.5f);
		fighter.getVelocity().set(ship.getVelocity().x + out.x, ship.getVelocity().y + out.y);
		joinWing(fighter);
		fighter.setShipAI(ModManager.getInstance().pickShipAIPlugin(null, fighter));
		fighters.add(fighter);
		CombatEngine.getInstance().addObject(fighter);
		log.debug("Launched fighter " + wingSpec.getId() + " from " + ship.getName());
	}

	/**
	 * The launched fighter flies in the bay's wing (made with the first launch); it fills the
	 * wing's oldest replacement request.
	 */
	private void joinWing(Ship fighter) {
		if (!(currWing instanceof FighterWing)) {
			FighterWing wing = new FighterWing(wingSpec, ship.getOwner(), ship.getCurrentCR());
			wing.setSource(this);
			currWing = wing;
		}
		FighterWing wing = (FighterWing) currWing;
		wing.updateMembers();
		wing.addMember(fighter);
		fighter.setWing(wing);
		if (wing.getLeader() == null || !CombatEngine.getInstance().isShipAlive(wing.getLeader())) {
			wing.setLeader(fighter);
		}
		if (!requests.isEmpty()) {
			FighterWing.ReplacementRequest request = requests.remove(0);
			request.satisfied = true;
		}
	}

	/** A wing short of fighters asks for one; the next fighter launched fills it. */
	public void requestReplacement(FighterWing.ReplacementRequest request) {
		// a wing asks again while its slot is empty; no more requests are kept than it has fighters
		if (requests.size() >= wingSpec.getNumFighters()) requests.remove(0);
		requests.add(request);
	}

	public List<Ship> getFighters() {
		return fighters;
	}

	public int getNumReady() {
		return ready;
	}

	public float getTimeUntilNextFighter() {
		int missing = wingSpec.getNumFighters() - fighters.size() - ready;
		if (missing <= 0) return 0f;
		return Math.max(0f, wingSpec.getRefitTime() - refitTimer);
	}

	/** Whether the bay has no fighter on the way for a wing that asked for one. */
	public boolean canRequestReplacement() {
		return ready > 0 || fighters.size() + ready < wingSpec.getNumFighters();
	}

	public Object getCurrWing() {
		return currWing;
	}

	public void setCurrWing(Object currWing) {
		this.currWing = currWing;
	}

	public FighterWingSpec getWingSpec() {
		return wingSpec;
	}

	public WeaponSlot getSlot() {
		return slot;
	}

	public Ship getShip() {
		return ship;
	}

	public void cleanup() {
		fighters.clear();
	}
}
