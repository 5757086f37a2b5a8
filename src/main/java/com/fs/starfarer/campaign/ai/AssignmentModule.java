/*
 * Keeps a fleet's queue of assignments and drives it forward in time. advance drops expired
 * assignments from the head and runs each one's completion script once. It then ticks the head
 * assignment and checks whether the fleet is within arrival range of its target. For delivery,
 * travel and resupply orders, arriving ends the assignment and reports it; resupply also refills
 * cargo and restores ships. Assignments can be pushed to either end of the queue, and freezing
 * blocks further additions while removal still works.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.ai.AssignmentModulePlugin;
import com.fs.starfarer.api.campaign.ai.FleetAssignmentDataAPI;
import com.fs.starfarer.api.campaign.ai.ModularFleetAIAPI;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class AssignmentModule implements DoNotObfuscate, AssignmentModulePlugin {
	
	private CampaignFleet fleet;
	private List<CampaignFleetAI.FleetAssignmentData> assignments = new ArrayList<CampaignFleetAI.FleetAssignmentData>();
	/**
	 * Null until freezeAssignments sets it, and nothing shown resets it, so freezing is permanent
	 * and only the null check matters.
	 */
	private Boolean fr = null;
	
	/**
	 * The AI interface argument is not kept.
	 */
	public AssignmentModule(CampaignFleet fleet, ModularFleetAIAPI aiapi) {
		this.fleet = fleet;
	}
	
	public void freezeAssignments() {
		fr = true;
	}
	
	public boolean areAssignmentsFrozen() {
		if (fr != null) return true;
		return false;
	}
	
	
	public void advance(float days) {
		CampaignFleetAI.FleetAssignmentData curr = null;
		
		while (curr == null && !assignments.isEmpty()) {
			curr = assignments.isEmpty() ? null : assignments.get(0);
			// A head that has not expired ends the loop with curr set to it.
			if (curr == null || !curr.isExpired()) continue;
			assignments.remove(0);
			if (curr.onCompletion != null) {
				curr.onCompletion.run();
				// Cleared so the script cannot run a second time.
				curr.onCompletion = null;
			}
			if (curr.assignment == FleetAssignment.ORBIT_PASSIVE || 
					curr.assignment == FleetAssignment.ORBIT_AGGRESSIVE) {
				fleet.setOrbit(null);
			}
			curr = null;
		}
		
		if (curr == null) {
			// With an empty queue, a one-day patrol with no target is ticked instead; it is never
			// added, so getCurrentAssignment still returns null.
			curr = new CampaignFleetAI.FleetAssignmentData(FleetAssignment.PATROL_SYSTEM, null, 1, null, null);
		}
		curr.advanceDays(days);
		
		Vector2f loc = new Vector2f();
		float dist = 0;
		if (curr.target != null) {
			dist = Utils.getDistance(curr.target.getLocation(), fleet.getLocation());
			dist -= curr.target.getRadius();
			// Edge distance plus 45: a target 300 away with radius 100 gives 245, outside the
			// normal 50 arrival range.
			dist += 45f;
			if (curr.target.getContainingLocation() != fleet.getContainingLocation()) {
				// A target in another location can never be reached from here.
				dist = Float.MAX_VALUE;
			} else if (curr.assignment == FleetAssignment.GO_TO_LOCATION && 
					curr.target != null && 
					curr.target.getContainingLocation() instanceof StarSystemAPI &&
					((StarSystemAPI)curr.target.getContainingLocation()).getCenter() == curr.target) {
				// travelling to a system's center counts as arriving immediately
				dist = 0;
			}
		}
		
		// With no target, dist stays 0, so a delivery or travel order with a null target completes
		// on its first tick.
		float arriveRange = 50f;
		if (Global.getSector().isInFastAdvance()) {
			arriveRange = 500;
		}
		switch (curr.assignment) {
			case DELIVER_RESOURCES:
			case DELIVER_SUPPLIES:
			case DELIVER_FUEL:
			case DELIVER_PERSONNEL:
			case DELIVER_CREW:
			case DELIVER_MARINES:
			case GO_TO_LOCATION:
				if (dist < arriveRange) {
					// Expiring only marks the assignment; it stays at the head until the next
					// advance removes it and runs its completion script.
					curr.expire();
					CampaignEngine.getInstance().reportFleetReachedEntity(fleet, curr.target);
				}
				break;
			case RESUPPLY:
				if (dist < arriveRange) {
					resupplyAndRestoreFightingStrength();
					curr.expire();
					CampaignEngine.getInstance().reportFleetReachedEntity(fleet, curr.target);
				}
				break;
			case GO_TO_LOCATION_AND_DESPAWN:
				if (dist < arriveRange) {
					fleet.despawn(CampaignEventListener.FleetDespawnReason.REACHED_DESTINATION, curr.target);
					curr.expire();
					// Runs the script now, after despawning, and clears it so the removal on the
					// next advance does not run it again.
					if (curr.onCompletion != null) {
						curr.onCompletion.run();
						curr.onCompletion = null;
					}
					CampaignEngine.getInstance().reportFleetReachedEntity(fleet, curr.target);
				}
				break;
		}
	}
	
	public FleetAssignmentDataAPI getCurrentAssignment() {
		return assignments.isEmpty() ? null : assignments.get(0);
	}
	
	public List<FleetAssignmentDataAPI> getAssignmentsCopy() {
		// A new list holding the same assignment objects, so changing it leaves the queue
		// untouched.
		return new ArrayList<FleetAssignmentDataAPI>(assignments);
	}
	
	
	public void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, Script onCompletion) {
		if (areAssignmentsFrozen()) return;
		assignments.add(new CampaignFleetAI.FleetAssignmentData(assignment, target, maxDurationInDays, null, onCompletion));
	}
	
	public void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, String actionText, Script onCompletion) {
		if (areAssignmentsFrozen()) return;
		assignments.add(new CampaignFleetAI.FleetAssignmentData(assignment, target, maxDurationInDays, actionText, onCompletion));
	}
	
	public void addAssignmentAtStart(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, String actionText, Script onCompletion) {
		if (areAssignmentsFrozen()) return;
		assignments.add(0, new CampaignFleetAI.FleetAssignmentData(assignment, target, maxDurationInDays, actionText, onCompletion));
		// Dropping the interaction target and orbit detaches the fleet from what it was doing for
		// the previous head assignment.
		fleet.setInteractionTarget(null);
		fleet.setOrbit(null);
	}
	
	
	public void addAssignmentAtStart(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, Script onCompletion) {
		if (areAssignmentsFrozen()) return;
		assignments.add(0, new CampaignFleetAI.FleetAssignmentData(assignment, target, maxDurationInDays, null, onCompletion));
		fleet.setInteractionTarget(null);
		fleet.setOrbit(null);
	}

	public boolean isCurrentAssignment(FleetAssignment type) {
		FleetAssignmentDataAPI curr = getCurrentAssignment();
		if (curr != null && curr.getAssignment() == type) return true;
		return false;
	}
	
	public void removeFirstAssignmentIfItIs(FleetAssignment type) {
		FleetAssignmentDataAPI curr = getCurrentAssignment();
		if (curr != null && curr.getAssignment() == type) {
			removeFirstAssignment();
		}
	}
	
	public void removeFirstAssignment() {
		if (!assignments.isEmpty()) {
			// Removal here skips the completion script and orbit reset that advance performs.
			assignments.remove(0);
		}
	}

	
	public void clearAssignments() {
		assignments.clear();
	}
	
	private void resupplyAndRestoreFightingStrength() {
		if (!fleet.isAIMode()) { 
			// Thirty days of supply use, with a third of that as the minimum worth loading: 2 per
			// day gives 60 and a minimum of 19.8.
			float supplies = fleet.getTotalSupplyCostPerDay() * 30f;
			float minSupplies = supplies * 0.33f;
			CommoditySpec specSupplies = SpecStore.getSpec(CommoditySpec.class, "supplies");
			// Units of supplies that fit, from free space divided by each unit's cargo space.
			float canAdd = fleet.getCargo().getSpaceLeft() / specSupplies.getCargoSpace();
			if (canAdd < minSupplies) {
				// not enough cargo room for a meaningful resupply
				fleet.despawn(CampaignEventListener.FleetDespawnReason.NO_REASON_PROVIDED, null);
				// Returning here also skips the ship repairs below.
				return;
			}
			
			
			float toAdd = Math.min(supplies, canAdd);
			
			fleet.getCargo().addSupplies(toAdd);
			
			canAdd = fleet.getCargo().getSpaceLeft();
			// Half of the remaining free space, truncated to a whole number, is then added as more
			// supplies, and fuel is topped up to the maximum.
			fleet.getCargo().addSupplies(0.5f * (int) canAdd);
			float fuel = fleet.getCargo().getMaxFuel();
			float fuelToAdd = fuel - fleet.getCargo().getFuel();
			fleet.getCargo().addFuel(fuelToAdd);
		}
		
		// Runs for every fleet, AI-controlled or not: each ship is fully repaired and its CR
		// raised to its maximum by a CR event for the difference.
		for (FleetMember m : fleet.getMembers()) {
			m.getStatus().repairFully();
			float max = m.getRepairTracker().getMaxCR();
			float base = m.getRepairTracker().getBaseCR();
			if (max > base) {
				m.getRepairTracker().applyCREvent(max - base, "\u7ef4\u4fee\u7ad9");
			}
		}
	}
}
