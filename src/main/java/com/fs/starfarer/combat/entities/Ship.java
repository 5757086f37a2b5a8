/*
 * A ship in combat, built by ShipBuilder from a hull variant: stats, sprite, hull and armour grid,
 * flux, shield, weapons in groups, engines, fighter bays and a ship system. It flies on the
 * commands given to it each frame (giveCommand), fires its weapon groups, takes damage through
 * shields, armour and hull, and when its hull is gone explodes and stays on as a hulk.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.ai.ShipController;
import com.fs.starfarer.combat.CombatLayer;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.entities.ship.EngineController;
import com.fs.starfarer.combat.entities.ship.FluxTracker;
import com.fs.starfarer.combat.entities.ship.HealthTracker;
import com.fs.starfarer.combat.entities.ship.ShipStats;
import com.fs.starfarer.combat.entities.ship.effects.FighterBay;
import com.fs.starfarer.combat.entities.ship.effects.WeaponRenderable;
import com.fs.starfarer.combat.entities.ship.effects.WeaponSpriteUtil;
import com.fs.starfarer.combat.spatial.DamageInfo;
import com.fs.starfarer.combat.spatial.ExactBounds;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.combat.systems.ShieldSystem;
import com.fs.starfarer.combat.systems.ShipSystem;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullStyleSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShipSystemSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.damage.ArmorDamageOverlay;
import com.fs.starfarer.renderers.damage.EmpArcRenderer;
import com.fs.starfarer.renderers.fx.DetailedSmokeParticle;
import com.fs.starfarer.rpg.Person;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * Runs one ship through combat, frame by frame. advance first lets the AI queue commands, unless
 * the player flies the ship without autopilot. It then applies each queued command to velocity,
 * spin, shield, system, flux and weapon-group selection, and clears the queue. Last it moves the
 * ship and advances flux, shield, systems, weapons, bays and effects. Damage goes through
 * applyDamageInner: a hit inside an active shield's arc becomes flux, and any other hit goes
 * through the armour grid into hull hitpoints and nearby components. At zero hull becomeHulk
 * explodes the ship, notifies the engine and leaves a drifting hulk; a fighter is expired at once.
 */
public class Ship extends BaseEntity implements ShipAPI, CombatEntity, EmpArcRenderer.ArcTarget, ShipController {

	private static final Logger log = Logger.getLogger(Ship.class);

	/** What a command asks the ship to do this frame. */
	public static enum ShipCommandType {
		ACCELERATE,
		ACCELERATE_BACKWARDS,
		DECELERATE,
		TURN_LEFT,
		TURN_RIGHT,
		STRAFE_LEFT,
		STRAFE_RIGHT,
		FIRE,
		HOLD_FIRE,
		TOGGLE_SHIELD_OR_PHASE_CLOAK,
		USE_SYSTEM,
		VENT_FLUX,
		SELECT_GROUP,
		TOGGLE_AUTOFIRE,
		PULL_BACK_FIGHTERS,
		TRIGGER_AUTO_SLOWDOWN,
	}

	/** One command for one frame; the parameter is a target point (FIRE) or a group index. */
	public static class ShipCommand {
		private ShipCommandType type;
		/**
		 * A Vector2f target point for FIRE, or an Integer group index for SELECT_GROUP and
		 * TOGGLE_AUTOFIRE; the other types ignore it.
		 */
		private Object param;
		private boolean fromAI;

		public ShipCommand(ShipCommandType type, Object param) {
			// Commands built this way count as not from an AI.
			this(type, param, false);
		}

		public ShipCommand(ShipCommandType type, Object param, boolean fromAI) {
			this.type = type;
			this.param = param;
			this.fromAI = fromAI;
		}

		public ShipCommandType getType() {
			return type;
		}

		public Object getParam() {
			return param;
		}

		public boolean isFromAI() {
			return fromAI;
		}
	}

	private ShipStats stats;
	private HullVariantSpec variant;
	private HullSpec hullSpec;
	private String id;
	private String name;
	/**
	 * Every setOwner call in this class also overwrites this field.
	 */
	private int originalOwner;
	private Person originalCaptain;
	private Person captain;
	private Person fleetCommander;
	private FleetMemberAPI fleetMember;
	private boolean useModifiedStats;

	private Sprite sprite;
	private Color color = Color.white;
	private float maxViewOffset;
	/**
	 * The ship's size layer plus ABOVE_SHIPS_LAYER, fixed in the constructor; render branches on
	 * which of the two it is drawing.
	 */
	private EnumSet<CombatLayer> layers;

	private List<WeaponRenderable> modules = new ArrayList<WeaponRenderable>();
	private List<WeaponGroup> groups = new ArrayList<WeaponGroup>();
	private List<FighterBay> launchBays = new ArrayList<FighterBay>();
	private List<Vector2f> engineLocations = new ArrayList<Vector2f>();
	/**
	 * Commands queued since the last advance; that one frame uses them all and then clears the
	 * list.
	 */
	private List<ShipCommand> commands = new ArrayList<ShipCommand>();
	private List<Ship> childModules = new ArrayList<Ship>();
	private Ship parentStation;
	private WeaponSlot stationSlot;

