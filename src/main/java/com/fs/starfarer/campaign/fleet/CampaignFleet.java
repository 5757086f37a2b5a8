/*
 * A fleet on the campaign map: its members and their map views, cargo, commander, AI, logistics
 * (supplies, fuel, repairs by the day), its size and sensors from its ships, movement towards a
 * destination, the state of a jump between locations, and for the player fleet the daily accident
 * check.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.campaign.BaseCampaignEntity;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.campaign.accidents.Accident;
import com.fs.starfarer.campaign.accidents.AccidentRisk;
import com.fs.starfarer.campaign.accidents.CargoOverloadAccident;
import com.fs.starfarer.campaign.accidents.CrAccidentRisk;
import com.fs.starfarer.campaign.accidents.CrewOverloadRisk;
import com.fs.starfarer.campaign.accidents.FleetSizeAccidentRisk;
import com.fs.starfarer.campaign.accidents.FuelAccidentRisk;
import com.fs.starfarer.campaign.accidents.SupplyAccidentRisk;
import com.fs.starfarer.campaign.accidents.SupplyShortageRisk;
import com.fs.starfarer.campaign.accidents.WingAccidentRisk;
import com.fs.starfarer.campaign.ai.ModularFleetAI;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

public class CampaignFleet extends BaseCampaignEntity implements CampaignFleetAPI {
	/** Travel speed in map units per second before the stats' speed multiplier. */
	public static final float BASE_SPEED = 200f;
	/** How fast the velocity turns towards the wanted one, in map units per second squared. */
	public static final float BASE_ACCELERATION = 400f;
	/** The radius of a fleet of one ship. */
	public static final float RADIUS = 20f;

	private FleetData fleetData = new FleetData(this);
	private CargoData cargo = new CargoData(false);
	private LogisticsModule logistics;
	private SectorEntityToken interactionTarget;
	private transient BattleAPI battle;
	/** In-game days since the fleet last had supplies, and since the last accident check. */
	private float daysWithoutSupplies = 0f;
	private float daysSinceAccidentCheck = 0f;
	private transient Random accidentRandom = new Random();
	/** The direction the fleet last moved in, which its ships face. */
	private float facing = 0f;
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
		cargo.setFleet(this);
		logistics = new LogisticsModule(this);
		commander = new Person("steady");
	}

	@Override
	public boolean isPlayerFleet() {
		return this == CampaignEngine.getInstance().getPlayerFleet();
	}

	/** Grows with the ships as an area does: RADIUS times the square root of their number. */
	@Override
	public float getRadius() {
		return RADIUS * (float) Math.sqrt(Math.max(1, getMembers().size()));
	}

	/**
	 * The sensors from the ships and the settings: the profile (how far off the fleet is seen) is
	 * its fleet points times sensorProfilePerFleetPoint, the strength (how far it sees) is
	 * fleetSensorStrength.
	 */
	public void updateSensors() {
		setSensorProfile(getFleetPoints() * StarfarerSettings.getFloat("sensorProfilePerFleetPoint"));
		setSensorStrength(StarfarerSettings.getFloat("fleetSensorStrength"));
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

	public List<FleetMember> getMembers() {
		return fleetData.getMembers();
	}

	/** The members that can be deployed in a fight (not mothballed), in fleet order. */
	public List<FleetMember> getCombatReadyMembers() {
		List<FleetMember> result = new ArrayList<FleetMember>();
		for (FleetMember member : getMembers()) {
			if (member.canBeDeployedForCombat()) result.add(member);
		}
		return result;
	}

	public int getFleetPoints() {
		return fleetData.getFleetPointsUsed();
	}

	public LogisticsModule getLogistics() {
		return logistics;
	}

	public float getTotalSupplyCostPerDay() {
		return logistics.getTotalSuppliesPerDay();
	}

	/** The fleet data's figures are computed on demand, so there is nothing to bring up to date. */
	public void forceSync() {
	}

	/** The battle the fleet is fighting in; null outside one. */
	public BattleAPI getBattle() {
		return battle;
	}

	public void setBattle(BattleAPI battle) {
		this.battle = battle;
	}

	/** Hostile when the faction of this fleet stands at hostile towards the entity's. */
	public boolean isHostileTo(SectorEntityToken other) {
		if (other == null || other.getFaction() == null) return false;
		return getFaction().getRelationshipLevel(other.getFaction().getId()) == RepLevel.HOSTILE;
	}

	/** Friendly when the faction of this fleet stands at favorable or better towards the entity's. */
	public boolean isFriendlyTo(SectorEntityToken other) {
		if (other == null || other.getFaction() == null) return false;
		return getFaction().isAtWorst(other.getFaction(), RepLevel.FAVORABLE);
	}

	public boolean isAIMode() {
		return aiMode;
	}

	public SectorEntityToken getInteractionTarget() {
		return interactionTarget;
	}

	public void setInteractionTarget(SectorEntityToken interactionTarget) {
		this.interactionTarget = interactionTarget;
	}

	/** Queues an assignment with the fleet's AI (fleets without an AI ignore it). */
	public void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays) {
		if (ai instanceof ModularFleetAI) {
			((ModularFleetAI) ai).getAssignmentModule().addAssignment(assignment, target, maxDurationInDays, null);
		}
	}

	/** Takes the fleet off the map and tells the listeners why. */
	public void despawn(CampaignEventListener.FleetDespawnReason reason, Object param) {
		if (getContainingLocation() != null) getContainingLocation().removeEntity(this);
		setExpired(true);
		CampaignEngine.getInstance().reportFleetDespawned(this, reason, param);
	}

	public float getDaysWithoutSupplies() {
		return daysWithoutSupplies;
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

	public boolean isNoEngaging() {
		return noEngaging > 0;
	}

	public void setMoveDestinationOverride(float x, float y) {
		moveDestination = new Vector2f(x, y);
	}

	public void setMoveDestination(float x, float y) {
		moveDestination = new Vector2f(x, y);
	}

	public Vector2f getMoveDestination() {
		return moveDestination;
	}

	public void clearMoveDestination() {
		moveDestination = null;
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
		updateSensors();
		super.advance(amount);
		float days = Global.getSector().getClock().convertToDays(amount);
		stats.advance(days);
		getFleetView().advance(amount);
		if (ai instanceof ModularFleetAI && aiMode) {
			((ModularFleetAI) ai).advance(amount);
		}
		logistics.advance(days);
		if (isPlayerFleet()) checkAccidents(days);
		if (noEngaging > 0) noEngaging -= amount;
		updateSpeedBonus();

		Vector2f loc = getLocation();
		Vector2f wanted = new Vector2f();
		float acceleration = stats.getAccelerationMult().computeEffective(BASE_ACCELERATION);
		if (moveDestination != null) {
			Vector2f.sub(moveDestination, loc, wanted);
			float dist = wanted.length();
			if (dist > 1f) {
				// Slows down on arrival instead of overshooting the destination: no faster than
				// it can still stop in the distance left.
				float speed = Math.min(travelSpeed, (float) Math.sqrt(2f * acceleration * dist));
				wanted.scale(Math.min(speed, dist / Math.max(amount, 0.001f)) / dist);
			} else {
				wanted.set(0, 0);
			}
		}
		Vector2f vel = getVelocity();
		Vector2f change = Vector2f.sub(wanted, vel, null);
		float maxChange = acceleration * amount;
		if (change.length() > maxChange && change.length() > 0) {
			change.scale(maxChange / change.length());
		}
		Vector2f.add(vel, change, vel);
		setLocation(loc.x + vel.x * amount, loc.y + vel.y * amount);
	}

	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return EnumSet.of(CampaignEngineLayers.FLEETS);
	}

	/**
	 * Draws the members in a small cluster around the fleet's place, facing where the fleet moves,
	 * each with its engine flames, in the faction's colour.
	 */
	@Override
	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
		if (getVelocity().length() > 1f) facing = Utils.computeAngle(getVelocity());
		float alpha = viewport.getAlphaMult() * getSensorFaderBrightness();
		if (alpha <= 0) return;
		Color color = getFaction().getColor();
		int i = 0;
		for (CampaignFleetMemberView view : getFleetView().getViews()) {
			// members sit on a small ring around the centre, the flagship in the middle
			float offsetX = 0, offsetY = 0;
			if (i > 0) {
				Vector2f offset = (Vector2f) Utils.unitVectorAtAngle(facing + 180f + (i % 2 == 0 ? 1 : -1) * 40f * ((i + 1) / 2)).scale(RADIUS * 0.8f);
				offsetX = offset.x;
				offsetY = offset.y;
			}
			view.render(offsetX, offsetY, facing, color, alpha);
			i++;
		}
	}

	/**
	 * Once a day the player fleet's accident risks are assessed over its fleet data, its cargo and
	 * the days it has gone without supplies; each accident goes to the campaign UI's report.
	 */
	private void checkAccidents(float days) {
		if (cargo.getSupplies() > 0) {
			daysWithoutSupplies = 0f;
		} else {
			daysWithoutSupplies += days;
		}
		daysSinceAccidentCheck += days;
		if (daysSinceAccidentCheck < 1f) return;
		daysSinceAccidentCheck -= 1f;
		for (Accident accident : assessAccidents()) {
			CampaignEngine.getInstance().getCampaignUI().showAccidentReport(accident);
		}
	}

	/** Every risk's accident for today (the losses are already applied). */
	public List<Accident> assessAccidents() {
		if (accidentRandom == null) accidentRandom = new Random();
		AccidentRisk.AccidentContext context = new AccidentRisk.AccidentContext();
		context.daysWithoutSupplies = daysWithoutSupplies;
		AccidentRisk[] risks = {
				new SupplyShortageRisk(fleetData, cargo, accidentRandom),
				new SupplyAccidentRisk(fleetData, cargo, accidentRandom),
				new CrAccidentRisk(fleetData, cargo, accidentRandom),
				new FuelAccidentRisk(fleetData, cargo, accidentRandom),
				new CargoOverloadAccident(fleetData, cargo, accidentRandom),
				new CrewOverloadRisk(fleetData, cargo, accidentRandom),
				new FleetSizeAccidentRisk(fleetData, cargo, accidentRandom),
				new WingAccidentRisk(fleetData, cargo, accidentRandom),
		};
		List<Accident> result = new ArrayList<Accident>();
		for (AccidentRisk risk : risks) {
			Accident accident = risk.assess(context);
			if (accident != null) result.add(accident);
		}
		return result;
	}
}
