/*
 * A fleet on the campaign map: its members and their map views, cargo, commander, AI, movement
 * towards a destination, and the state of a jump between locations.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.campaign.BaseCampaignEntity;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.Faction;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class CampaignFleet extends BaseCampaignEntity implements CampaignFleetAPI {
	/** Travel speed in map units per second before the stats' speed multiplier. */
	public static final float BASE_SPEED = 200f;
	/** How fast the velocity turns towards the wanted one, in map units per second squared. */
	public static final float BASE_ACCELERATION = 400f;
	public static final float RADIUS = 20f;

	private FleetData fleetData = new FleetData();
	private CargoData cargo = new CargoData(false);
	private PersonAPI commander;
	private CampaignFleetAIAPI ai;
	private boolean aiMode = false;
	private MutableFleetStats stats = new MutableFleetStats();
	private transient CampaignFleetView fleetView;

	private Vector2f moveDestination = null;
	private float travelSpeed = BASE_SPEED;
	/** While above 0, other fleets do not engage this one; counts down in seconds. */
	private float noEngaging = 0f;

	private boolean inJumpTransition = false;
	private boolean inJumpTransitionWarpOutStage = false;
	private JumpPointAPI.JumpDestination jumpDestination;

	public CampaignFleet(Faction faction) {
		super(null);
		setFaction(faction);
	}

	@Override
	public boolean isPlayerFleet() {
		return this == CampaignEngine.getInstance().getPlayerFleet();
	}

	@Override
	public float getRadius() {
		return RADIUS;
	}

	public FleetData getFleetData() {
		return fleetData;
	}

	/** The first member, or null for an empty fleet. */
	public FleetMemberAPI getFlagship() {
		List<FleetMember> members = fleetData.getMembers();
		return members.isEmpty() ? null : members.get(0);
	}

	@Override
	public CargoData getCargo() {
		return cargo;
	}

	public PersonAPI getCommander() {
		return commander;
	}

	public void setCommander(PersonAPI commander) {
		this.commander = commander;
	}

	public CampaignFleetAIAPI getAI() {
		return ai;
	}

	public void setAI(CampaignFleetAIAPI ai) {
		this.ai = ai;
	}

	/** Switches AI control on or off without syncing the AI's state to the fleet. */
	public void setAIModeNoSync(boolean aiMode) {
		this.aiMode = aiMode;
	}

	public MutableFleetStats getStats() {
		return stats;
	}

	public CampaignFleetView getFleetView() {
		if (fleetView == null) fleetView = new CampaignFleetView(this);
		return fleetView;
	}

	/** The fleet knows who the player is when the player fleet's transponder is on. */
	public boolean knowsWhoPlayerIs() {
		CampaignFleet player = CampaignEngine.getInstance().getPlayerFleet();
		return player != null && player.isTransponderOn();
	}

	public void setNoEngaging(float seconds) {
		noEngaging = seconds;
	}

	public void setMoveDestinationOverride(float x, float y) {
		moveDestination = new Vector2f(x, y);
	}

	public float getTravelSpeed() {
		return travelSpeed;
	}

	/** Recomputes the travel speed from the stats' speed multiplier. */
	public void updateSpeedBonus() {
		travelSpeed = stats.getSpeedMult().computeEffective(BASE_SPEED);
	}

	public boolean isInHyperspaceTransition() {
		return inJumpTransition;
	}

	public void setInJumpTransition(boolean inJumpTransition) {
		this.inJumpTransition = inJumpTransition;
	}

	public void setInJumpTransitionWarpOutStage(boolean inJumpTransitionWarpOutStage) {
		this.inJumpTransitionWarpOutStage = inJumpTransitionWarpOutStage;
	}

	public void setJumpDestination(JumpPointAPI.JumpDestination jumpDestination) {
		this.jumpDestination = jumpDestination;
	}

	/**
	 * Steps the stats and member views, then turns the velocity towards the destination at the
	 * travel speed (towards a stop once there or with none) and moves by it.
	 */
	@Override
	public void advance(float amount) {
		super.advance(amount);
		stats.advance(Global.getSector().getClock().convertToDays(amount));
		getFleetView().advance(amount);
		if (noEngaging > 0) noEngaging -= amount;
		updateSpeedBonus();

		Vector2f loc = getLocation();
		Vector2f wanted = new Vector2f();
		if (moveDestination != null) {
			Vector2f.sub(moveDestination, loc, wanted);
			float dist = wanted.length();
			if (dist > 1f) {
				// Slows down on arrival instead of overshooting the destination.
				wanted.scale(Math.min(travelSpeed, dist / Math.max(amount, 0.001f)) / dist);
			} else {
				wanted.set(0, 0);
			}
		}
		Vector2f vel = getVelocity();
		Vector2f change = Vector2f.sub(wanted, vel, null);
		float maxChange = stats.getAccelerationMult().computeEffective(BASE_ACCELERATION) * amount;
		if (change.length() > maxChange && change.length() > 0) {
			change.scale(maxChange / change.length());
		}
		Vector2f.add(vel, change, vel);
		setLocation(loc.x + vel.x * amount, loc.y + vel.y * amount);
	}
}