	private ShieldSystem shield;
	private ShipSystem system;
	private ShipSystem travelDrive;
	private ArmorGrid armorGrid;
	private FluxTracker fluxTracker;
	private EngineController engineController;
	private ShipMalfunctionTracker malfunctionTracker;
	private ArmorDamageOverlay armorOverlay;
	private EmpArcRenderer empArcs;
	/**
	 * Seconds left before the EMP arc effect is dropped; each EMP hit resets it to 1.
	 */
	private float empTime = 0f;

	private ShipAIPlugin shipAI;
	private ShipwideAIFlags aiFlags = new ShipwideAIFlags();
	private FighterWing wing;
	private boolean wingLeader;
	private Ship shipTarget;
	private int selectedGroup = 0;
	/**
	 * True only within the frame a HOLD_FIRE command arrives; it is reset once the groups have
	 * advanced.
	 */
	private boolean holdFire = false;
	private boolean pullBackFighters = false;
	private boolean hulk = false;
	private boolean expired = false;
	private boolean retreating = false;
	private boolean landing = false;
	private boolean ignoresMapBounds = false;
	private boolean controlsLocked = false;
	private boolean drone = false;
	private boolean ally = false;
	private float currentCR = 0.7f;
	private float hulkTime = 0f;

	public Ship(ShipStats stats, HullVariantSpec variant, boolean useModifiedStats, Person original, String id) {
		this.stats = stats;
		this.variant = variant;
		this.hullSpec = variant.getHullSpec();
		this.useModifiedStats = useModifiedStats;
		this.captain = original;
		this.id = id;
		// A hull mass of 0 or less falls back to 100.
		setMass(hullSpec.getMass() > 0 ? hullSpec.getMass() : 100f);
		setCollisionClass(isFighter() ? CollisionClass.FIGHTER : CollisionClass.SHIP);
		layers = EnumSet.of(getHullLayer(), CombatLayer.ABOVE_SHIPS_LAYER);
		sprite = new Sprite(hullSpec.getSpriteSpec().getName());
		// The flux, engine and armour helpers are built here from the ship itself; shield, groups,
		// bays and weapons come later through the building setters.
		fluxTracker = new FluxTracker(this);
		engineController = new EngineController(this);
		armorGrid = new ArmorGrid(this);
		// the hull's ship system, if its spec is loaded
		if (hullSpec.getShipSystemId() != null) {
			ShipSystemSpec systemSpec = SpecStore.getSpec(ShipSystemSpec.class, hullSpec.getShipSystemId());
			// No system is made when its spec cannot be found. system then stays null, and the
			// uses in this class check for that.
			if (systemSpec != null) system = ShipSystem.create(this, systemSpec);
		}
	}

	private CombatLayer getHullLayer() {
		switch (hullSpec.getHullSize()) {
			case FIGHTER: return CombatLayer.FIGHTERS_LAYER;
			case DESTROYER: return CombatLayer.DESTROYERS_LAYER;
			case CRUISER: return CombatLayer.CRUISERS_LAYER;
			case CAPITAL_SHIP: return CombatLayer.CAPITAL_SHIPS_LAYER;
			// Frigates, and any size not listed, go in the frigate layer.
			default: return CombatLayer.FRIGATES_LAYER;
		}
	}

	public void init() {
		// The overlay is made only once, so later calls do nothing. Until init runs there is no
		// overlay, so armour damage is neither drawn nor passed to a listener.
		if (armorOverlay == null) {
			armorOverlay = new ArmorDamageOverlay(this);
			armorOverlay.init();
			armorGrid.setListener(armorOverlay);
		}
	}

	// ----- commands and flight -----

	public void giveCommand(ShipCommand command) {
		// A command takes effect only in the next advance, so commands must be queued before it
		// runs each frame.
		commands.add(command);
	}

	private boolean has(ShipCommandType type) {
		for (ShipCommand c : commands) {
			// True when any command queued this frame has the given type.
			if (c.type == type) return true;
		}
		return false;
	}

