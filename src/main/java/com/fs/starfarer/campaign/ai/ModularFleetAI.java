/*
 * The AI of a campaign fleet, built from modules. The assignment module holds the queue of
 * assignments and ends them (on arrival or when their days run out); the tactical module reacts
 * to the fleets around (chases, flees, shadows, and steers around the star and what it avoids);
 * the strategic module says what may be engaged. While the tactical module is not busy, this
 * class picks where the assignment takes the fleet - the target, a patrol point near it, an orbit
 * around it - and the navigation module steers it there.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.ai.FleetAssignmentDataAPI;
import com.fs.starfarer.api.campaign.ai.ModularFleetAIAPI;
import com.fs.starfarer.api.campaign.ai.NavigationModulePlugin;
import com.fs.starfarer.campaign.CircularFleetOrbit;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.DoNotObfuscate;

import org.lwjgl.util.vector.Vector2f;

public class ModularFleetAI implements ModularFleetAIAPI, DoNotObfuscate {
	/** How far from its target a patrolling fleet roams, and how close counts as at a point. */
	public static final float PATROL_RANGE = 2000f;
	public static final float ARRIVED = 100f;

	private CampaignFleet fleet;
	private AssignmentModule assignmentModule;
	private NavigationModule navModule;
	private TacticalModule tacticalModule;
	private StrategicModule strategicModule;
	private Vector2f patrolPoint;

	public ModularFleetAI(CampaignFleet fleet) {
		this.fleet = fleet;
		assignmentModule = new AssignmentModule(fleet, this);
		navModule = new NavigationModule(fleet);
		strategicModule = new StrategicModule(fleet, this);
		tacticalModule = new TacticalModule(fleet, this);
	}

	public TacticalModule getTacticalModule() {
		return tacticalModule;
	}

	public StrategicModule getStrategicModule() {
		return strategicModule;
	}

	public AssignmentModule getAssignmentModule() {
		return assignmentModule;
	}

	public NavigationModulePlugin getNavModule() {
		return navModule;
	}

	/** The tactical module's answer: faction hostility, with the player's transponder weighed in. */
	public boolean isHostileTo(CampaignFleetAPI other) {
		if (other == null) return false;
		return tacticalModule.isHostileTo(other);
	}

	public void advance(float amount) {
		float days = Global.getSector().getClock().convertToDays(amount);
		assignmentModule.advance(days);
		strategicModule.advance(days);
		tacticalModule.advance(days);
		if (!tacticalModule.isBusy()) updateDestination();
		navModule.advance(days);
	}

	private void updateDestination() {
		FleetAssignmentDataAPI curr = assignmentModule.getCurrentAssignment();
		if (curr == null) {
			navModule.setDestination(null);
			return;
		}
		SectorEntityToken target = curr.getTarget();
		boolean targetHere = target != null && target.getContainingLocation() == fleet.getContainingLocation();
		switch (curr.getAssignment()) {
		case HOLD:
		case STANDING_DOWN:
			navModule.setDestination(null);
			break;
		case ORBIT_PASSIVE:
		case ORBIT_AGGRESSIVE:
			if (!targetHere) {
				navModule.setDestination(null);
			} else if (fleet.getOrbit() == null) {
				float radius = target.getRadius() + fleet.getRadius() + 100f;
				if (Utils.getDistance(fleet.getLocation(), target.getLocation()) <= radius + ARRIVED) {
					fleet.setOrbit(new CircularFleetOrbit(fleet, target, radius).setPeriod(20f));
				} else {
					navModule.setDestination(target.getLocation());
				}
			}
			break;
		case PATROL_SYSTEM:
			Vector2f center = targetHere ? target.getLocation() : new Vector2f();
			if (patrolPoint == null || Utils.getDistance(fleet.getLocation(), patrolPoint) < ARRIVED) {
				float angle = (float) Math.random() * 360f;
				float dist = PATROL_RANGE * (0.25f + 0.75f * (float) Math.random());
				patrolPoint = Vector2f.add(center, (Vector2f) Utils.unitVectorAtAngle(angle).scale(dist), null);
				// moved out of the band round the star that TacticalModule.updateAvoidList keeps fleets out of
				PlanetAPI star = fleet.getContainingLocation() instanceof StarSystemAPI ? ((StarSystemAPI) fleet.getContainingLocation()).getStar() : null;
				float clear = star == null ? 0f : star.getRadius() + 500f + ARRIVED;
				if (star != null && Utils.getDistance(patrolPoint, star.getLocation()) < clear) {
					patrolPoint = Vector2f.add(star.getLocation(), (Vector2f) Utils.unitVectorAtAngle(angle).scale(clear), null);
				}
			}
			navModule.setDestination(patrolPoint);
			break;
		default:
			navModule.setDestination(targetHere ? target.getLocation() : null);
			break;
		}
	}
}
