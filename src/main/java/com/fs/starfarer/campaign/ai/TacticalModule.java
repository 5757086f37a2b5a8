/*
 * Runs the short-range behaviour of one campaign fleet. Each advance call counts down its timers
 * and then, at the tracker's interval, scans the visible fleets in the same location. The scan
 * picks a fleet to pursue, a fleet to shadow, or fleets to flee from, and feeds avoid zones for
 * the star, CR-draining terrain and hyperspace storm cells to the navigation module. After the
 * scan, advance turns the target or travel destination into a move destination, publishes $ai_
 * memory keys, and plans a jump when the target is in another location. pickEncounterOption caches
 * its answer per fleet id for 0.3 and is shared by the scan, wantsToJoin and reportNearbyAction;
 * the other public methods answer encounter-time questions.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.profiler.Profiler;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.BattleAPI.BattleSide;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin.DisengageHarryAvailability;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin.PursueAvailability;
import com.fs.starfarer.api.campaign.JumpPointAPI.JumpDestination;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SectorEntityToken.VisibilityLevel;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.TerrainAIFlags;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.ActionType;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.BoardingActionDecision;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.EncounterOption;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.InitialBoardingResponse;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.PursuitOption;
import com.fs.starfarer.api.campaign.ai.FleetAssignmentDataAPI;
import com.fs.starfarer.api.campaign.ai.ModularFleetAIAPI;
import com.fs.starfarer.api.campaign.ai.NavigationModulePlugin;
import com.fs.starfarer.api.campaign.ai.StrategicModulePlugin;
import com.fs.starfarer.api.campaign.ai.TacticalModulePlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.api.combat.CombatReadinessPlugin;
import com.fs.starfarer.api.fleet.CrewCompositionAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.terrain.BaseTerrain;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.TimeoutTrackerMap;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.campaign.BaseLocation;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignEntity;
import com.fs.starfarer.campaign.CampaignTerrain;
import com.fs.starfarer.campaign.Hyperspace;
import com.fs.starfarer.campaign.JumpPoint;
import com.fs.starfarer.campaign.ai.CampaignFleetAI.JumpPlan;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.ai.CollisionMath;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.util.DoNotObfuscate;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * The strategic, navigation and assignment modules are all reached through ai, so the targets,
 * avoid zones and assignments set here act through those modules.
 */
public class TacticalModule implements DoNotObfuscate, TacticalModulePlugin {

	private CampaignFleet fleet;
	private final ModularFleetAIAPI ai;
	
	/**
	 * Gates the fleet scan in advance; every other step of advance runs on each call. The
	 * constructor and forceTargetReEval force it elapsed, so the next advance scans at once.
	 */
	private IntervalTracker tracker = new IntervalTracker(0.05f, 0.1f);
	
	/**
	 * Used as the navigation destination only while travelDur is above zero and there is no
	 * target; advance clears both when the duration runs out.
	 */
	private Vector2f travelDest = null;
	private float travelDur;
	
	/**
	 * When set, it replaces the scan's closest candidate on every scan until targetDur counts down
	 * to zero. followMode keeps the fleet's interaction target null while a target is held.
	 */
	private SectorEntityToken priorityTarget = null;
	private float targetDur;
	private boolean followMode;
	
	/**
	 * Change it through setTarget, which also drops the jump plan; the scan clears a non-hostile
	 * target by direct assignment and keeps the plan.
	 */
	private SectorEntityToken target = null;
	/**
	 * The highest fleet-point fleet this fleet fled from during the last scan; it is reset at the
	 * start of every scan.
	 */
	private SectorEntityToken largestEnemy = null;
	
	/**
	 * While above zero, the scan keeps the current hostile target instead of picking again. Each
	 * newly chosen target sets it to a random 10 to 20.
	 */
	private float pursueDuration = 0f;
	
	/**
	 * Days without sight of the target after which the circular search starts; it is worked out
	 * when sight is first lost.
	 */
	private float beforeSearchPattern = 0f;
	
	/**
	 * Carries its own timeLeft; when that runs out the plan is dropped and rebuilt on the next
	 * advance that has a target.
	 */
	private JumpPlan plan;
	
	/**
	 * Both flags are reset at the start of each scan and read by isBusy and by the interaction
	 * target choice.
	 */
	private boolean isFleeing = false;
	private boolean isMaintainingContact = false;
	
	/**
	 * Transient, so it can be null after the module is restored; always reach it through
	 * getOptionCache, which rebuilds it.
	 */
	private transient TimeoutTrackerMap<String, EncounterOption> optionCache = new TimeoutTrackerMap<String, EncounterOption>();;

	public TacticalModule(CampaignFleet fleet, ModularFleetAIAPI ai) {
		this.fleet = fleet;
		this.ai = ai;
		tracker.forceIntervalElapsed();
	}
	