	public void advance(float amount) {
		if (expired) return;
		if (hulk) {
			hulkTime += amount;
			commands.clear();
			move(amount);
			// A hulk ignores commands and drifts, losing 10 percent of its speed per second: after
			// a 0.5 s frame its velocity is scaled by 0.95.
			getVelocity().scale(Math.max(0f, 1f - amount * 0.1f));
			return;
		}

		CombatEngine engine = CombatEngine.getInstance();
		// && binds before ||, so the AI runs for every ship but the player's, and for the player's
		// ship only while a combat UI exists with autopilot on.
		if (shipAI != null && (this != engine.getPlayerShip() || engine.getCombatUI() != null && engine.getCombatUI().isAutopilotOn())) {
			shipAI.advance(amount);
		}
		engineController.advance(amount);
		// A flamed-out engine blocks thrust, strafing, braking and changes to spin, but FIRE,
		// shield, system, vent and group commands still work.
		boolean engineOut = engineController.isFlamedOut();
		float maxSpeed = getMaxSpeed();
		float acc = getAcceleration();
		// Movement limits are read from the modified stats each frame, so stat changes take effect
		// at once.
		float dec = stats.getDeceleration().getModifiedValue();
		float maxTurn = stats.getMaxTurnRate().getModifiedValue();
		float turnAcc = stats.getTurnAcceleration().getModifiedValue();
		Vector2f forward = Utils.unitVectorAtAngle(getFacing());
		Vector2f side = Utils.unitVectorAtAngle(getFacing() + 90f);
		boolean engineUsed = false;
		boolean turning = false;

		Vector2f fireTarget = null;
		// The loop runs over a copy: a command added to the queue while another is handled is not
		// visited, and the clear below drops it.
		for (ShipCommand c : new ArrayList<ShipCommand>(commands)) {
			switch (c.type) {
				case ACCELERATE:
					if (!engineOut) { push(forward, acc * amount); engineUsed = true; }
					break;
				case ACCELERATE_BACKWARDS:
					// Backward thrust uses the deceleration stat, not acceleration.
					if (!engineOut) { push(forward, -dec * amount); engineUsed = true; }
					break;
				case STRAFE_LEFT:
					// Strafing pushes sideways at half the forward acceleration; STRAFE_LEFT
					// pushes along facing + 90 degrees and STRAFE_RIGHT against it.
					if (!engineOut) { push(side, acc * 0.5f * amount); engineUsed = true; }
					break;
				case STRAFE_RIGHT:
					if (!engineOut) { push(side, -acc * 0.5f * amount); engineUsed = true; }
					break;
				case DECELERATE:
				case TRIGGER_AUTO_SLOWDOWN:
					if (!engineOut) { slowDown(dec * amount); engineUsed = true; }
					break;
				case TURN_LEFT:
					// A turn command marks turning even with a flamed-out engine, so in that frame
					// the spin neither builds nor decays.
					if (!engineOut) setAngularVelocity(Math.min(maxTurn, getAngularVelocity() + turnAcc * amount));
					turning = true;
					break;
				case TURN_RIGHT:
					if (!engineOut) setAngularVelocity(Math.max(-maxTurn, getAngularVelocity() - turnAcc * amount));
					turning = true;
					break;
				case FIRE:
					// A FIRE without a Vector2f param is ignored, and the last valid FIRE in the
					// queue wins.
					if (c.param instanceof Vector2f) fireTarget = (Vector2f) c.param;
					break;
				case HOLD_FIRE:
					holdFire = true;
					break;
				case TOGGLE_SHIELD_OR_PHASE_CLOAK:
					if (shield != null) shield.toggle();
					break;
				case USE_SYSTEM:
					if (system != null) system.activate();
					break;
				case VENT_FLUX:
					fluxTracker.ventFlux();
					break;
				case SELECT_GROUP:
					// An index at or beyond the number of groups is ignored.
					if (c.param instanceof Integer && (Integer) c.param < groups.size()) selectedGroup = (Integer) c.param;
					break;
				case TOGGLE_AUTOFIRE:
					if (c.param instanceof Integer && (Integer) c.param < groups.size()) groups.get((Integer) c.param).toggle();
					break;
				case PULL_BACK_FIGHTERS:
					// Each PULL_BACK_FIGHTERS command flips the flag, so two in one frame cancel
					// out.
					pullBackFighters = !pullBackFighters;
					break;
			}
		}
		commands.clear();
		// The engine controller learns whether any thrust command ran. The engine loop sound plays
		// only then, and only if the hull style names one.
		engineController.setEngineUsed(engineUsed);
		if (engineUsed && getHullStyle() != null && getHullStyle().getEngineLoop() != null) {
			SoundPlayer.playLoopById(getHullStyle().getEngineLoop(), engineController, 1f, 1f, getLocation(), getVelocity());
		}

		if (!turning) {
			// without a turn command the ship stops turning
			float w = getAngularVelocity();
			float step = turnAcc * amount;
			// Example: a spin of 30 with a turn acceleration of 20 and a 0.5 s frame gives a step
			// of 10, so the spin drops to 20; at 10 or less it snaps to 0.
			if (Math.abs(w) <= step) setAngularVelocity(0f);
			else setAngularVelocity(w - Math.signum(w) * step);
		}
		// With the engine out, a spin above the limit is not cut back; only the no-turn decay
		// slows it.
		if (Math.abs(getAngularVelocity()) > maxTurn && !engineOut) {
			setAngularVelocity(Math.signum(getAngularVelocity()) * maxTurn);
		}
		float speed = getVelocity().length();
		if (speed > maxSpeed && speed > 0) {
			// Overspeed bleeds off gradually instead of being cut: at max 100, speed 150,
			// deceleration 50, acceleration 80 and a 0.1 s frame, speed becomes max(100, 150 - 8)
			// = 142.
			float newSpeed = Math.max(maxSpeed, speed - Math.max(dec, acc) * amount);
			getVelocity().scale(newSpeed / speed);
		}
		// The ship moves after the commands are handled, so this frame's thrust already counts
		// toward this frame's motion.
		move(amount);

		fluxTracker.advance(amount);
		if (shield != null) shield.advance(amount);
		if (system != null) system.advance(amount);
		if (travelDrive != null) travelDrive.advance(amount);

		for (int i = 0; i < groups.size(); i++) {
			WeaponGroup g = groups.get(i);
			Vector2f target = null;
			// Only the selected group gets the FIRE target, and no group gets it under hold fire;
			// the other groups advance with a null target.
			if (i == selectedGroup && fireTarget != null && !holdFire) target = fireTarget;
			g.advance(amount, target, holdFire);
		}
		// Hold fire lasts one frame, so a HOLD_FIRE command must be given every frame to keep it
		// on.
		holdFire = false;
		for (WeaponRenderable w : modules) {
			if (w instanceof BeamWeaponSystem) {
				BeamWeaponSystem weapon = (BeamWeaponSystem) w;
				// Grouped weapons are advanced by their group, so only weapons without a group are
				// advanced here.
				if (weapon.getGroup() == null) weapon.advance(amount);
			}
		}
		for (FighterBay bay : launchBays) {
			bay.advance(amount);
		}
		if (malfunctionTracker != null) {
			malfunctionTracker.update(amount);
		}
		if (armorOverlay != null) armorOverlay.update(amount);
		if (empArcs != null) {
			empArcs.advance(amount);
			empTime -= amount;
			// The EMP arcs are dropped one second after the last EMP hit, since each hit resets
			// empTime.
			if (empTime <= 0) empArcs = null;
		}
	}

