/*
 * Tracks one fighter wing in combat: its live members and leader, the fighters flying back to
 * their carrier bay for refit, and the replacement requests placed with that bay. advance is the
 * per-frame driver. It prunes dead members, stale return records and finished replacement
 * requests. On a timer it sends members that need refit home and asks the bay for one replacement
 * when the wing is under strength. Last, it promotes a new leader if the current one can't fly.
 * Members keep the leader at index 0, and each ship's list index picks its formation slot.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.DeployedFleetMemberAPI;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.FormationType;
import com.fs.starfarer.api.loading.WingRole;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.movement.ShipNavigator;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.effects.FighterBay;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class FighterWing implements FighterWingAPI {

	private FighterWingSpec spec;
	private List<Ship> members = new ArrayList<Ship>();
	
	private Ship leader;
	private Ship sampleFighter; // first fighter ever made leader
	
	private CombatEngine engine;
	private FighterWingFormation formation;
	private WingOrder order = WingOrder.FOLLOW_LEADER;

	
	private int wingOwner;

	private final float launchCR;
	
	private HullVariantSpec variant = null;
	
	/**
	 * Seconds the wing has had neither members nor pending replacements. advance resets it to zero
	 * as soon as either exists, and isDestroyed reads it as a grace period.
	 */
	private float emptyTime = 0;
	
	/**
	 * Carrier bay the wing launched from. While it is null, range stays at the spec value, no
	 * return records are made and no replacements are requested.
	 */
	private FighterBay source = null;
	private AIContext leaderThreatEval;
	private ShipNavigator leaderFlockingAI;
	
	/**
	 * Gates the refit-return and replacement checks in advance so they don't run every frame.
	 */
	private IntervalTracker replacementTracker = new IntervalTracker(0.25f, 0.75f);
	private IntervalTracker retreatTracker = new IntervalTracker(0.25f, 0.75f);
	private boolean retreated = false;
	
	/**
	 * Fighters headed back to the bay. orderReturn also removes the ship from members, so a ship
	 * it sends home sits in only one of the two lists.
	 */
	private List<ReturningFighter> returning = new ArrayList<ReturningFighter>();
	/**
	 * Requests already sent to the bay. They count toward wing strength, so advance doesn't ask
	 * twice for the same missing slot.
	 */
	private List<ReplacementRequest> pendingReplacements = new ArrayList<ReplacementRequest>();
	
	public FighterWing(FighterWingSpec spec, int wingOwner, float launchCR) {
		this.spec = spec;
		engine = CombatEngine.getInstance();
		formation = new FighterWingFormation(spec.getFormation());
		this.wingOwner = wingOwner;
		order = WingOrder.FOLLOW_LEADER;
		
		// rounded down to two decimal places
		this.launchCR = (int)(launchCR * 100f) / 100f;
		
		// The variant is looked up once from the spec's variant id, and getVariant returns this
		// cached result.
		variant = SpecStore.getSpec(HullVariantSpec.class, this.getSpec().getVariantId());
	}
	
	/**
	 * Starts from the spec range and, when a carrier is known, runs it through that carrier's
	 * fighter-wing range stat so the carrier's modifiers apply.
	 */
	public float getRange() {
		float range = spec.getRange();
		if (getSourceShip() != null) {
		range = getSourceShip().getMutableStats().getFighterWingRange().computeEffective(range);
		}
		return range;
	}

	public FighterBay getSource() {
		return source;
	}

	public Ship getSourceShip() {
		if (source == null) return null;
		return source.getShip();
	}

	public HullVariantSpec getVariant() {
		return variant;
	}

	public Ship getSampleFighter() {
		return sampleFighter;
	}

	public float getLaunchCR() {
		return launchCR;
	}

	public AIContext getLeaderThreatEval() {
		return leaderThreatEval;
	}

	public void setLeaderThreatEval(AIContext leaderThreatEval) {
		this.leaderThreatEval = leaderThreatEval;
	}

	public ShipNavigator getLeaderFlockingAI() {
		return leaderFlockingAI;
	}

	public void setLeaderFlockingAI(ShipNavigator leaderFlockingAI) {
		this.leaderFlockingAI = leaderFlockingAI;
	}

	public int getWingOwner() {
		return wingOwner;
	}
	
	public FighterWingSpec getSpec() {
		return spec;
	}
	
	public String getWingId() {
		return spec.getId();
	}
	
	public void cancelOrderAndFollowLeader() {
		order = WingOrder.FOLLOW_LEADER;
	}
	
	public Ship getLeaderTarget() {
		if (!isShipAlive2(leader)) return null;
		return leader.getShipTarget();
	}
	
	public WingOrder getOrder() {
		return order;
	}
	
	public void setOrder(WingOrder order) {
		this.order = order;
	}
	
	/**
	 * Returns a copy of the ship's own position when the leader is dead (unless ignoreDeadLeader
	 * is set) or the ship isn't a member, so the ship holds where it is. Otherwise it returns the
	 * formation slot for the ship's index in members, placed relative to the leader.
	 */
	public Vector2f getDesiredLocationFor(Ship ship, boolean ignoreDeadLeader) {
		Vector2f dest = new Vector2f(ship.getLocation());
		
		if (!isShipAlive2(leader) && !ignoreDeadLeader) {
			return dest;
		}
		
		int index = members.indexOf(ship);
		if (index == -1) return dest;
		
		return formation.getLocationInFormation(leader, index);
	}
	

	/**
	 * Drops every return record for this ship, so duplicate records are cleared too.
	 */
	public void stopReturning(Ship ship) {
		Iterator<ReturningFighter> iter = returning.iterator();
		while (iter.hasNext()) {
			ReturningFighter rf = iter.next();
			if (rf.fighter == ship) {
				iter.remove();
			}
		}
	}

	/** Removes members that are no longer alive. */
	public void updateMembers() {
		Iterator<Ship> iter = members.iterator();
		while (iter.hasNext()) {
			Ship s = iter.next();
			if (!isShipAlive2(s)) {
				iter.remove();
			}
		}
	}
	
	public void advance(float amount) {
		replacementTracker.advance(amount);
		// Pending replacements count as not empty, so a wing whose only fighters are still being
		// built doesn't start the destruction clock.
		if (members.isEmpty() && pendingReplacements.isEmpty()) {
			emptyTime += amount;
		} else {
			emptyTime = 0;
		}
		
		Iterator<Ship> iter1 = members.iterator();
		while (iter1.hasNext()) {
			Ship member = iter1.next();
			
			if (!isShipAlive2(member)) {
				iter1.remove();
			}
			
			ReturningFighter rd1 = getReturnData(member);
			if (rd1 != null && (rd1.fighter == null || rd1.bay == null)) {
				// no fighter or no bay to return to
				returning.remove(rd1);
				continue;
			}
			
			if (rd1 != null && !rd1.bay.getShip().isAlive()) {
				// carrier is dead
				returning.remove(rd1);
				continue;
			}

			if (rd1 != null && !needsRefit2(member)) {
				// no longer needs a refit
				returning.remove(rd1);
				continue;
			}
			
			// A record for a dead fighter is kept only while members plus returning fit within the
			// spec's fighter count. Example: with 4 allowed, 3 members and 2 returning, the dead
			// one is dropped.
			if (rd1 != null && (
					// dead fighter while the wing is over strength, or no hull left
					(!CombatEngine.getInstance().isShipAlive((Ship) rd1.fighter) && members.size() + returning.size() > getSpec().getNumFighters()) ||
					rd1.fighter.getHitpoints() <= 0f
					)
				) {
				returning.remove(rd1);
				continue;
			}
		}
		
		
		// Same pruning rules as above, applied to the whole returning list so that records for
		// ships that are no longer members are checked too.
		Iterator<ReturningFighter> iter = returning.iterator();
		while (iter.hasNext()) {
			ReturningFighter rd = (ReturningFighter) iter.next();
			if (rd != null && (rd.fighter == null || rd.bay == null)) {
				// no fighter or no bay to return to
				iter.remove();
				continue;
			}
			
			if (rd != null && !rd.bay.getShip().isAlive()) {
				// carrier is dead
				iter.remove();
				continue;
			}

			if (rd != null && !needsRefit2((Ship) rd.fighter)) {
				// no longer needs a refit
				iter.remove();
				continue;
			}
			
			if (rd != null && (
					// dead fighter while the wing is over strength, or no hull left
					(!CombatEngine.getInstance().isShipAlive((Ship) rd.fighter) && members.size() + returning.size() > getSpec().getNumFighters()) ||
					rd.fighter.getHitpoints() <= 0f
					)
				) {
				iter.remove();
				continue;
			}
		}
		
		// A request ends when its bay can take a new request again, when the carrier ship is null
		// or no longer alive, when it was cancelled, or when the bay now serves another wing.
		for (Iterator<ReplacementRequest> it = pendingReplacements.iterator(); it.hasNext();) {
			ReplacementRequest rr = it.next();
			if (rr.source == null) {
				it.remove();
				continue;
			}
			if (rr.ship == null) {
				it.remove();
				continue;
			}
			
			if (rr.source.canRequestReplacement()) {
				it.remove();
				continue;
			}
			
			if (rr.ship.isHulk() || rr.ship.getHitpoints() <= 0f || !isShipAlive2(rr.ship)) {
				it.remove();
				continue;
			}
			
			if (rr.cancelled) {
				it.remove();
				continue;
			}
			
			if (rr.source.getCurrWing() != this) {
				it.remove();
			}
		}
		
		// A retreating leader suppresses both refit returns and new replacement requests.
		boolean returnToCarrier = getLeader() != null && getLeader().isRetreating();
		if (replacementTracker.intervalElapsed() && isCarrierAlive()) {
			if (!returnToCarrier) {
				for (Ship member : new ArrayList<Ship>(members)) {
					if (!isReturning(member) && needsRefit2(member)) {
						orderReturn(member);
					}
				}
				
				// Missing slots after counting pending requests. Example: 4 fighters in the spec,
				// 2 members and 1 pending gives 1, so one request is placed.
				int sizeAfterReplacements = getSpec().getNumFighters() - members.size() - pendingReplacements.size();
				
				// At most one request is placed per elapsed interval, even when several slots are
				// missing.
				if (sizeAfterReplacements > 0 && source.canRequestReplacement()) {
					ReplacementRequest req = new ReplacementRequest(source.getShip(), source, this);
					pendingReplacements.add(req);
					source.requestReplacement(req);
				}
			}
		}
		
		// Requires a leader to be set before advance runs. Any of these conditions means the
		// leader can't lead any more.
		if (
			leader.getEngineController().isFlamedOut() ||
			leader.getEngineController().isFlamingOut() ||
			isReturning(leader) ||
			leader.isHulk() ||
			leader.getHitpoints() <= 0f ||
			!isShipAlive2(leader)
			) {
			
			// While the wing is ordered back to its carrier, no new leader is chosen.
			if (order != WingOrder.RETURN_TO_CARRIER && !members.isEmpty()) {

				Ship oldLeader = getLeader();
				// pick the first member that can still fly as the new leader
				Ship newLeader = null;
				// The first member in list order that isn't the old leader, isn't returning and
				// has working engines wins. If none qualifies, the current leader is kept.
				for (Ship member : members) {
					if (member == oldLeader) continue;
					if (isReturning(member)) continue;
					if (member.getEngineController().isFlamedOut()) continue;
					if (member.getEngineController().isFlamingOut()) continue;
					
					newLeader = member;
					break;
				}
				
				if (newLeader != null) {
					// Moving the new leader to index 0 keeps formation slot 0 and the getLeader
					// fallback pointing at it.
					members.remove(newLeader);
					members.add(0, newLeader); // make him the leader!
					setLeader(newLeader);
				}
				
			}
			return;
		}
	}
	
	
	/**
	 * The wing counts as destroyed once it has had no members, pending replacements or returning
	 * fighters for a short while and its carrier is dead or out of CR.
	 */
	public boolean isDestroyed() {
		Ship source = getSourceShip();
		
		// carrierDead is true when there is no carrier ship or its CR is zero or below, so a live
		// carrier with no CR left also lets the wing count as destroyed.
		boolean carrierDead = !(source != null && source.getCurrentCR() > 0f);
		if (members.isEmpty() && pendingReplacements.isEmpty() && returning.isEmpty() &&
				emptyTime > 0.25f && (!isCarrierAlive() || carrierDead)) {
			return true;
		}
		return false;
	}
	
	public boolean isRetreated() {
		return retreated;
	}

	public void setRetreated(boolean retreated) {
		this.retreated = retreated;
	}
	
	/**
	 * Any old record is cleared first so the ship has only one. Without a live carrier no record
	 * is made, but the ship still leaves members, so isReturning still reports it as returning.
	 */
	public void orderReturn(Ship ship) {
		stopReturning(ship);
		FighterBay bay = source;
		if (!isCarrierAlive()) bay = null;
		if (bay != null) {
			ReturningFighter rd = new ReturningFighter(ship, bay);
			returning.add(rd);
		}
		
		members.remove(ship);
	}
	
	public boolean isLeader(Ship ship) {
		if (ship == leader) return true;
		return false;
	}
	public boolean isWingman(Ship ship) {
		if (ship != leader && members.contains(ship)) return true;
		return false;
	}
	
	public void addMember(Ship fighter) {
		members.add(fighter);
	}
	/**
	 * The first leader ever set is also kept as sampleFighter, and later leader changes never
	 * replace it.
	 */
	public void setLeader(Ship fighter) {
		this.leader = fighter;
		if (sampleFighter == null) {
			sampleFighter = leader;
		}
	}
	
	public List<Ship> getMembers() {
		return members;
	}
	
	/** Total HP on the wing divided by total maxHP of the wing. DOES NOT INCLUDE FIGHTERS STILL IN THE BAY.*/
	public float getWingHitpointsFraction() {
		// An empty wing reports full health. Example: fighters at 50/100 and 100/100 give 150/200
		// = 0.75.
		if (getMembers().isEmpty()) return 1f;
		
		float totalHP = 0f;
		float totalMaxHP = 0f;
		for (Ship fighter : getMembers()) {
			totalHP += fighter.getHitpoints();
			totalMaxHP += fighter.getMaxHitpoints();
		}
		return totalHP / totalMaxHP;
	}
	

	/**
	 * Picks the first member as leader if there is none and the wing isn't returning to its carrier.
	 * The returned leader may be dead, or null.
	 */
	public Ship getLeader() {
		if (leader == null && !members.isEmpty() && order != WingOrder.RETURN_TO_CARRIER) {
			leader = members.get(0);
			if (sampleFighter == null) {
				sampleFighter = leader;
			}
		}
		return leader;
	}
	
	private boolean isShipAlive2(Ship ship) {
		return engine.isShipAlive(ship);
	}
	
	/** Ships that are in the returning list or no longer members count as returning. */
	public boolean isReturning(ShipAPI ship) {
		for (ReturningFighter rd : returning) {
			if (rd.fighter == ship) {
				return true;
			}
		}
		
		if (!members.contains(ship)) {
			return true;
		}
		return false;
	}

	/**
	 * A record found in the list is returned as it is. A non-member with no record gets a new
	 * record aimed at the wing's bay, and that record is not stored in returning.
	 */
	public ReturningFighter getReturnData(ShipAPI ship) {
		for (ReturningFighter rd : returning) {
			if (rd.fighter == ship) {
				return rd;
			}
		}
		
		if (source != null && isReturning(ship)) {
			return new ReturningFighter(ship, source);
		}
		
		return null;
	}
	
	/**
	 * Looks up the wing's deployed fleet member through the owner's fleet manager. The wing is
	 * allied only if such a member is found and reports itself allied.
	 */
	public boolean isAlly() {
		CombatFleetManager cfm = engine.getFleetManager(wingOwner);
		if (cfm != null) {
			DeployedFleetMemberAPI member = cfm.getDeployedFleetMember(this);
			
			if (member == null) {
				// fall back to searching every member ever deployed for this wing
				CombatFleetManager.DeployedFleetMember match = null;
				for (CombatFleetManager.DeployedFleetMember dfm : cfm.getAllEverDeployed()) {
					if (dfm.getWingIfFighter() == this) {
						match = dfm;
						break;
					}
				}
				member = match;
			}
			
			if (member != null && member.isAlly()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Needs a bay, a ship on that bay, and that ship alive. CR is not checked here, unlike in
	 * isDestroyed.
	 */
	public boolean isCarrierAlive() {
		if (source != null && source.getShip() != null && source.getShip().isAlive()) {
			return true;
		}
		return false;
	}

	public void setSource(FighterBay bay) {
		this.source = bay;
	}
	
	/**
	 * A ship without an AI never counts as needing refit.
	 */
	private boolean needsRefit2(Ship fighter) {
		if (fighter.getShipAI() == null) return false;
		return fighter.getShipAI().needsRefit();
	}
	
	/**
	 * Decides from the refit timer and ammo whether a fighter should head back. It is false with
	 * no leader or a retreating leader, and true once the fighter's refit timer has run out.
	 */
	public boolean fighterNeedsRefit(Ship fighter) {
		if (getLeader() == null) return false;
		if (getLeader().isRetreating()) return false;
		if (fighter.getFighterTimeBeforeRefit() <= 0f) return true;
		
		CombatFleetManager fm = engine.getFleetManager(fighter.getOriginalOwner());
		CombatFleetManager fm2 = engine.getPlayerFleetManager() == fm ? engine.getFleetManager(1) : engine.getFleetManager(0);
		
		boolean countAllStrike = true;
		
		// close to a carrier that is pulling its fighters back: return with more ammo left
		boolean pullBackNearCarrier = false;
		// Near means within the carrier's collision radius plus the larger of that radius and 400.
		// A radius of 100 gives 500, and a radius of 600 gives 1200.
		if (getSourceShip() != null && Utils.getDistance(getSourceShip().getLocation(), fighter.getLocation())
				< getSourceShip().getCollisionRadius() + Math.max(getSourceShip().getCollisionRadius(), 400f)) {
			pullBackNearCarrier = getSourceShip().isPullBackFighters();
		}
		
		float lowAmmo = 0f;
		float limitedAmmo = 0f;
		float totalWeapons = 0f;
		float strikeWeapons = 0f;
		float lowStrikeWeapons = 0f;
		// Scans weapon groups 0 to 4 and skips missing groups.
		for (int i = 0; i < 5; i++) {
			WeaponGroup group = fighter.getWeaponGroup(i);
			if (group != null) {
				for (BeamWeaponSystem w : group.getWeapons()) {
					totalWeapons += 1f;
					// weapons that regenerate ammo never force a refit
					if (w.getSpec().getAmmoPerSecond() > 0f) continue;
					
					if (w.hasAIHint(WeaponAPI.AIHints.STRIKE)) {
						if (!countAllStrike && !w.hasAIHint(WeaponAPI.AIHints.USE_VS_FRIGATES)) continue;
						strikeWeapons += 1f;
						// Strike weapons count as low at 20% of max ammo, or at 75% near a carrier
						// that is pulling its fighters back, so fighters there head home sooner.
						if (w.getAmmo() <= w.getMaxAmmo() * (pullBackNearCarrier ? 0.75f : 0.2f)) {
							lowStrikeWeapons += 1f;
						}
					}
					
					// Limited ammo means a finite count with no reload. Such a weapon is low at
					// 30% of max, for example 3 of 10.
					if (w.getAmmo() != Integer.MAX_VALUE && w.getAmmoTracker().getReloadRate() <= 0f) {
						limitedAmmo += 1f;
						if (w.getAmmo() <= w.getMaxAmmo() * 0.3f) {
							lowAmmo += 1f;
						}
					}
				}
			}
		}
		
		// Refit when every counted strike weapon is low. Example: two strike weapons with 10 max
		// ammo and 2 left each.
		if (lowStrikeWeapons == strikeWeapons && strikeWeapons > 0f) {
			return true;
		}
		
		// Bombers also refit when all of their limited-ammo weapons are low.
		if (lowAmmo == limitedAmmo && limitedAmmo > 0f && fighter.getWing() != null && fighter.getWing().getSpec().isBomber()) {
			return true;
		}
		
		// When the wing's carrier is pulling its fighters back, a single low limited-ammo weapon
		// is enough.
		if (lowAmmo > 0f && fighter.getWing() != null && fighter.getWing().getSourceShip() != null
				&& fighter.getWing().getSourceShip().isPullBackFighters()) {
			return true;
		}
		
		return false;
	}
	
	public void setWingOwner(int wingOwner) {
		this.wingOwner = wingOwner;
	}
	
	public List<ReturningFighter> getReturning() {
		return returning;
	}

	/**
	 * Returns a copy, unlike getMembers, which hands out the live list that advance edits.
	 */
	@Override
	public List<ShipAPI> getWingMembers() {
		return new ArrayList<ShipAPI>(getMembers());
	}

	@Override
	public FormationType getFormation() {
		return spec.getFormation();
	}

	@Override
	public WingRole getRole() {
		return spec.getRole();
	}

	/**
	 * Replacement request held by both the wing and the bay. ship is the carrier ship, and advance
	 * drops the request once cancelled is set.
	 */
	public static class ReplacementRequest {
		public Ship ship;
		public FighterBay source;
		public FighterWing wing;
		public boolean cancelled = false;
		public boolean satisfied = false;
		public ReplacementRequest(Ship ship, FighterBay source, FighterWing wing) {
			super();
			this.ship = ship;
			this.source = source;
			this.wing = wing;
		}
	}
	
	public enum WingOrder {
		FOLLOW_LEADER,
		RETURN_TO_CARRIER
	}
	
}