	/**
	 * The steps run in a fixed order: timers, dropping invalid targets, pursuit stickiness, the
	 * interval scan, the move destination, the jump plan and interaction target, and finally orbit
	 * and move. Later steps read the target the earlier ones settled on.
	 */
	public void advance(float days) {

		Profiler.begin("每个框架东西");
		
		// Travel orders expire on their own; at zero the destination is cleared so the fleet stops
		// heading there.
		travelDur -= days;
		if (travelDur <= 0) {
			travelDur = 0;
			travelDest = null;
		}
		// A plan lives 0.1 to 0.2 days, so the nearest jump point is chosen again soon after, as
		// the fleet moves.
		if (plan != null) {
			plan.timeLeft -= days;
			if (plan.timeLeft <= 0) {
				plan = null;
			}
		}

		targetDur -= days;
		if (targetDur <= 0) {
			targetDur = 0;
			priorityTarget = null;
		}
		
		// Ages the cached encounter options so each one runs out 0.3 after it was stored.
		getOptionCache().advance(days);
		
		MemoryAPI memory = fleet.getMemoryWithoutUpdate();
		
		// drop the target if it died, if it is in a battle we can't or don't want to join,
		// or if we're no longer allowed to engage it
		
		if (target != null && !target.isAlive()) {
			setTarget(null);
		}
		
		// A target fighting in a battle this fleet cannot or will not join is put into the
		// strategic module's do-not-attack tracker for a random 0.5 to 1.5 and dropped.
		if (target instanceof CampaignFleetAPI &&
			((CampaignFleetAPI) target).getBattle() != null &&
				 (
					 !((CampaignFleetAPI) target).getBattle().canJoin(fleet) ||
					 !wantsToJoin(((CampaignFleetAPI) target).getBattle(), false)
				 )
			) {
			ai.getStrategicModule().getDoNotAttack().set(target, 0.5f + 1.0f * (float) Math.random());
			setTarget(null);
		}
		
		if (target != null && !ai.getStrategicModule().isAllowedToEngage(target)) {
			setTarget(null);
		}
		
		// A non-hostile fleet target never holds the pursuit open. A patrol chasing the player
		// does keep it when the player's transponder is off or was seen off, or when a pursue flag
		// is set.
		boolean pursuitJustSpecial =
			target instanceof CampaignFleetAPI &&
					!fleet.isHostileTo(target);
		
		if (target != null && target.isPlayerFleet() && memory.getBoolean("$isPatrol")) {
			if (!target.isTransponderOn() || memory.contains("$sawPlayerTransponderOff")) {
				pursuitJustSpecial = false;
			}
			
			if (memory.contains("$pursuePlayer")) {
				pursuitJustSpecial = false;
			}
			if (memory.contains("$keepPursuingPlayer")) {
				pursuitJustSpecial = false;
			}
		}
		
		
		pursueDuration -= days;
		
		// Only a live hostile target still inside pursueDuration blocks a new pick; a scan can
		// still force a new pick below.
		boolean lookForNewTarget = true;
		if (target != null && pursueDuration > 0 && !pursuitJustSpecial) {
			lookForNewTarget = false;
		}
		
		
		NavigationModulePlugin navModule = ai.getNavModule();
		StrategicModulePlugin strategicModule = ai.getStrategicModule();
		
		
		tracker.advance(days);
		
		Profiler.end();
		
		if (tracker.intervalElapsed()) {
			BaseLocation location = fleet.getContainingLocation();
			
			// Both keys are written with a 0.5 expiry during the scan, so they are cleared first
			// to hold only this scan's findings.
			memory.unset("$ai_nearestEnemy");
			memory.unset("$ai_fleeingFrom");
			
			Profiler.begin("避免列表更新");
			updateAvoidList();
			Profiler.end();
			
			// The list includes this fleet and fleets with no fleet points, and the loop skips
			// both.
			List<CampaignFleet> fleets = (List<CampaignFleet>) location.getObjects().getList(CampaignFleet.class);
			
			SectorEntityToken closest = null;
			float closestDist = Float.MAX_VALUE;
			float closestEnemyDist = Float.MAX_VALUE;
			
			isFleeing = false;
			isMaintainingContact = false;
			
			largestEnemy = null;
			float groupSize = 0;
			
			boolean isSmuggler = memory.getBoolean("$isSmuggler");
			boolean isPirate = memory.getBoolean("$isPirate");
			boolean isPatrol = memory.getBoolean("$isPatrol");
			boolean isTradeFleet = memory.getBoolean("$isTradeFleet");
			
			// stays true while no combat ship is above the critical malfunction CR
			boolean crOk = true;
			CombatReadinessPlugin stct = StarfarerSettings.getCombatReadiness();
			for (FleetMemberAPI member : fleet.getFleetData().getMembers()) {
				if (member.isCivilian()) continue;
				
				if (member.getRepairTracker().getCR() > stct.getCriticalMalfunctionThreshold(member.getStats())) {
					crOk = false;
					break;
				}
			}
			
			Profiler.begin("搜寻其他舰队");
			for (CampaignFleet other : fleets) {
				if (fleet == other) continue;
				if (other.getFleetPoints() <= 0) continue;
				
				Profiler.begin("检查可见度");
				VisibilityLevel level = other.getVisibilityLevelTo(fleet);
				Profiler.end();
				
				// A fleet this fleet cannot see is neither chased, shadowed nor avoided.
				if (level.equals(VisibilityLevel.NONE)) continue;
				
				// Hostile if either side's AI says so; the single | evaluates both calls.
				// isHostileOrig keeps this value before the player rules below can raise it, and
				// factionIsHostile ignores the transponder.
				boolean isHostile = (fleet.getAI() != null && fleet.getAI().isHostileTo(other)) |
									(other.getAI() != null && other.getAI().isHostileTo(fleet));
				boolean isHostileOrig = isHostile;
				boolean factionIsHostile = isHostileTo(other, true);
				
				if (other.isPlayerFleet()) {

					boolean caresAboutTransponder = Misc.caresAboutPlayerTransponder(fleet);
					
					// While the player's transponder is off, or was seen off within the last day,
					// an existing hostile-while-off flag is set again with a one-day expiry, which
					// keeps it alive.
					if (!other.isTransponderOn() || memory.contains("$sawPlayerTransponderOff")) {
						if (memory.contains("$cfai_makeHostileWhileTOff")) {
							Misc.setFlagWithReason(memory, "$cfai_makeHostileWhileTOff", "tOff", true, 1f);
						}
					}
					
					// A pirate that can see the player's composition and whose faction is hostile
					// treats the player as hostile whatever the transponder says.
					if (isPirate && factionIsHostile && 
							(level.equals(VisibilityLevel.COMPOSITION_DETAILS) ||
							 level.equals(VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS))) {
						isHostile = true;
						Misc.setFlagWithReason(memory, "$cfai_makeHostileWhileTOff", "tOff", true, 1f);
					}
					
					// Transponder on and not seen off: the tOff aggressive reason is cleared.
					// Otherwise a patrol that cares about transponders turns hostile, adds the
					// aggressive reason only if it was not already hostile, and remembers the
					// transponder was off for one day.
					if (other.isTransponderOn() && !memory.contains("$sawPlayerTransponderOff")) {
						Misc.setFlagWithReason(memory, "$cfai_makeAggressive", "tOff", false, 0f);
					} else {
						if (isPatrol && caresAboutTransponder) {
							isHostile = true;
							
							if (!isHostileOrig) {
								Misc.setFlagWithReason(memory, "$cfai_makeAggressive", "tOff", true, 1f);
							}
						}
						
						memory.set("$sawPlayerTransponderOff", true, 1f);
					}
					
					// Records sighting the transponder on for a random 7 to 14, unless the fleet
					// already permanently knows who the player is.
					if (other.isTransponderOn() && !Misc.isPermaKnowsWhoPlayerIs(fleet)) {
						memory.set("$sawPlayerTransponderOn", true, 7f + (float) Math.random() * 7f);
					}
					
					if (memory.getBoolean("$pursuePlayer") && !isHostileOrig) {
						isHostile = true;
						Misc.setFlagWithReason(memory, "$cfai_makeAggressive", "pursue", true, 1f);
					}
					
					// Once the AI itself is hostile, the forcing reasons are removed, so only the
					// AI's hostility drives the encounter.
					if (isHostileOrig) {
						Misc.setFlagWithReason(memory, "$cfai_makeAggressive", "tOff", false, 0f);
						Misc.setFlagWithReason(memory, "$cfai_makeAggressive", "pursue", false, 0f);
					}
				}
				
				
				Profiler.begin("搜索遭遇选择");
				// A null context lets the answer come from the cache.
				EncounterOption option = pickEncounterOption(null, other);
				Profiler.end();
				
				if (other.isPlayerFleet() && memory.getBoolean("$cfai_recentlyDefeatedByPlayer")) {
					option = EncounterOption.DISENGAGE;
				}
				
				// A trade fleet that cannot see the player's faction, and would disengage anyway,
				// treats the player as hostile so that it flees below.
				if (other.isPlayerFleet() && isTradeFleet &&
						!level.equals(VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS) &&
						option == EncounterOption.DISENGAGE) {
					isHostile = true;
				}
				
				// Branches are tried in order: pursue, hold against a non-player, shadow or back
				// off, then flee. Each continue skips the later branches for this fleet.
				if (isHostile) {
					// True when friendly strength around the other fleet beats 1.5 times the
					// hostile strength there; combat values are used only when the other fleet is
					// the player.
					boolean enoughGroupSize = hasEnoughStuffAround(other, 1.5f, true, true, other.isPlayerFleet(), null);
					
					float dist = Utils.distance(fleet.getLocation(), other.getLocation());
					// Only original AI hostility sets the nearest-enemy key, not hostility raised
					// by the player rules.
					if (dist < closestEnemyDist && isHostileOrig) {
						closestEnemyDist = dist;
						memory.set("$ai_nearestEnemy", other, 0.5f);
					}
					
					// Pursue when this fleet would engage or has enough friends nearby, the fleet
					// is the closest so far and engaging is allowed. A fleet in a battle is taken
					// only if this fleet can and wants to join it.
					if (option == EncounterOption.ENGAGE || enoughGroupSize) {
						if (dist < closestDist && isOkToPursue(other)) {
							if (other.getBattle() != null) {
								if (other.getBattle().canJoin(fleet) && wantsToJoin(other.getBattle(), false)) {
									closestDist = dist;
									closest = other;
									isMaintainingContact = false;
									continue;
								}
							} else {
								closestDist = dist;
								closest = other;
								isMaintainingContact = false;
								continue;
							}
						}
					}
					
					if (option == EncounterOption.HOLD && dist < closestDist &&
							!other.isPlayerFleet() && isOkToPursue(other)) {
						closestDist = dist;
						closest = other;
						isMaintainingContact = false;
						continue;
					}
					
					// Parsed as HOLD, or (patrol, or pirate against the player) with DISENGAGE.
					// Shadowing also needs the other fleet outside any battle, at least one combat
					// ship above critical malfunction CR (crOk false), and a non-trade fleet.
					if (option == EncounterOption.HOLD ||
							((isPatrol || isPirate && other.isPlayerFleet()) &&
								option == EncounterOption.DISENGAGE)) {
						if (dist < closestDist && other.getBattle() == null && isOkToPursue(other) &&
								!crOk && !isTradeFleet) {
							
							// shadow the other fleet, or back off if it is about to catch us
							float ttc = CollisionMath.timeToCollision(fleet.getLocation(), other.getLocation(), fleet.getVelocity(), other.getVelocity());
 							float eta = 1000f;
							if (ttc > 1) {
								eta = dist / ttc;
							}
							boolean isBuringReserves = false;
							AbilityPlugin ep = fleet.getAbility("emergency_burn");
							if (ep != null && ep.isActiveOrInProgress()) {
								isBuringReserves = true;
							}
							// Back off when emergency burn is running, when within the battle join
							// range less 100 of the other's edge, or when eta is under 5 and
							// within the full join range. Otherwise the fleet becomes the shadowed
							// target with isMaintainingContact set.
							if (isBuringReserves || dist < other.getRadius() + Misc.getBattleJoinRange() - 100 || eta < 5f && dist < other.getRadius() + Misc.getBattleJoinRange()) {
								isFleeing = true;
								float size = other.getFleetPoints();
								if (size > groupSize) {
									groupSize = size;
									largestEnemy = other;
								}
								memory.set("$ai_fleeingFrom", other, 0.5f);
								isMaintainingContact = false;
							} else {
								closestDist = dist;
								closest = other;
								isMaintainingContact = true;
							}
							
							// The avoid zone is added whether the fleet shadows or backs off, so a
							// shadowing fleet keeps its distance.
							navModule.avoidEntity(other, fleet.getRadius() + other.getRadius() + 0, other.getRadius() + Misc.getBattleJoinRange() - 100, 0.5f);
							
							continue;
						}
					}
					
					// Fleeing from a fleet already in a battle adds no avoid zone. The player gets
					// zones 500 and 2000 wider, and isFleeing is set only within 500 of the
					// other's edge.
					if (option == EncounterOption.DISENGAGE && strategicModule.isAllowedToEvade(other)) {
						if (other.getBattle() == null) {
							float add = 0f;
							float addSpecial = 0f;
							if (other.isPlayerFleet()) {
								add = 500f;
								addSpecial = 2000f;
							}
							navModule.avoidEntity(other, other.getRadius() + 100f + add, other.getRadius() + 500f + addSpecial, 0.5f);
							if (dist < other.getRadius() + 500f) {
								isFleeing = true;
							}
							
							float size = other.getFleetPoints();
							if (size > groupSize) {
								groupSize = size;
								largestEnemy = other;
							}
							memory.set("$ai_fleeingFrom", other, 0.5f);
						}
					}
				} else { // not hostile
					// The reference is the current target, or else the closest candidate found so
					// far in this loop.
					SectorEntityToken prob = target;
					if (prob == null) prob = closest;
					boolean goesTowardProbOrOrig = false;
					if (prob != null && prob.getContainingLocation() == fleet.getContainingLocation() && 
							prob.getFaction() != null &&
							other.isHostileTo(prob)) {
						// Distances are measured to each fleet's edge. Example: this fleet at 800
						// from the reference with radius 100 gives 700, and the other at 400 with
						// radius 50 gives 350. Since 700 > 350, the other fleet is closer and
						// goesTowardProbOrOrig is true.
						float thisDist = Utils.distance(fleet.getLocation(), prob.getLocation()) - fleet.getRadius();
						float otherDist = Utils.distance(other.getLocation(), prob.getLocation()) - other.getRadius();
						goesTowardProbOrOrig = thisDist > otherDist;
					}
					
					// A close non-hostile fleet is steered around only when it is closer to a
					// reference it is hostile to, or when there is no reference.
					if (Utils.distance(fleet.getLocation(), other.getLocation()) < fleet.getRadius() + other.getRadius() + 100f &&
							(goesTowardProbOrOrig || prob == null)) {
						navModule.avoidEntity(other, other.getRadius() + 125f, other.getRadius() + 250f, 0.5f);
					}
					
					if (other == target) {
						target = null;
					} 
				}
			}
			Profiler.end();
			
			if (priorityTarget != null) {
				closest = priorityTarget;
			}
			
			// Parsed as fleeing, or a target that is not a fleet (null included) and is not the
			// priority target.
			if (isFleeing ||
					!(target instanceof CampaignFleetAPI) &&
					target != priorityTarget) {
				lookForNewTarget = true;
			}
			if (closest instanceof CampaignFleetAPI && ((CampaignFleetAPI) closest).getBattle() != null && priorityTarget == null) {
				lookForNewTarget = true;
			}
			// A held fleet target is dropped when it is not both ENGAGE and allowed, and the
			// option is DISENGAGE or HOLD against the player.
			if (target != priorityTarget && target != null && target instanceof CampaignFleetAPI) {
				CampaignFleet curr = (CampaignFleet) target;
				EncounterOption option = pickEncounterOption(null, curr);
				if (!(option == EncounterOption.ENGAGE && isOkToPursue(curr)) &&
						((option == EncounterOption.HOLD && curr.isPlayerFleet()) ||
						option == EncounterOption.DISENGAGE)) {
					lookForNewTarget = true;
				}
			}
			
			// A new target opens a 10 to 20 pursuit window, and reselecting the same target keeps
			// the old window. Without a candidate the target is cleared. A sticky pursuit is
			// broken only by a fleet whose centre lies within the two radii, and then only for
			// 0.1.
			if (closest != null && lookForNewTarget) {
				if (closest != target) {
					pursueDuration = 10f + 10f * (float) Math.random();
				}
				setTarget(closest);
			} else if (lookForNewTarget) {
				setTarget(null);
			} else if (!lookForNewTarget && closest != null && closest != target && closestDist < closest.getRadius() + fleet.getRadius()) {
				pursueDuration = 0.1f;
				setTarget(closest);
			}
		}
		
		
		// Written with a 0.1 expiry on every advance, so the key lapses soon after pursuit stops.
		if (target instanceof CampaignFleetAPI) {
			memory.set("$ai_pursuitTarget", target, 0.1f);
		} else if (target == null) {
			memory.unset("$ai_pursuitTarget");
		}
		
		// Travel orders steer the fleet only when there is no target; the sighting keys are
		// cleared so a later pursuit starts fresh.
		if (travelDest != null && target == null) {
			navModule.setDestination(travelDest);
			memory.set("$ai_travelDest", travelDest, 0.1f);
			memory.unset("$ai_daysTargetUnseen");
			memory.unset("$ai_lastSeenTargetLoc");
			memory.unset("$ai_lastSeenTargetHeading");
		} else if (target == null) {
			navModule.setDestination(null);
			memory.unset("$ai_travelDest");
			memory.unset("$ai_daysTargetUnseen");
			memory.unset("$ai_lastSeenTargetLoc");
			memory.unset("$ai_lastSeenTargetHeading");
		} else if (target != null) {
			
			// For a fleet target out of sight, the fleet heads toward where it was last seen, then
			// searches around the predicted spot.
			if (target.getVisibilityLevelTo(fleet) == VisibilityLevel.NONE && target instanceof CampaignFleetAPI) {
				// target is out of sight: head for where it was last seen, then search around it
				memory.unset("$ai_travelDest");
				Vector2f locr = memory.getVector2f("$ai_lastSeenTargetLoc");
				float daysUnseen = memory.getFloat("$ai_daysTargetUnseen");
				// The unseen counter is unset while the target is visible, so a zero here means
				// sight was lost this frame. The travel time to the last seen spot is converted to
				// days, and 0.3 to 0.8 is added.
				if (daysUnseen <= 0 && locr != null) {
					// just lost sight: time to reach the last seen location before starting the search pattern
					float dist = Utils.distance(fleet.getLocation(), locr);
					beforeSearchPattern = Global.getSector().getClock().convertToDays(dist / Math.max(1, fleet.getTravelSpeed()));
					beforeSearchPattern += 0.3f + 0.5f * (float) Math.random();
				}
				// beforeSearchPattern grows as fast as daysUnseen, so the time trigger cannot
				// newly fire while the penalty lasts; the distance trigger still can.
				if (memory.getBoolean("$ai_hasVisionPenalty")) {
					beforeSearchPattern += days;
				}
				daysUnseen += days;
				memory.set("$ai_daysTargetUnseen", daysUnseen, 0.1f);
				
				// The sighting keys are re-stored with a 0.1 expiry each frame, so they outlive
				// the pursuit by only that much.
				float lastSeenFacing = memory.getFloat("$ai_lastSeenTargetHeading");
				boolean knowHeading = memory.contains("$ai_lastSeenTargetHeading");
				
				if (knowHeading) {
					memory.set("$ai_lastSeenTargetHeading", lastSeenFacing, 0.1f);
				}
				
				if (locr != null) {
					memory.set("$ai_lastSeenTargetLoc", locr, 0.1f);
					
					String dirName = "$ai_searchDir";
					String dName = "$ai_searchDist";
					
					float dist = 500f;
					float targetSpeed = 0f;
					if (target instanceof CampaignFleetAPI) {
						dist = fleet.getMaxSensorRangeToDetect((CampaignFleetAPI) target);
						targetSpeed = ((CampaignFleetAPI) target).getTravelSpeed();
					}
					// With a known heading, the spot is moved along it by speed × days unseen ×
					// seconds per day. Example: speed 50 and 0.2 days unseen move it 10 × seconds
					// per day units.
					Vector2f locrPred = locr;
					if (knowHeading) {
						locrPred = Utils.unitVectorAtAngle(lastSeenFacing);
						locrPred.scale(targetSpeed * daysUnseen * Global.getSector().getClock().getSecondsPerDay());
						Vector2f.add(locrPred, locr, locrPred);
					}
					
					// Search begins within half the detection range of the predicted spot, once
					// the search is under way, or after beforeSearchPattern days. The floating
					// text is shown only when the search starts.
					if (Utils.distance(fleet.getLocation(), locrPred) < dist * 0.5f ||
							memory.contains(dirName) ||
							daysUnseen > beforeSearchPattern) {
						if (!memory.contains(dirName)) {
							if (!isFleeing() && fleet.isVisibleToPlayerFleet()) {
								fleet.addFloatingText("执行搜索模式", fleet.getFaction().getBaseUIColor(), 0.5f);
							}
						}
						StrategicModule.doCircularPatrol(fleet, ai, locrPred, dirName, dName, 1f, 1f, 300, 400);
						
						// When a travel destination is set, it replaces whatever destination the
						// patrol step chose.
						if (travelDest != null) {
							navModule.setDestination(travelDest);
						}
					} else {
						// Otherwise the fleet heads 2000 units toward the predicted spot; the
						// search keys are cleared so a later search starts new.
						Vector2f dir = Utils.unitVectorAtAngle(Utils.getAngle(fleet.getLocation(), locrPred));
						dir.scale(2000f);
						Vector2f oneLight = Vector2f.add(fleet.getLocation(), dir, new Vector2f());
						navModule.setDestination(oneLight);
						
						memory.unset(dirName);
						memory.unset(dName);
					}
				} else {
					// With no last seen location there is nothing to search, so the pursuit window
					// is closed and the next scan may pick again.
					pursueDuration = 0f;
				}
			} else {
				// A fleet target gets the full intercept point. Other targets get a point on the
				// line toward the basic intercept point, at the target's current distance.
				Vector2f interceptPoint = Misc.getInterceptPointBasic(fleet, target);
				
				Vector2f p;
				if (target instanceof CampaignFleetAPI) {
					p = Misc.getInterceptPoint(fleet, target);
				} else {
					p = Utils.unitVectorAtAngle(Utils.getAngle(fleet.getLocation(), interceptPoint));
					float dist = Utils.distance(fleet.getLocation(), target.getLocation());
					p.scale(dist);
					Vector2f.add(p, fleet.getLocation(), p);
				}
				
				navModule.setDestination(p);
				memory.set("$ai_travelDest", p, 0.1f);
				memory.set("$ai_lastSeenTargetLoc", new Vector2f(target.getLocation()), 0.1f);
				// The heading is stored only above the minimum speed, so a stopped target leaves
				// no heading and the search centres on its last seen spot.
				if (target.getVelocity().length() > StarfarerSettings.getMinSpeed()) {
					memory.set("$ai_lastSeenTargetHeading", Utils.computeAngle(target.getVelocity()), 0.1f);
				}
				memory.unset("$ai_daysTargetUnseen");
			}
		}
		
		Profiler.begin("每个框架东西, 后");
		if (target != null) {
			target.getLocation();
			
			if (plan == null) {
				// Returns null when the target shares this fleet's location, so a plan exists only
				// for targets elsewhere.
				plan = computeJumpPlanTo(target.getContainingLocation());
				if (plan != null) {
					plan.timeLeft = 0.1f + 0.1f * (float) Math.random();
				}
			}
			if (plan != null) {
				// A fleet flagged not to jump gives up a target in another location instead of
				// travelling there.
				if (fleet.getMemoryWithoutUpdate().getBoolean("$cfai_noJump")) {
					setTarget(null);
				} else {
					fleet.setInteractionTarget(plan.point);
					float dist = Utils.distance(plan.point.getLocation(), fleet.getLocation());
					// Within 100 units of the jump point, the transition to the plan's destination
					// starts.
					if (plan != null && dist < 100f) {
						CampaignEngine.getInstance().doHyperspaceTransition(fleet, plan.point, plan.dest);
					}
				}
			} 
			
			// Without a jump plan, the interaction target is the target itself only when not in
			// follow mode, the target is a CampaignEntity, and the fleet is neither fleeing nor
			// shadowing.
			if (plan != null) {
				// the jump point set above stays the interaction target
			} else if (!followMode && target instanceof CampaignEntity &&
					!isFleeing && !isMaintainingContact()) {
				fleet.setInteractionTarget(target);
			} else {
				fleet.setInteractionTarget(null);
			}
			
			CampaignFleetAI.FleetAssignmentData curr2 = (CampaignFleetAI.FleetAssignmentData) ai.getAssignmentModule().getCurrentAssignment();
			// A HOLD or STANDING_DOWN assignment with no target of its own cancels any
			// interaction.
			if (curr2 != null && curr2.target == null && 
					(curr2.getAssignment() == FleetAssignment.HOLD ||
					 curr2.getAssignment() == FleetAssignment.STANDING_DOWN)) {
				fleet.setInteractionTarget(null);
			}

		} else {
			fleet.setInteractionTarget(null);
			plan = null;
		}
		
		// A busy or travelling fleet leaves its orbit so that the move destination below takes
		// effect.
		if (isBusy() || travelDest != null) {
			if (fleet.getOrbit() != null) {
				fleet.setOrbit(null);
			}
		} 
		// Without an orbit, the move destination always comes from the navigation module and is
		// published with a 0.1 expiry.
		if (fleet.getOrbit() == null) {
			Vector2f locmove = ai.getNavModule().getClickToMoveLocation();
			fleet.setMoveDestination(locmove.x, locmove.y);
			memory.set("$ai_moveDest", locmove, 0.1f);
		} else {
			memory.unset("$ai_moveDest");
		}
		Profiler.end();
	}
	