	private void push(Vector2f dir, float dv) {
		getVelocity().x += dir.x * dv;
		getVelocity().y += dir.y * dv;
	}

	private void slowDown(float dv) {
		float speed = getVelocity().length();
		// Braking by dv: a speed of 10 with a dv of 4 scales velocity by 0.6, giving 6; any dv at
		// or above the speed stops the ship.
		if (speed <= dv || speed <= 0) {
			getVelocity().set(0, 0);
		} else {
			getVelocity().scale((speed - dv) / speed);
		}
	}

	private void move(float amount) {
		getLocation().x += getVelocity().x * amount;
		getLocation().y += getVelocity().y * amount;
		// Position and facing each move by their rate times the frame time, and facing is
		// normalised.
		setFacing(Utils.normalizeAngle(getFacing() + getAngularVelocity() * amount));
	}

	// ----- damage -----

	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean predictOnly, float damageMult, Object source) {
		// Direct damage never bypasses shields; damageMult is passed on as the frame time that
		// scales per-second damage.
		return applyDamageInner(point, damage, predictOnly, false, damageMult, source);
	}

	/**
	 * Damage per second (beams) is scaled by the frame time given as amount; a hit counts once.
	 * The shield takes what lands inside its arc as flux; the rest goes through the armour cells
	 * around the point into the hull, and damages the weapons and engines nearby.
	 */
	public DamageResult applyDamageInner(Vector2f point, DamageInfo damage, boolean predictOnly, boolean bypassShields, float amount, Object source) {
		DamageResult result = new DamageResult();
		result.setType(damage.getType());
		result.setTarget(this);
		// An expired ship takes no damage; the result still names the damage type and the target.
		if (expired) return result;
		// Any ship other than this one that deals damage is reported to the engine as an attacker.
		if (source instanceof Ship && source != this) CombatEngine.getInstance().noteAttacker((Ship) source);
		float dam = damage.getDamage() * damage.getMultiplier();
		// Example: a 300-per-second beam with a multiplier of 1 deals 4.8 over a 0.016 s frame.
		if (damage.isDps()) dam *= amount;
		// Damage of zero or less returns before the shield, armour or EMP are touched.
		if (dam <= 0) return result;
		result.setTotalDamage(dam);

		// The shield takes the hit only if it is on, the point is inside its arc, the ship is not
		// a hulk and bypassShields is false. The method then returns, so armour, hull and EMP are
		// left untouched.
		if (!bypassShields && !hulk && shield != null && shield.isOn() && shield.isWithinArc(point)) {
			float flux = dam * shield.getFluxPerPointOfDamage() * ShieldSystem.getShieldMult(damage.getType());
			result.setHitShield(true);
			result.setDamageToShields(flux);
			fluxTracker.increaseFlux(flux, true);
			// The impact glow is ten times the hit's share of max flux, capped at 1: 50 flux on a
			// capacity of 1000 gives 0.5. It is applied only when the engine has a viewport.
			if (CombatEngine.getInstance().getViewport() != null) CombatEngine.getInstance().getShieldOverlay().applyImpact(point, Math.min(1f, flux / Math.max(1f, fluxTracker.getMaxFlux()) * 10f));
			// A shield hit that brings flux to full starts an overload.
			if (fluxTracker.getCurrFlux() >= fluxTracker.getMaxFlux()) {
				fluxTracker.beginOverload();
			}
			return result;
		}

		// The damage type's armour multiplier and the DPS flag go to the armour grid, which
		// returns what gets past the armour into the hull.
		float armorMult = damage.getType() == DamageType.KINETIC ? 0.5f :
						  damage.getType() == DamageType.HIGH_EXPLOSIVE ? 2f : 1f;
		float hullDamage = armorGrid.applyDamage(point, dam, armorMult, damage.isDps(), result);
		result.setDamageToHull(hullDamage);
		// Hitpoints never go below 0.
		setHitpoints(Math.max(0f, getHitpoints() - hullDamage));
		// Nearby weapons and engines take the armour damage plus the hull damage.
		damageComponentsNear(point, result.getDamageToArmor() + hullDamage);
		if (damage.getEmpDamage() > 0) {
			// EMP goes into the weapons and engines around the hit, not the hull
			float emp = damage.getEmpDamage() * damage.getMultiplier() * (damage.isDps() ? amount : 1f);
			// The components near the hit take the EMP through their own applyDamage.
			for (HealthTracker.Disableable component : armorGrid.getComponentsNear(point)) component.applyDamage(emp, null);
			if (empArcs == null) empArcs = new EmpArcRenderer(this);
			empTime = 1f;
			result.setEmpDamage(emp);
		}
		// Only the hit that brings the hull to zero turns the ship into a hulk, since the hulk
		// check stops any later hit from doing so again.
		if (getHitpoints() <= 0 && !hulk) {
			becomeHulk();
		}
		return result;
	}

	/** Weapons and engines in the armour cells around the hit take its damage too. */
	private void damageComponentsNear(Vector2f point, float dam) {
		for (HealthTracker.Disableable component : armorGrid.getComponentsNear(point)) {
			component.applyDamage(dam, null);
		}
	}

	/** The hull is gone: the ship explodes, its weapons and engines stop, and it stays as a hulk. */
	public void becomeHulk() {
		// hulk is set first so that expire below, for fighters, reports the ship as destroyed.
		hulk = true;
		shipTarget = null;
		if (shield != null) shield.turnOff();
		for (WeaponRenderable w : modules) {
			if (w instanceof BeamWeaponSystem) ((BeamWeaponSystem) w).stopFiring();
		}
		// A wreck starts spinning at a random rate between -20 and 20 degrees per second.
		setAngularVelocity((float) (Math.random() * 40f - 20f));
		// The log line names the ship, or its hull name when it has no name, with the hull id and
		// side.
		log.info((isFighter() ? "Fighter shot down: " : "Ship destroyed, now a hulk: ") + (name != null ? name : hullSpec.getHullName())
				+ " (" + hullSpec.getHullId() + ", side " + getOwner() + ")");
		CombatEngine engine = CombatEngine.getInstance();
		explode();
		SoundPlayer.playSoundById("explosion_ship", 1f, 1f, getLocation(), getVelocity());
		engine.notifyShipDisabled(this);
		// A fighter gets both notices: disabled here, then destroyed through expire.
		if (isFighter()) {
			// a fighter does not stay as a wreck: it is gone
			expire();
		}
	}

	/** A flash and a cloud of smoke and sparks the size of the ship. */
	private void explode() {
		CombatEngine engine = CombatEngine.getInstance();
		float r = getCollisionRadius();
		// Two flashes, 4r and 2r across, and 30 sparks, all sized from the collision radius r.
		engine.addHitParticle(getLocation(), getVelocity(), r * 4f, 1f, 1f, new Color(255, 200, 120, 255));
		engine.addHitParticle(getLocation(), getVelocity(), r * 2f, 1f, 0.5f, Color.white);
		engine.addSparks(4f, 4f, 0f, 360f, getVelocity(), 20f, r * 3f, getLocation().x, getLocation().y, 30, new Color(255, 180, 80, 255));
		// Twelve smoke puffs start at random points within r of the centre, drift outward at 30
		// plus the ship's velocity and last 3 to 5 seconds.
		for (int i = 0; i < 12; i++) {
			DetailedSmokeParticle smoke = new DetailedSmokeParticle(new Color(80, 70, 60, 180), r, r * 2f);
			double a = Math.random() * Math.PI * 2;
			float d = (float) Math.random() * r;
			smoke.setPos(getLocation().x + (float) Math.cos(a) * d, getLocation().y + (float) Math.sin(a) * d);
			smoke.setVel(getVelocity().x + (float) Math.cos(a) * 30f, getVelocity().y + (float) Math.sin(a) * 30f);
			smoke.setAngle((float) Math.random() * 360f);
			smoke.setRotationSpeed((float) Math.random() * 40f - 20f);
			smoke.setMaxAge(3f + (float) Math.random() * 2f);
			engine.getSmokeParticles().add(smoke);
		}
	}

	public void applyCriticalMalfunction(Object component, boolean permanent) {
		// Only components that can be disabled are affected; anything else is ignored.
		if (component instanceof HealthTracker.Disableable) {
			((HealthTracker.Disableable) component).disable(permanent);
		}
	}

	public void notifyWeaponDisabled(BeamWeaponSystem weapon) {
		weapon.stopFiring();
	}

	// ----- CombatEntity: a ship ramming another -----

	public CollisionResponse notifyDealtDamage(Vector2f hitLoc, DamageResult result, Collidable info) {
		// A ship ramming something deals no damage of its own here, is not destroyed by the
		// contact and answers PASS_THROUGH.
		return CollisionResponse.PASS_THROUGH;
	}

	public DamageInfo getDamage(Vector2f cancelledVel, Collidable info) {
		return new DamageInfo(0f, false, DamageType.KINETIC);
	}

	public Ship getSource() {
		return this;
	}

	public boolean isDestroyedByCollision(Collidable info) {
		return false;
	}

	public boolean isFromMissile() {
		return false;
	}

	public void beforeCollidingWith(Collidable other) {
		// Collision notices are passed on to the ship system only.
		if (system != null) system.notifyBeforeCollision(other);
	}

	public void afterCollidingWith(Collidable other, float durationOfContact) {
		if (system != null) system.notifyAfterCollision(other, durationOfContact);
	}

	// ----- rendering -----

	public EnumSet<CombatLayer> getActiveLayers() {
		return layers;
	}

	public void render(CombatLayer layer, CombatViewport viewport) {
		if (expired) return;
		// The above-ships pass draws only the shield and the EMP arcs.
		if (layer == CombatLayer.ABOVE_SHIPS_LAYER) {
			if (shield != null) shield.render(viewport);
			if (empArcs != null) {
				GL11.glPushMatrix();
				GL11.glTranslatef(getLocation().x, getLocation().y, 0);
				empArcs.render(viewport.getAlphaMult());
				GL11.glPopMatrix();
			}
			return;
		}
		if (layer == CombatLayer.STATION_WEAPONS_LAYER) return;
		float alpha = viewport.getAlphaMult();
		engineController.render(alpha);
		// Drawing order in the hull layer: engines, weapon undersides, hull sprite, armour damage
		// overlay, then the weapons.
		for (WeaponRenderable w : modules) w.renderUnder(alpha);
		sprite.setAngle(getFacing() - 90f);
		// A hulk is drawn at half the ship colour's brightness, keeping its alpha.
		Color c = hulk ? new Color(color.getRed() / 2, color.getGreen() / 2, color.getBlue() / 2, color.getAlpha()) : color;
		sprite.setColor(c);
		sprite.setAlphaMult(alpha);
		sprite.renderAtCenter(getLocation().x, getLocation().y);
		if (armorOverlay != null) {
			GL11.glPushMatrix();
			GL11.glTranslatef(getLocation().x, getLocation().y, 0);
			armorOverlay.render(sprite, alpha);
			GL11.glPopMatrix();
		}
		for (WeaponRenderable w : modules) w.render(layer, viewport, alpha);
		// Weapon arcs are drawn only for the player's ship, and only when the selected group index
		// is valid.
		if (this == CombatEngine.getInstance().getPlayerShip() && selectedGroup < groups.size()) renderArcs(alpha);
	}

	private static Sprite arcSprite;

	/** The arcs of the flown ship's selected weapons, faint, at their slots. */
	private void renderArcs(float alpha) {
		// One arc sprite, loaded on first use, is shared by all ships.
		if (arcSprite == null) arcSprite = new Sprite("graphics/fx/weapon_arc.png");
		GL11.glPushMatrix();
		GL11.glTranslatef(getLocation().x, getLocation().y, 0);
		for (BeamWeaponSystem w : groups.get(selectedGroup).getWeapons()) {
			float r = w.getSpec().getDisplayArcRadius();
			// reaching out from the slot along the middle of its arc
			arcSprite.setSize(r, r);
			arcSprite.setCenter(r / 2f, 0f);
			// Each arc is drawn at a tenth of the current alpha.
			WeaponSpriteUtil.renderArcIndicator(arcSprite, w.getSlot(), this, alpha * 0.1f);
		}
		GL11.glPopMatrix();
	}

	/** Draws the weapons' slot covers; none of the shipped hulls has covers, so nothing shows. */
	public void renderSlotCovers(Object viewport, boolean under, float alphaMult) {
	}

	/** Masks drawing to the ship's outline through the stencil buffer (bit 2). */
	public void clipToBounds(int offsetX, int offsetY, boolean keep) {
		// A ship without visual bounds returns before touching the stencil.
		ExactBounds bounds = getVisualBounds();
		if (bounds == null) return;
		GL11.glEnable(GL11.GL_STENCIL_TEST);
		GL11.glColorMask(false, false, false, false);
		// With colour writes off, the fan from the ship's centre through each bound segment's ends
		// sets stencil bit 2 across the outline, rotated like the sprite.
		GL11.glStencilFunc(GL11.GL_ALWAYS, 2, 2);
		GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);
		GL11.glPushMatrix();
		GL11.glTranslatef(offsetX, offsetY, 0);
		GL11.glRotatef(getFacing() - 90f, 0, 0, 1);
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		GL11.glVertex2f(0, 0);
		for (ExactBounds.Segment s : bounds.getSegments()) {
			GL11.glVertex2f(s.p1.x, s.p1.y);
			GL11.glVertex2f(s.p2.x, s.p2.y);
		}
		GL11.glEnd();
		GL11.glPopMatrix();
		GL11.glColorMask(true, true, true, true);
		// After this, drawing shows only where bit 2 is set when keep is true, inside the hull, or
		// only where it is clear when keep is false, outside it. unclipToShip must follow to reset
		// the stencil.
		GL11.glStencilFunc(GL11.GL_EQUAL, keep ? 2 : 0, 2);
		GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
	}

	public void unclipToShip() {
		// Clears the whole stencil buffer to 0 and turns the test off, undoing clipToBounds.
		GL11.glClearStencil(0);
		GL11.glClear(GL11.GL_STENCIL_BUFFER_BIT);
		GL11.glDisable(GL11.GL_STENCIL_TEST);
	}

	public ExactBounds getVisualBounds() {
		return getExactBounds();
	}

	public Vector2f getRenderOffset() {
		return new Vector2f();
	}

	public boolean isExpired() {
		return expired;
	}

	/** The ship leaves the battle; a hulk leaving it is destroyed for good. */
	public void expire() {
		if (expired) return;
		// Repeated calls do nothing. Only a hulk's expiry tells the engine the ship is destroyed;
		// a ship that expires while still alive sends no notice.
		expired = true;
		if (hulk) CombatEngine.getInstance().notifyShipDestroyed(this);
	}

	public void cleanup() {
		// Only the fighter bays are cleaned up here.
		for (FighterBay bay : launchBays) bay.cleanup();
	}

	// ----- building (ShipBuilder) -----

	public void addFittedModule(WeaponRenderable weapon) {
		modules.add(weapon);
	}

	public void addGroup(WeaponGroup group) {
		groups.add(group);
		group.setShip(this);
	}

	public void addLaunchBay(FighterBay bay) {
		launchBays.add(bay);
	}

	public void setShield(ShieldSystem shield) {
		this.shield = shield;
	}

	public void setSystem(ShipSystem system) {
		this.system = system;
	}

	public void setTravelDrive(ShipSystem travelDrive) {
		this.travelDrive = travelDrive;
	}

	public void setMaxViewOffset(float maxViewOffset) {
		this.maxViewOffset = maxViewOffset;
	}

	public float getMaxViewOffset() {
		return maxViewOffset;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public void setColor(Color color) {
		this.color = color;
		// Only weapons already fitted get the colour.
		for (WeaponRenderable w : modules) w.setColor(color);
	}

	public void setOriginalCaptain(Person person) {
		this.originalCaptain = person;
		// Also makes the person the current captain.
		this.captain = person;
	}

	public Person getOriginalCaptain() {
		return originalCaptain;
	}

	public Person getCaptain() {
		return captain;
	}

	public void setFleetCommander(Person fleetCommander) {
		this.fleetCommander = fleetCommander;
	}

	public Person getFleetCommander() {
		return fleetCommander;
	}

	public void setFleetMember(FleetMemberAPI fleetMember) {
		this.fleetMember = fleetMember;
	}

	public FleetMemberAPI getFleetMember() {
		return fleetMember;
	}

	public void setOwner(int owner) {
		super.setOwner(owner);
		// Every owner change also overwrites originalOwner.
		this.originalOwner = owner;
	}

	public int getOriginalOwner() {
		return originalOwner;
	}

	public void setMalfunctionTracker(ShipMalfunctionTracker tracker) {
		this.malfunctionTracker = tracker;
	}

	// ----- what other parts read -----

	public ShipStats getStats() {
		return stats;
	}

	public ShipStats getMutableStats() {
		// The same object as getStats returns.
		return stats;
	}

	public HullVariantSpec getVariant() {
		return variant;
	}

	public HullVariantSpec getSpec() {
		return variant;
	}

	public HullSpec getHullSpec() {
		return hullSpec;
	}

	public HullSize getHullSize() {
		return hullSpec.getHullSize();
	}

	public HullStyleSpec getHullStyle() {
		return hullSpec.getHullStyle();
	}

	public Sprite getSprite() {
		return sprite;
	}

	public List<WeaponRenderable> getModules() {
		return modules;
	}

	public List<BeamWeaponSystem> getUsableWeapons() {
		// A new list each call, holding the weapons that are not disabled and not in decorative
		// slots.
		List<BeamWeaponSystem> result = new ArrayList<BeamWeaponSystem>();
		for (WeaponRenderable w : modules) {
			if (w instanceof BeamWeaponSystem && !w.isDisabled() && !w.getSlot().isDecorative()) {
				result.add((BeamWeaponSystem) w);
			}
		}
		return result;
	}

	public List<WeaponGroup> getWeaponGroups() {
		return groups;
	}

	public WeaponGroup getWeaponGroup(int index) {
		// An index out of range gives null instead of throwing.
		if (index < 0 || index >= groups.size()) return null;
		return groups.get(index);
	}

	public int getSelectedGroup() {
		return selectedGroup;
	}

	public List<FighterBay> getLaunchBays() {
		return launchBays;
	}

	public int getNumFighterBays() {
		// The bay count comes from the hull spec, not from the launch bays actually added.
		return hullSpec.getFighterBays();
	}

	public List<Vector2f> getEngineLocations() {
		return engineLocations;
	}

	public EngineController getEngineController() {
		return engineController;
	}

	public ArmorGrid getArmorGrid() {
		return armorGrid;
	}

	public FluxTracker getFluxTracker() {
		return fluxTracker;
	}

	public float getFluxLevel() {
		return fluxTracker.getFluxLevel();
	}

	public float getCurrFlux() {
		return fluxTracker.getCurrFlux();
	}

	public float getMaxFlux() {
		return fluxTracker.getMaxFlux();
	}

	public float getFluxCapacity() {
		return fluxTracker.getMaxFlux();
	}

	public float getFluxAvailable() {
		// The unused part of flux capacity; getEnergy returns the same value.
		return fluxTracker.getMaxFlux() - fluxTracker.getCurrFlux();
	}

	public float getEnergy() {
		return getFluxAvailable();
	}

	public ShieldSystem getShield() {
		return shield;
	}

	public boolean isShieldOn() {
		return shield != null && shield.isOn();
	}

	public ShipSystem getSystem() {
		return system;
	}

	public ShipSystem getTravelDrive() {
		return travelDrive;
	}

	/** The phase cloak is the ship system of a PHASE-shield hull. */
	public ShipSystem getPhaseCloak() {
		// Only a hull whose shield spec is PHASE has its ship system treated as a phase cloak;
		// otherwise this returns null, so isPhased is false.
		if (hullSpec.getShieldSpec() != null && hullSpec.getShieldSpec().getType() == ShieldAPI.ShieldType.PHASE) {
			return system;
		}
		return null;
	}

	public boolean isPhased() {
		ShipSystem cloak = getPhaseCloak();
		return cloak != null && cloak.isActive();
	}

	public float getMaxSpeed() {
		return stats.getMaxSpeed().getModifiedValue();
	}

	public float getAcceleration() {
		return stats.getAcceleration().getModifiedValue();
	}

	public boolean isEngineDisabled() {
		return engineController.isFlamedOut();
	}

	public boolean isFighter() {
		return hullSpec.getHullSize() == HullSize.FIGHTER;
	}

	public boolean isFrigate() {
		return hullSpec.getHullSize() == HullSize.FRIGATE;
	}

	public boolean isCarrier() {
		// A carrier is any hull whose spec gives it fighter bays.
		return getNumFighterBays() > 0;
	}

	public boolean isDrone() {
		return drone;
	}

	public void setDrone(boolean drone) {
		this.drone = drone;
	}

	public boolean isHulk() {
		return hulk;
	}

	public boolean isAlive() {
		// A ship counts as alive only while it is neither a hulk nor expired.
		return !hulk && !expired;
	}

	public boolean isRetreating() {
		return retreating;
	}

	public void setRetreating(boolean retreating) {
		this.retreating = retreating;
	}

	public boolean isLanding() {
		return landing;
	}

	public void setLanding(boolean landing) {
		this.landing = landing;
	}

	public boolean isIgnoresMapBounds() {
		return ignoresMapBounds;
	}

	public void setIgnoresMapBounds(boolean ignoresMapBounds) {
		this.ignoresMapBounds = ignoresMapBounds;
	}

	public boolean controlsLocked() {
		return controlsLocked;
	}

	public void setControlsLocked(boolean controlsLocked) {
		this.controlsLocked = controlsLocked;
	}

	public boolean isHoldFire() {
		return holdFire;
	}

	public boolean isPullBackFighters() {
		return pullBackFighters;
	}

	public void setPullBackFighters(boolean pullBackFighters) {
		this.pullBackFighters = pullBackFighters;
	}

	public boolean isAlly() {
		return ally;
	}

	public void setAlly(boolean ally) {
		this.ally = ally;
	}

	/** A ship without weapons that can fire counts as non-combat; with fighters too, if asked. */
	public boolean isNonCombat(boolean considerFighters) {
		// Any usable weapon makes it a combat ship; with considerFighters, so does any launch bay.
		if (!getUsableWeapons().isEmpty()) return false;
		if (considerFighters && !launchBays.isEmpty()) return false;
		return true;
	}

	public float getCurrentCR() {
		return currentCR;
	}

	public void setCurrentCR(float currentCR) {
		this.currentCR = currentCR;
	}

	public ShipAIPlugin getShipAI() {
		return shipAI;
	}

	public void setShipAI(ShipAIPlugin shipAI) {
		this.shipAI = shipAI;
	}

	/** The flags this ship's AI parts leave for each other. */
	public ShipwideAIFlags getAIFlags() {
		return aiFlags;
	}

	/** The wing a fighter flies in; null for other ships. */
	public FighterWing getWing() {
		return wing;
	}

	public void setWing(FighterWing wing) {
		this.wing = wing;
	}

	public boolean isWingLeader() {
		return wingLeader;
	}

	public void setWingLeader(boolean wingLeader) {
		this.wingLeader = wingLeader;
	}

	public Ship getShipTarget() {
		return shipTarget;
	}

	public void setShipTarget(Ship shipTarget) {
		this.shipTarget = shipTarget;
	}

	/**
	 * Seconds until the next fighter of the first bay is ready, 0 without bays. For a fighter: how
	 * long it can stay out before it must go back for a refit - no time left once its hull is down
	 * to a third.
	 */
	public float getFighterTimeBeforeRefit() {
		// A fighter at or below a third of its max hull gets 0, otherwise Float.MAX_VALUE: with a
		// max of 300, 100 left gives 0.
		if (isFighter()) return getHitpoints() <= getMaxHitpoints() / 3f ? 0f : Float.MAX_VALUE;
		float t = 0f;
		// For other ships the value is the longest wait over all their bays.
		for (FighterBay bay : launchBays) t = Math.max(t, bay.getTimeUntilNextFighter());
		return t;
	}

	public Ship getParentStation() {
		return parentStation;
	}

	public void setParentStation(Ship parentStation) {
		this.parentStation = parentStation;
	}

	public WeaponSlot getStationSlot() {
		return stationSlot;
	}

	public void setStationSlot(WeaponSlot stationSlot) {
		this.stationSlot = stationSlot;
	}

	public List<Ship> getChildModules() {
		return childModules;
	}

	public float getHulkTime() {
		return hulkTime;
	}

	public boolean isUseModifiedStats() {
		return useModifiedStats;
	}

	public FleetMember getMember() {
		// Null when the fleet member is some other FleetMemberAPI implementation.
		return fleetMember instanceof FleetMember ? (FleetMember) fleetMember : null;
	}

	public ArmorDamageOverlay getArmorOverlay() {
		return armorOverlay;
	}

	public EmpArcRenderer getEmpArcs() {
		return empArcs;
	}
}