	/**
	 * Compares our side with theirs. Ours is own strength (when included), plus the battle side
	 * this fleet would join, plus mutually friendly fleets within join range of loc's edge. Theirs
	 * is the battle's other side plus hostile fleets in that range. Returns ours > theirs × value.
	 * Example: own 100, a friend 80, a hostile 100, value 1.5: 180 > 150 is true; without the
	 * friend, 100 > 150 is false.
	 */
	private boolean hasEnoughStuffAround(SectorEntityToken loc, float value, boolean includeOurCombatStrength, boolean excludePlayer, boolean useCombatValue,
						 BattleAPI battle) {
		
		if (loc == null) loc = fleet;
		
		float range = Misc.getBattleJoinRange();
		// A battle widens the counting range by 200.
		if (battle != null) range += 200f;
		
		List<CampaignFleet> fleets = fleet.getContainingLocation().getObjects().getList(CampaignFleet.class);
		
		float ourBattleStuff = 0f;
		float theirBattleStuff = 0f;
		
		if (battle != null) {
			BattleSide pickSide = battle.pickSide(fleet);
			if (pickSide != null) {
				
				for (CampaignFleetAPI other : battle.getSide(pickSide)) {
					if (useCombatValue) {
						// Only the friendly side's player fleet is weighted by captain level.
						ourBattleStuff += computeFleetStrength(other, other.isPlayerFleet());
					} else {
						ourBattleStuff += other.getFleetPoints();
					}
				}
				for (CampaignFleetAPI other : battle.getOtherSide(pickSide)) {
					if (useCombatValue) {
						theirBattleStuff += computeFleetStrength(other, false);
					} else {
						theirBattleStuff += other.getFleetPoints();
					}
				}
			}
		}
		
		// with a battle, nearby fleets are not counted in these cases
		boolean skip = false;
		if (battle != null) {
			if (excludePlayer || !includeOurCombatStrength || value > 4f) {
				skip = true;
			}
		}
		
		float ourStrength = fleet.getFleetPoints();
		if (useCombatValue) ourStrength = computeFleetStrength(fleet, false);
		float ownStrength = ourStrength;
		if (!includeOurCombatStrength) ourStrength = 0;
		
		float strength = 0f;
		float ourCombinedStrength = ourStrength + ourBattleStuff;
		// strength is always zero here, so the hostile total starts from the battle's other side.
		float totalCombinedStrength = strength + theirBattleStuff;
		if (!skip) for (CampaignFleet other : fleets) {
			if (fleet == other) continue;
			if (other.getFleetPoints() <= 0) continue;

			// Trade fleets, unseen fleets and fleets already in a battle count for neither side.
			if (other.getMemoryWithoutUpdate().is("$isTradeFleet", true)) continue;
			
			if (other.getVisibilityLevelTo(fleet) == VisibilityLevel.NONE) continue;
			if (other.getBattle() != null) continue;
			
			if (Misc.getDistance(loc.getLocation(), other.getLocation()) - loc.getRadius() - other.getRadius() > range) continue;
			
			
			// Friendly needs both fleets friendly to each other, hostile needs either one, and
			// neutral fleets are ignored.
			if (other.isFriendlyTo(fleet) && fleet.isFriendlyTo(other)) {
				if (useCombatValue) {
					ourCombinedStrength += computeFleetStrength(other, false);
				} else {
					ourCombinedStrength += other.getFleetPoints(); 
				}
			} else if (other.isHostileTo(fleet) || fleet.isHostileTo(other)) {
				if (useCombatValue) {
					totalCombinedStrength += computeFleetStrength(other, false);
				} else {
					totalCombinedStrength += other.getFleetPoints();
				}
			}
		}
		
		// With excludePlayer set, ours must also exceed this fleet's own strength, so at least one
		// other friendly must add something.
		if (excludePlayer) {
			if (ourCombinedStrength > totalCombinedStrength * value && ourCombinedStrength > ownStrength) {
				return true;
			}
		} else {
			if (ourCombinedStrength > totalCombinedStrength * value) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sums getMemberStrength over the members that can be deployed for combat, each scaled by
	 * captain level when asked. The parameter hides the fleet field.
	 */
	protected float computeFleetStrength(CampaignFleetAPI fleet, boolean useCaptainPower) {
		CampaignFleet cf = (CampaignFleet) fleet;
		float str = 0f;
		for (FleetMember member : cf.getMembers()) {
			if (member.canBeDeployedForCombat()) {
				float strength = member.getMemberStrength();
				if (useCaptainPower) {
					strength *= getCaptainStrengthMult(member);
				} 
				str += strength;
			}
		}
		return str;
	}
	
	/**
	 * Rebuilds avoid zones each scan: the star, CR-draining terrain and, in hyperspace, nearby
	 * storming or signaling cells.
	 */
	private void updateAvoidList() {
		NavigationModulePlugin navModule = ai.getNavModule();
		MemoryAPI memory = fleet.getMemoryWithoutUpdate();
		BaseLocation loc = fleet.getContainingLocation();
		Vector2f fleetLoc = fleet.getLocation();
		
		if (loc instanceof StarSystemAPI) {
			StarSystemAPI system = (StarSystemAPI) loc;
			PlanetAPI star = system.getStar();
			if (star != null) {
				navModule.avoidEntity(star, star.getRadius() + 100f, star.getRadius() + 500f, 0.5f);
			}
		}
		
		FleetAssignmentDataAPI curr = ai.getAssignmentModule().getCurrentAssignment();
		
		CRLevel crOverall = computeCRLevel();
		
		for (CampaignTerrain terrain : loc.getTerrain()) {
			CampaignTerrainPlugin plugin = terrain.getPlugin();
			if (plugin instanceof BaseTerrain) {
				BaseTerrain bt = (BaseTerrain) plugin;
				// Terrain whose related entity is the current assignment's target is not avoided,
				// so that assignment can reach it.
				if (curr != null && curr.getTarget() != null && curr.getTarget() == bt.getRelatedEntity()) {
					continue;
				}
			}
			
			
			
			// The optimal radius is clamped to the outer radius, so the zone built from it never
			// reaches past the terrain's edge.
			if (plugin.hasAIFlag(TerrainAIFlags.CR_DRAIN)) {
				float outerRadius = plugin.getMaxEffectRadius(fleetLoc);
				float innerRadius = plugin.getMinEffectRadius(fleetLoc);
				float optimalRadius = plugin.getOptimalEffectRadius(fleetLoc);
				
				if (optimalRadius > outerRadius) {
					optimalRadius = outerRadius;
				}
				
				// Tile-based terrain is avoided only when fleet CR is not GOOD.
				if (plugin.hasAIFlag(TerrainAIFlags.TILE_BASED)) {
					if (crOverall != CRLevel.GOOD) {
						navModule.avoidEntity(terrain, outerRadius, outerRadius + 200, 0.5f);
					} 
				} else {
					// With diminishing terrain and GOOD CR, the fleet stays outside the optimal
					// radius, with a second band halfway to the outer radius; otherwise it keeps
					// 200 beyond the outer radius.
					if (plugin.hasAIFlag(TerrainAIFlags.EFFECT_DIMINISHED_WITH_RANGE)) {
						if (crOverall == CRLevel.GOOD) {
							navModule.avoidEntity(terrain, optimalRadius, optimalRadius + (outerRadius - optimalRadius) * 0.5f, 0.5f);
						} else {
							navModule.avoidEntity(terrain, outerRadius, outerRadius + 200, 0.5f);
						}
					} else {
						if (crOverall == CRLevel.GOOD) {
							navModule.avoidEntity(terrain, outerRadius, outerRadius + 200, 0.5f);
						} else {
							navModule.avoidEntity(terrain, outerRadius, outerRadius + 200, 0.5f);
						}
					}
				}
			}
		}
		
		if (fleet.isInHyperspace()) {
			Profiler.begin("回避超风暴");
			CampaignTerrainAPI hyper = Misc.getHyperspaceTerrain();
			if (hyper != null && hyper.getPlugin() instanceof HyperspaceTerrainPlugin) {
				HyperspaceTerrainPlugin hyperPlugin = (HyperspaceTerrainPlugin) hyper.getPlugin();
				
				// sample a grid around the fleet and avoid storming or signaling cells
				float block = 2000;
				float density = 200;
				float startX = fleet.getLocation().x - block/2;
				float startY = fleet.getLocation().y - block/2;
				
				// One temporary token is moved to each sample point rather than made anew.
				SectorEntityToken temp = Global.getSector().getHyperspace().createToken(0, 0);
				
				// With a 2000 block and 200 steps, each axis is sampled at up to 11 points, so up
				// to 121 cells are checked around the fleet.
				for (float x = startX; x <= startX + block; x += density) {
					for (float y = startY; y <= startY + block; y += density) {
						temp.getLocation().set(x, y);
						HyperspaceTerrainPlugin.CellStateTracker cell = hyperPlugin.getCellAt(temp, fleet.getRadius());
						if (cell == null) continue;
						
						if (cell.isSignaling() || cell.isStorming()) {
							Vector2f locToAvoid = temp.getLocation();
							// The location is copied because the temporary token moves on to the
							// next cell.
							navModule.avoidLocation(
									Global.getSector().getHyperspace(), 
									new Vector2f(locToAvoid),
									density, density * 1.25f, 0.25f);
						}
					}
				}
			}
			Profiler.end();
		}
		
	}
	
	public boolean isMaintainingContact() {
		return isMaintainingContact;
	}
	
	private static enum CRLevel {GOOD, AVERAGE, BAD}
	
	/**
	 * Civilians count as ok. A combat ship at or below the critical threshold is crit, and one at
	 * or below malfunction + 0.01 is malf. GOOD needs no crit ships and malf at most half of ok;
	 * for example, 8 ok and 2 malf is GOOD. Else AVERAGE when malf > crit/2: 4 ok, 3 malf and 3
	 * crit is AVERAGE, while 1 malf and 4 crit is BAD. An empty fleet is GOOD.
	 */
	private CRLevel computeCRLevel() {
		float count = 0f;
		float badThresh = Global.getSettings().getCRPlugin().getCriticalMalfunctionThreshold(null);
		float malfunctionThresh = Global.getSettings().getCRPlugin().getMalfunctionThreshold(null) + 0.01f;
		
		float crit = 0f;
		float malf = 0f;
		float ok = 0f;
		for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
			count++;
			if (member.isCivilian()) {
				ok++;
				continue;
			}
			if (member.getRepairTracker().getCR() <= badThresh) {
				crit++;
			} else if (member.getRepairTracker().getCR() <= malfunctionThresh) {
				malf++;
			} else {
				ok++;
			}
		}
		
		if (ok + malf >= count && ok * 0.5f >= malf) return CRLevel.GOOD;
		if (malf > crit * 0.5f) return CRLevel.AVERAGE;
		
		return CRLevel.BAD;
	}
	
	
	public boolean isFleeing() {
		return isFleeing;
	}

	/**
	 * Makes the next advance scan at once, and clears the interaction target and the target (with
	 * its plan).
	 */
	public void forceTargetReEval() {
		tracker.forceIntervalElapsed();
		fleet.setInteractionTarget(null);
		setTarget(null);
	}
	
	/**
	 * Picks the jump point nearest to this fleet with a destination in dest, or in hyperspace when
	 * hyperspace is accepted. Star anchors are skipped. Within one jump point, the first matching
	 * destination is taken when it is closer than the best so far. Returns null in the same
	 * location, or when an non-AI-mode fleet has no fuel.
	 */
	public JumpPlan computeJumpPlanTo(LocationAPI dest) {
		if (dest == fleet.getContainingLocation()) return null;
		if (fleet.getCargo().getFuel() <= 0 && !fleet.isAIMode()) return null;
		
		List<JumpPoint> jumps = (List<JumpPoint>) fleet.getContainingLocation().getEntities(JumpPoint.class);
		JumpPoint closest = null;
		JumpDestination closestDest = null;
		float closestDist = Float.MAX_VALUE;
		
		Hyperspace hyper = CampaignEngine.getInstance().getHyperspace();
		// going between two non-hyperspace locations: a jump into hyperspace also works
		boolean acceptHyper = dest == null;
		// When neither end is hyperspace, a jump into hyperspace is accepted as a first leg.
		if (hyper != dest && hyper != fleet.getContainingLocation()) {
			acceptHyper = true;
		}
		
		for (JumpPoint jp : jumps) {
			if (jp.isStarAnchor()) continue;
			for (JumpDestination jd : jp.getDestinations()) {
				
				if (jd.getDestination() == null) continue;
				if (jd.getDestination().getContainingLocation() != dest && 
						(!acceptHyper || hyper != jd.getDestination().getContainingLocation())) 
					continue;
				
				float dist = Utils.distance(jp.getLocation(), fleet.getLocation());
				if (dist < closestDist) {
					closest = jp;
					closestDist = dist;
					closestDest = jd;
					break;
				}
			}
		}
		
		if (closest == null) return null;
		return new JumpPlan(closest, closestDest);
	}



	private boolean isOkToPursue(CampaignFleet other) {
		if (!ai.getStrategicModule().isAllowedToEngage(other)) return false;
		return true;
	}

	public SectorEntityToken getTarget() {
		return target;
	}
	
	/**
	 * Only a change of target drops the plan, so setting the same target again keeps it.
	 */
	public void setTarget(SectorEntityToken target) {
		if (this.target != target) {
			this.plan = null;
		}
		this.target = target;
	}
	
	public SectorEntityToken getLargestEnemy() {
		return largestEnemy;
	}

	/**
	 * Busy with any target, or when a largest enemy exists while fleeing or shadowing.
	 */
	public boolean isBusy() {
		return target != null || 
				largestEnemy != null && (isFleeing() || isMaintainingContact());
	}

	public IntervalTracker getTracker() {
		return tracker;
	}
	
	public boolean isFollowMode() {
		return followMode;
	}

	public void setTravelDestination(Vector2f travelDest, float travelDur) {
		this.travelDest = travelDest;
		this.travelDur = travelDur;
	}
	
	public void setPriorityTarget(SectorEntityToken priorityTarget, float targetDur, boolean followMode) {
		this.priorityTarget = priorityTarget;
		this.targetDur = targetDur;
		this.followMode = followMode;
	}

	public boolean isHostileTo(CampaignFleetAPI other) {
		return isHostileTo(other, false);
	}
	
	/**
	 * For the player fleet, checks run in order: forced hostile; hostile while the sector player
	 * fleet's transponder is off; forced non-hostile; then not hostile when the transponder is off
	 * and the player is unknown, unless the transponder is ignored. Everything else falls back to
	 * faction relation at or below HOSTILE.
	 */
	public boolean isHostileTo(CampaignFleetAPI other, boolean ignoreTransponder) {
		if (Misc.isPlayerOrCombinedPlayerPrimary(other)) {
			if (fleet.getMemoryWithoutUpdate().is("$cfai_makeHostile", true)) {
				return true;
			}
			if (fleet.getMemoryWithoutUpdate().is("$cfai_makeHostileWhileTOff", true) && 
					!Global.getSector().getPlayerFleet().isTransponderOn()) {
				return true;
			}
			if (fleet.getMemoryWithoutUpdate().is("$cfai_makeNonHostile", true)) {
				return false;
			}
			if (!ignoreTransponder && !other.isTransponderOn() && !fleet.knowsWhoPlayerIs()) {
				return false;
			}
		}
		return fleet.getFaction().isAtBest(other.getFaction(), RepLevel.HOSTILE);
	}
	

	/**
	 * One plus captain level over 20; level 10 gives 1.5, and no captain gives 1.
	 */
	private float getCaptainStrengthMult(FleetMemberAPI member) {
		float strength = 1f;
		if (member.getCaptain() != null) {
			strength += member.getCaptain().getStats().getLevel() / 20f;
		}
		return strength;
	}
	
	/**
	 * Crash-mothballs ships below critical malfunction CR. Civilians go directly; combat ships are
	 * picked at random, at most 10, until the remaining strength drops to a third of the start.
	 * When the player is involved, only members marked ally are considered. Fighter wings and
	 * undeployable members are never mothballed.
	 */
	public void performCrashMothballingPriorToEscape(FleetEncounterContextPlugin context, CampaignFleetAPI otherFleet) {
		
		float strBefore = 0;
		float strAfter = 0;
		float otherStr = 0;
		
		boolean playerInvolved = Misc.isPlayerOrCombinedContainingPlayer(fleet);
		
		CombatReadinessPlugin stct = StarfarerSettings.getCombatReadiness();
		
		for (FleetMemberAPI member : fleet.getMembers()) {
			if (!member.canBeDeployedForCombat()) continue;
			if (member.isCivilian()) continue;
			float strength = member.getMemberStrength() * getCaptainStrengthMult(member);
			strBefore += strength;
			strAfter += strength;
		}
		
		for (FleetMemberAPI member : otherFleet.getFleetData().getMembersListCopy()) {
			if (!member.canBeDeployedForCombat()) continue;
			otherStr += member.getMemberStrength();
		}
		
		WeightedRandomPicker<FleetMemberAPI> mothballPicker = new WeightedRandomPicker<FleetMemberAPI>();
		for (FleetMember member : fleet.getMembers()) {
			if (playerInvolved && !member.isAlly()) continue;
			if (!member.canBeDeployedForCombat()) continue;
			if (member.isFighterWing()) continue;
			
			if (member.getCR() < stct.getCriticalMalfunctionThreshold(member.getStats())) {
				if (member.isCivilian()) {
					member.getRepairTracker().setCrashMothballed(true);
					continue;
				}
				mothballPicker.add(member, 1f);
			} 
		}
		
		// mothball up to 10 random low-CR combat ships while strength stays above a third of the original
		int num = 0;
		// The subtraction uses raw strength, while the start used captain-scaled strength.
		// Example: a start of 300 stops once the remainder is 99 or less.
		while (num < 10 && strAfter > strBefore * 0.33f && !mothballPicker.isEmpty()) {
			num++;
			FleetMemberAPI sacrifice = mothballPicker.pick();
			if (sacrifice != null) {
				sacrifice.getRepairTracker().setCrashMothballed(true);
				strAfter -= sacrifice.getMemberStrength();
			}
			// Removing the pick means no member is chosen twice, and the loop ends when the picker
			// is empty.
			mothballPicker.remove(sacrifice);
		}
	}
	
	/**
	 * Trade fleets and NO_JOIN sides never join. The standing-down state must match that of the
	 * fleets already on the side, and a fleet with no combat ship above critical CR stays out.
	 */
	public boolean wantsToJoin(BattleAPI battle, boolean playerSide) {
		MemoryAPI memory = fleet.getMemoryWithoutUpdate();
		boolean isTraderefugeFleet = memory.is("$isTradeFleet", true);
		if (isTraderefugeFleet) return false;
		BattleSide side = battle.pickSide(fleet);
		if (side == BattleSide.NO_JOIN) return false;
		
		boolean otherIsStandingDown = false;
		for (CampaignFleetAPI other : battle.getSide(side)) {
			if (other == fleet) continue;
			if (other.getAI() instanceof ModularFleetAIAPI) {
				if (((ModularFleetAIAPI) other.getAI()).getTacticalModule().isStandingDown()) {
					otherIsStandingDown = true;
					break;
				}
			}
		}
		
		if (otherIsStandingDown != isStandingDown()) {
			return false;
		}
		

		CombatReadinessPlugin stct = StarfarerSettings.getCombatReadiness();
		
		// stays true while no combat ship is above the critical malfunction CR
		boolean crOk = true;
		for (FleetMemberAPI member : fleet.getFleetData().getMembers()) {
			if (member.isCivilian()) continue;
			if (member.getRepairTracker().getCR() > stct.getCriticalMalfunctionThreshold(member.getStats())) {
				crOk = false;
				break;
			}
		}
		if (crOk) return false;
		

		float pro = 0.67f;
		float anti = 2.0f;
		
		// Joining the player's side lowers both bars; joining against the player raises only anti,
		// to 5.
		if (playerSide) {
			if (side == battle.pickSide(Global.getSector().getPlayerFleet())) {
				pro = 0.2f;
				anti = 1.5f;
			} else {
				anti = 5f;
			}
		}
		
		CampaignFleetAPI primary = battle.getPrimary(battle.getSide(side));
		
		// The first check counts this fleet and nearby friends. The second check skips nearby
		// fleets, because it leaves out our strength, and tests whether the side already wins
		// without us. Example: side 100, this fleet 60, foes 200: 160 > 134 passes, and 100 > 400
		// fails, so joining is considered.
		boolean enoughOurSide = hasEnoughStuffAround(primary, pro, true, false, playerSide, battle);
		boolean enoughOtherSide = hasEnoughStuffAround(primary, anti, false, false, playerSide, battle);
		
		if (!enoughOtherSide && enoughOurSide) {
			CampaignFleetAPI other = battle.getPrimary(battle.getSide(side));
			List<CampaignFleetAPI> otherSide = battle.getOtherSide(side);
			
			// Joins for the primary's faction or a friendly primary. A patrol joins only if
			// hostile to every fleet on the other side.
			if (other.getFaction() == fleet.getFaction()) return true;
			if (fleet.isFriendlyTo(other)) return true;
			if (fleet.getMemoryWithoutUpdate().is("$isPatrol", true)) {
				boolean pursuing = true;
				for (CampaignFleetAPI temp : otherSide) {
					pursuing &= fleet.isHostileTo(temp);
				}
				return pursuing;
			}
		}
		
		return false;
	}
	
	
	public TimeoutTrackerMap<String, EncounterOption> getOptionCache() {
		if (optionCache == null) {
			optionCache = new TimeoutTrackerMap<String, EncounterOption>();
		}
		return optionCache;
	}
	
	public EncounterOption pickEncounterOption(FleetEncounterContextPlugin context, CampaignFleetAPI other) {
		return pickEncounterOption(context, other, false);
	}
	/**
	 * Against the player, aggressive or prevent-disengage flags force ENGAGE unless the real
	 * answer is asked for. Every computed answer is cached for 0.3. The cache is read only without
	 * a context, for a non-player, outside battle, in the same location, and when distance plus
	 * both radii exceeds 300.
	 */
	public EncounterOption pickEncounterOption(FleetEncounterContextPlugin context, CampaignFleetAPI other, boolean returnOrigResultEvenIfGmode) {
		MemoryAPI memory = fleet.getMemoryWithoutUpdate();
		
		boolean player = Misc.isPlayerOrCombinedPlayerPrimary(other);
		if (!returnOrigResultEvenIfGmode && player) {
			if (memory.is("$cfai_makeAggressive", true)) {
				return EncounterOption.ENGAGE;
			}
			if (context != null && memory.is("$cfai_makePreventDisengage", true)) {
				return EncounterOption.ENGAGE;
			}
		}
		
		TimeoutTrackerMap<String, EncounterOption> optionCache = getOptionCache();
		String id = other.getId();
		float thresh = 0.3f;
		if (context == null && optionCache.contains(id) && 
				!player &&
				fleet.getBattle() == null &&
				Misc.getDistance(fleet.getLocation(), other.getLocation()) + fleet.getRadius() + other.getRadius() > 300f &&
				fleet.getContainingLocation() == other.getContainingLocation()) {
			return optionCache.getItem(id);
		}
		
		if (allNonPlayerShipsAreCiv()) {
			EncounterOption disengage = EncounterOption.DISENGAGE;
			optionCache.add(id, disengage, thresh, thresh);
			return disengage;
		}
		
		float str = 0f;
		float enemyStr = 0f;
		float crStr = 0f;
		
		CombatReadinessPlugin stct = StarfarerSettings.getCombatReadiness();
		
		boolean justCiv = true;
		boolean allBombers = true;
		for (FleetMember member : fleet.getMembers()) {
			if (!member.canBeDeployedForCombat()) continue;
			if (!member.isCivilian()) justCiv = false;
			float strength = member.getMemberStrength() * getCaptainStrengthMult(member);
			str += strength;
			float cr = member.getRepairTracker().getCR();
			// crStr sums the strength of ships whose CR is below deploy cost plus the critical
			// threshold.
			if (cr < member.getDeployCost() + stct.getCriticalMalfunctionThreshold(member.getStats())) {
				crStr += strength;
			}
			// allBombers stays true only when every deployable member is a fighter wing with CR of
			// at most 0.1.
			if (!member.isFighterWing() || cr > 0.1f) {
				allBombers = false;
			}
		}
		
		for (FleetMemberAPI member : other.getFleetData().getMembersListCopy()) {
			if (!member.canBeDeployedForCombat()) continue;
			enemyStr += member.getMemberStrength();
		}
		
		// More than 1.25 times the enemy's strength engages; for example, 130 against 100 engages,
		// while 120 falls through to the checks below.
		if (str > enemyStr * 1.25f && !allBombers && !justCiv
				&& !memory.is("$cfai_makeAllowDisengage", true)
				) {
			EncounterOption engage = EncounterOption.ENGAGE;
			optionCache.add(id, engage, thresh, thresh);
			return engage;
		}
		
		
		// True when this fleet's burn level is lower than the other's.
		boolean noFuel = fleet.getFleetData().getBurnLevel() < other.getFleetData().getBurnLevel();
		
		if (crStr > str * 0.4f && !justCiv && !allBombers && noFuel) {
			EncounterOption hold = EncounterOption.HOLD_VS_STRONGER;
			optionCache.add(id, hold, thresh, thresh);
			return hold;
		}
		
		// Between half and 1.25 times the enemy's strength, the faction flag, then the personality
		// decides. Timid or cautious commanders disengage only outside a battle; the rest HOLD.
		// str > 0 keeps an empty fleet out of this branch.
		if (str > enemyStr * 0.5f && str > 0) {
			boolean isReckless = "reckless".equals(fleet.getCommander().getPersonality());
			boolean isAggressive = "aggressive".equals(fleet.getCommander().getPersonality());
			boolean isSteady = "steady".equals(fleet.getCommander().getPersonality());
			boolean isCautious = "cautious".equals(fleet.getCommander().getPersonality());
			boolean isTimid = "timid".equals(fleet.getCommander().getPersonality());
			
			if (fleet.getFaction().getCustomBoolean("engageWhenEvenStrength")) {
				EncounterOption engage = EncounterOption.ENGAGE;
				optionCache.add(id, engage, thresh, thresh);
				return engage;
			}
			if ((isAggressive || isReckless) && !allBombers) {
				EncounterOption engage = EncounterOption.ENGAGE;
				optionCache.add(id, engage, thresh, thresh);
				return engage;
			}
			if ((isTimid || isCautious) && fleet.getBattle() == null) {
				EncounterOption disengage = EncounterOption.DISENGAGE;
				optionCache.add(id, disengage, thresh, thresh);
				return disengage;
			}
			EncounterOption hold = EncounterOption.HOLD;
			optionCache.add(id, hold, thresh, thresh);
			return hold;
		}
		
		EncounterOption disengage = EncounterOption.DISENGAGE;
		optionCache.add(id, disengage, thresh, thresh);
		return disengage;
	}
	
	
	/**
	 * If any member is marked ally, only ally members are checked, otherwise only the rest. True
	 * when none of them is a deployable non-civilian, including when none is deployable.
	 */
	protected boolean allNonPlayerShipsAreCiv() {
		boolean combinedWithPlayer = false;
		for (FleetMember member : fleet.getMembers()) {
			if (member.isAlly()) {
				combinedWithPlayer = true;
				break;
			}
		}
		
		for (FleetMember member : fleet.getMembers()) {
			if (combinedWithPlayer != member.isAlly()) continue;
			if (!member.canBeDeployedForCombat()) continue;
			if (!member.isCivilian()) return false;
		}
		return true;
	}
	

	public PursuitOption pickPursuitOption(FleetEncounterContextPlugin context, CampaignFleetAPI other) {
		
		// A non-hostile fleet is let go unless hostilities happened; against the player, the
		// prevent-disengage flag makes it HARRY instead.
		if (!isHostileTo(other) && !context.isEngagedInHostilities()) {
			if (Misc.isPlayerOrCombinedPlayerPrimary(other) &&
					fleet.getMemoryWithoutUpdate().is("$cfai_makePreventDisengage", true)) {
				return PursuitOption.HARRY;
			}
			return PursuitOption.LET_THEM_GO;
		}
		
		if (fleet.getMemoryWithoutUpdate().is("$cfai_makeAllowDisengage", true)) {
			return PursuitOption.LET_THEM_GO;
		}
		
		if (allNonPlayerShipsAreCiv()) {
			return PursuitOption.LET_THEM_GO;
		}
		
		PursueAvailability pursue = context.getPursuitAvailability(fleet, other);
		DisengageHarryAvailability dha = context.getDisengageHarryAvailability(fleet, other);

		if (pursue != PursueAvailability.AVAILABLE && dha != DisengageHarryAvailability.AVAILABLE) {
			return PursuitOption.LET_THEM_GO;
		}
		
		float ourStr = 0f;
		float theirStr = 0f;
		for (FleetMemberAPI member : fleet.getMembers()) {
			if (member.isStation()) continue;
			if (!member.canBeDeployedForCombat()) continue;
			ourStr += member.getFleetPointCost() * getCaptainStrengthMult(member);
		}
		for (FleetMemberAPI member : other.getFleetData().getMembersListCopy()) {
			if (!member.canBeDeployedForCombat()) continue;
			theirStr += member.getFleetPointCost();
		}
		
		// A floor of 1 keeps the CR averages below from dividing by zero.
		if (ourStr < 1f) ourStr = 1f;
		if (theirStr < 1f) theirStr = 1f;
		
		float ourCRStr = 0f;
		for (FleetMemberAPI member : fleet.getMembers()) {
			if (!member.canBeDeployedForCombat()) continue;
			ourCRStr += member.getRepairTracker().getCR() * member.getFleetPointCost();
		}
		
		float theirCRStr = 0f;
		for (FleetMemberAPI member : other.getFleetData().getMembersListCopy()) {
			if (!member.canBeDeployedForCombat()) continue;
			theirCRStr += member.getRepairTracker().getCR() * member.getFleetPointCost();
		}
		
		// PURSUE needs pursuit to be available, ours above 0.75 of theirs, and either a higher
		// average CR or CR-weighted strength above 0.35 of ours. Example: 100 at CR 0.6 (60)
		// against 80 at CR 0.7 (56) passes on 60 > 35.
		if (pursue == PursueAvailability.AVAILABLE &&
			ourStr > theirStr * 0.75f && 
			(ourCRStr / ourStr > theirCRStr / theirStr || ourCRStr > ourStr * 0.35f)) {
			
			boolean playerInvolved = Misc.isPlayerOrCombinedContainingPlayer(other);
			// A non-player foe outmatched tenfold is harried instead of pursued.
			if (ourStr > theirStr * 10f && !playerInvolved) {
				return PursuitOption.HARRY;
			}
			if (playerInvolved) {
				float biggestOfOurs = 0f;
				for (FleetMemberAPI member : fleet.getMembers()) {
					if (member.isCivilian()) continue;
					if (member.isCarrier()) continue;
					float str = Utils.combatValue((FleetMember) member, true);
					if (str > biggestOfOurs) biggestOfOurs = str;
				}
				float smallestOfEnemy = Float.MAX_VALUE;
				for (FleetMemberAPI member : ((CampaignFleet)other).getMembers()) {
					float str = Utils.combatValue((FleetMember) member, false);
					if (str < smallestOfEnemy) smallestOfEnemy = str;
				}
				// Against the player, HARRY when their smallest ship's combat value plus 30 beats
				// our biggest non-carrier combat ship.
				if (smallestOfEnemy + 30f > biggestOfOurs) {
					return PursuitOption.HARRY;
				}
			}
			return PursuitOption.PURSUE;
		}
		// Failing the pursuit test, or having only harry available, ends in HARRY.
		return PursuitOption.HARRY;
	}
	
	public BoardingActionDecision makeBoardingDecision(FleetEncounterContextPlugin context, FleetMemberAPI target,
													   CrewCompositionAPI crew) {
		return null;
	}

	public InitialBoardingResponse pickBoardingResponse(FleetEncounterContextPlugin context, FleetMemberAPI target, CampaignFleetAPI winner) {
		// One chance in twenty of letting the boarded ship go.
		float rf = (float) Math.random();
		if (rf > 0.95f) return InitialBoardingResponse.LET_IT_GO;
		
		return InitialBoardingResponse.ENGAGE;
	}

	public List<FleetMemberAPI> pickBoardingTaskForce(FleetEncounterContextPlugin context, FleetMemberAPI target,
													  CampaignFleetAPI winner) {
		return null;
	}

	
	/**
	 * HOSTILE with a visible where and a not-busy, not-intercepting, non-trade fleet cooperative
	 * with about's faction: if it would ENGAGE or HOLD, it sets memFlag for 10 and busy for 5, and
	 * queues a 10-day intercept. where is cast to a fleet, so it must be one. CANCEL undoes all of
	 * this only if this fleet set memFlag.
	 */
	public void reportNearbyAction(ActionType type, SectorEntityToken where, SectorEntityToken about, String memFlag) {
		if (where.getVisibilityLevelTo(fleet) == VisibilityLevel.NONE) return;
		
		if (type == ActionType.HOSTILE) {
			if (fleet.getMemoryWithoutUpdate().is("$core_fleetBusy", true)) return;
			if (isAlreadyIntercepting()) return;
			
			if (fleet.getFaction().isAtWorst(about.getFaction(), RepLevel.COOPERATIVE) &
					!fleet.getMemoryWithoutUpdate().is("$isTradeFleet", true)) {
				EncounterOption curr = pickEncounterOption(null, (CampaignFleetAPI) where);
				if (curr == EncounterOption.ENGAGE || curr == EncounterOption.HOLD) {
					fleet.getMemoryWithoutUpdate().set(memFlag, true);
					fleet.getMemoryWithoutUpdate().expire(memFlag, 10f);
					fleet.getMemoryWithoutUpdate().set("$core_fleetBusy", true, 5f);

					ai.getAssignmentModule().addAssignmentAtStart(
							FleetAssignment.INTERCEPT, where, 10f, null);			
					// The last seen key takes the player fleet's position, whatever where is, and
					// is stored without expiry.
					fleet.getMemoryWithoutUpdate().set("$ai_lastSeenTargetLoc", new Vector2f(Global.getSector().getPlayerFleet().getLocation()));
					Global.getSector().addPing(fleet, "danger");
				}
			}
		} else if (type == ActionType.CANCEL) {
			if (fleet.getMemoryWithoutUpdate().is(memFlag, true)) {
				fleet.getMemoryWithoutUpdate().unset(memFlag);
				fleet.getMemoryWithoutUpdate().unset("$core_fleetBusy");
				
				ai.getAssignmentModule().removeFirstAssignmentIfItIs(FleetAssignment.INTERCEPT);
				
				ai.getTacticalModule().setPriorityTarget(null, 0, false);
				ai.getTacticalModule().setTarget(null);
				fleet.setInteractionTarget(null);
			}
		}
	}
	
	private boolean isAlreadyIntercepting() {
		return ai.getAssignmentModule().isCurrentAssignment(FleetAssignment.INTERCEPT);
	}
	
	/**
	 * Any interaction ends an active intercept by removing the first assignment.
	 */
	public void notifyInteractedWith(CampaignFleetAPI other) {
		if (isAlreadyIntercepting()) {
			ai.getAssignmentModule().removeFirstAssignment();
		}
	}
	
	public boolean isStandingDown() {
		CampaignFleetAI.FleetAssignmentData curr = (CampaignFleetAI.FleetAssignmentData) ai.getAssignmentModule().getCurrentAssignment();
		if (curr != null && curr.getAssignment() == FleetAssignment.STANDING_DOWN) {
			return true;
		}
		return false;
	}
	
}
