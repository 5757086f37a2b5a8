/*
 * The battle: one shared instance holds the battle map, the two sides' fleet managers, every
 * object in the fight (ships, shots, missiles, objectives, planets, asteroids), the particles,
 * and one fog of war per side. Each frame it applies the queued adds and removes, advances
 * everything, finds collisions, drops what expired and keeps the map's rules; it draws the
 * objects layer by layer. A battle is started with startBattle(map, side0, side1).
 */
package com.fs.starfarer.combat;

import com.fs.graphics.GraphicsConfig;
import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.collision.CollisionChecker;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.ContrailEngine;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.MovingRay;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.collision.handler.DamageCollisionHandler;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.map.BattleMap;
import com.fs.starfarer.combat.overlay.FogOfWarGrid;
import com.fs.starfarer.renderers.damage.DebrisParticleSystem;
import com.fs.starfarer.renderers.damage.ShieldQuadrantOverlay;
import com.fs.starfarer.renderers.fx.HitGlowEffect;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.util.container.repo.ObjectRepository;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;

public class CombatEngine {
	private static final Logger log = Logger.getLogger(CombatEngine.class);
	private static CombatEngine instance = null;

	/** Seconds a ship that dealt damage stays visible through the fog (corner cheese). */
	public static final float ATTACKER_REVEAL_TIME = 3f;

	public static CombatEngine getInstance() {
		if (instance == null) {
			instance = new CombatEngine();
		}
		return instance;
	}

	/** Drops the shared instance, so the next battle starts from a fresh engine. */
	public static void destroyInstance() {
		if (instance != null) instance.cleanup();
		instance = null;
	}

	private static class HitGlow {
		HitGlowEffect effect;
		Ship ship;
		Vector2f offset;
	}

	private ObjectRepository objects = new ObjectRepository();
	private List<Object> toAdd = new ArrayList<Object>();
	private List<Object> toRemove = new ArrayList<Object>();
	private BattleMap map;
	private CombatFleetManager[] fleetManagers = new CombatFleetManager[2];
	private FogOfWarGrid[] fog = new FogOfWarGrid[2];
	private CombatViewport viewport;
	private CollisionChecker collisionChecker = new CollisionChecker();
	private DamageCollisionHandler rayHandler = new DamageCollisionHandler();
	private DynamicParticleGroup smoothParticles = new DynamicParticleGroup();
	private DynamicParticleGroup smokeParticles = new DynamicParticleGroup();
	private List<HitGlow> hitGlows = new ArrayList<HitGlow>();
	private FloatingTextManager floatingText = new FloatingTextManager();
	private DebrisParticleSystem debris = new DebrisParticleSystem();
	private ContrailEngine contrails = new ContrailEngine();
	private CloudSystem clouds = new CloudSystem("graphics/fx/cloud.png");
	private ShieldQuadrantOverlay shieldOverlay = new ShieldQuadrantOverlay();
	private Map<Ship, Float> recentAttackers = new HashMap<Ship, Float>();
	private List<CombatListener> listeners = new ArrayList<CombatListener>();
	private boolean paused = false;
	private boolean simulation = false;
	private int playerId = 0;
	private Ship playerShip;
	private float elapsed = 0f;
	private CombatHud combatUI;
	private List<BattleGroup> battleGroups = new ArrayList<BattleGroup>();

	// ----- setting up a battle -----

	/**
	 * Starts a battle on the map between the two sides: the map's queued content (objectives,
	 * planets, clouds) is placed, and each side gets its fog of war. Deploy ships through the
	 * fleet managers (deployAll or deploy) afterwards.
	 */
	public void startBattle(BattleMap map, CombatFleetManager side0, CombatFleetManager side1) {
		this.map = map;
		this.fleetManagers[0] = side0;
		this.fleetManagers[1] = side1;
		fog[0] = new FogOfWarGrid(map, 0);
		fog[1] = new FogOfWarGrid(map, 1);
		map.applyPendingChanges();
		// without a stencil buffer the damage overlays draw the simple way
		if (org.lwjgl.opengl.GL11.glGetInteger(org.lwjgl.opengl.GL11.GL_STENCIL_BITS) == 0) GraphicsConfig.simpleRendering = true;
		log.info("Battle started on a " + (int) map.getWidth() + " x " + (int) map.getHeight() + " map");
	}

	public void setCombatMap(BattleMap map) {
		this.map = map;
	}

	public BattleMap getCombatMap() {
		return map;
	}

	public void setFleetManager(int side, CombatFleetManager manager) {
		fleetManagers[side] = manager;
	}

	public CombatFleetManager getFleetManager(int side) {
		if (side < 0 || side >= fleetManagers.length) return null;
		return fleetManagers[side];
	}

	public CombatFleetManager getPlayerFleetManager() {
		return getFleetManager(playerId);
	}

	/** The manager of the side that fights the given one. */
	public CombatFleetManager getEnemyFleetManager(int side) {
		return getFleetManager(side == 0 ? 1 : 0);
	}

	/** The battle's objectives. */
	public List<BattleObjective> getObjectives() {
		return objects.getList(BattleObjective.class);
	}

	public CombatFleetManager getEnemyFleetManager() {
		return getFleetManager(1 - playerId);
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public Ship getPlayerShip() {
		return playerShip;
	}

	public void setPlayerShip(Ship playerShip) {
		this.playerShip = playerShip;
	}

	public CombatViewport getViewport() {
		return viewport;
	}

	public void setViewport(CombatViewport viewport) {
		this.viewport = viewport;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isSimulation() {
		return simulation;
	}

	public void setSimulation(boolean simulation) {
		this.simulation = simulation;
	}

	public void addCombatListener(CombatListener listener) {
		listeners.add(listener);
	}

	public void removeCombatListener(CombatListener listener) {
		listeners.remove(listener);
	}

	// ----- objects -----

	/** Queued; the object joins the battle at the start of the next frame (or executeAdds). */
	public void addObject(Object object) {
		toAdd.add(object);
	}

	/** Queued; the object leaves at the start of the next frame (or executeRemoves). */
	public void removeObject(Object object) {
		toRemove.add(object);
	}

	public void executeAdds() {
		if (toAdd.isEmpty()) return;
		List<Object> adding = new ArrayList<Object>(toAdd);
		toAdd.clear();
		for (Object o : adding) {
			if (objects.contains(o)) continue;
			if (o instanceof BaseEntity) ((BaseEntity) o).init();
			objects.add(o);
		}
	}

	public void executeRemoves() {
		if (toRemove.isEmpty()) return;
		List<Object> removing = new ArrayList<Object>(toRemove);
		toRemove.clear();
		for (Object o : removing) {
			if (!objects.contains(o)) continue;
			objects.remove(o);
			if (o instanceof BaseEntity) ((BaseEntity) o).cleanup();
		}
	}

	public ObjectRepository getObjects() {
		return objects;
	}

	public List<Ship> getShips() {
		return objects.getList(Ship.class);
	}

	public List<Missile> getMissiles() {
		return objects.getList(Missile.class);
	}

	public boolean isInPlay(Object object) {
		return objects.contains(object);
	}

	/** A ship still in the battle with hull left. */
	public boolean isShipAlive(Ship ship) {
		return ship != null && objects.contains(ship) && ship.isAlive();
	}

	// ----- the frame -----

	/**
	 * One frame: queued adds and removes, then (unless paused) every object advanced, the sides'
	 * bookkeeping, collisions, expired objects dropped; the map and the fog run every frame.
	 */
	public void advance(float amount) {
		advance(amount, null);
	}

	/** The same, handing the frame's input events to the battle map's plugins. */
	public void advance(float amount, InputEventList events) {
		executeRemoves();
		executeAdds();
		if (!paused) {
			elapsed += amount;
			List<Object> all = new ArrayList<Object>(objects.getList(Object.class));
			for (Object o : all) {
				if (o instanceof BaseEntity) ((BaseEntity) o).advance(amount);
			}
			for (CombatFleetManager manager : fleetManagers) {
				if (manager != null) manager.advance(amount);
			}
			collisionChecker.checkCollisions(all, amount);
			for (Object o : all) {
				if (o instanceof BaseEntity && ((BaseEntity) o).isExpired()) removeObject(o);
			}
			smoothParticles.advance(amount);
			smokeParticles.advance(amount);
			contrails.advance(amount);
			floatingText.advance(amount);
			shieldOverlay.decay(amount);
			advanceHitGlows(amount);
			Iterator<Map.Entry<Ship, Float>> it = recentAttackers.entrySet().iterator();
			while (it.hasNext()) {
				if (elapsed - it.next().getValue() > ATTACKER_REVEAL_TIME) it.remove();
			}
		}
		if (map != null) map.advance(amount, events);
		for (FogOfWarGrid sideFog : fog) {
			if (sideFog == null) continue;
			sideFog.updateVisibility();
			sideFog.advance(amount);
		}
		executeRemoves();
		executeAdds();
	}

	/** Traces a beam's ray for this frame and lets it hit the first thing in its way. */
	public void fireRay(MovingRay ray, float amount) {
		List<Object> all = objects.getList(Object.class);
		List<Ship> ships = new ArrayList<Ship>();
		List<Missile> missiles = new ArrayList<Missile>();
		List<Asteroid> asteroids = new ArrayList<Asteroid>();
		for (Object o : all) {
			if (o instanceof Ship) ships.add((Ship) o);
			else if (o instanceof Missile) missiles.add((Missile) o);
			else if (o instanceof Asteroid) asteroids.add((Asteroid) o);
		}
		CollisionChecker.Hit hit = collisionChecker.trace(ray.getFrom(), ray.getTo(), ray.getSource(), ray.getCollisionClass(), ships, missiles, asteroids);
		if (hit == null) return;
		ray.setHitPoint(hit.point);
		rayHandler.handleCollision(ray, hit.target, hit.point, false, false, amount);
	}

	// ----- drawing -----

	/** Draws the battle in world coordinates (the viewport's transform already set up; the map's renderBelow, then the starfield, come first). */
	public void render(CombatViewport viewport) {
		this.viewport = viewport;
		List<Object> all = objects.getList(Object.class);
		for (CombatLayer layer : CombatLayer.values()) {
			if (layer == CombatLayer.CLOUD_LAYER) clouds.render(viewport.getAlphaMult());
			if (layer == CombatLayer.CONTRAILS_LAYER) contrails.renderTrails(viewport.getAlphaMult());
			for (Object o : all) {
				if (!(o instanceof LayeredRenderable)) continue;
				@SuppressWarnings("unchecked")
				LayeredRenderable<CombatLayer, CombatViewport> renderable = (LayeredRenderable<CombatLayer, CombatViewport>) o;
				if (!renderable.getActiveLayers().contains(layer)) continue;
				if (o instanceof Ship && fog[playerId] != null && ((Ship) o).getOwner() != playerId
						&& !fog[playerId].isVisible((Ship) o)) continue;
				renderable.render(layer, viewport);
			}
			if (layer == CombatLayer.ABOVE_SHIPS_AND_MISSILES_LAYER) {
				smokeParticles.render(0f, 0f);
				smoothParticles.render(0f, 0f);
				for (HitGlow glow : hitGlows) glow.effect.render(glowPoint(glow), viewport.getAlphaMult());
				floatingText.render(viewport.getAlphaMult());
			}
		}
		if (map != null) map.renderAbove(viewport);
	}

	/** The screen-wide glow of shield hits near the view's edges; draw in screen coordinates. */
	public void renderInScreenCoords() {
		shieldOverlay.render();
	}

	// ----- effects -----

	public DynamicParticleGroup getSmoothParticles() {
		return smoothParticles;
	}

	public DynamicParticleGroup getSmokeParticles() {
		return smokeParticles;
	}

	public DebrisParticleSystem getDebrisSystem() {
		return debris;
	}

	public ContrailEngine getContrailEngine() {
		return contrails;
	}

	public FloatingTextManager getFloatingTextManager() {
		return floatingText;
	}

	public CloudSystem getCloudSystem() {
		return clouds;
	}

	public CollisionChecker getCollisionChecker() {
		return collisionChecker;
	}

	public ShieldQuadrantOverlay getShieldOverlay() {
		return shieldOverlay;
	}

	/** A flash of light of that size and colour, fading over duration seconds. */
	public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {
		int alpha = (int) Math.max(0, Math.min(255, color.getAlpha() * brightness));
		SmoothParticle particle = new SmoothParticle(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha), size);
		particle.setPos(loc.x, loc.y);
		particle.setVel(vel.x, vel.y);
		particle.setMaxAge(Math.max(0.05f, duration));
		particle.setRampUpPeriod(0.02f);
		smoothParticles.add(particle);
	}

	public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, Color color) {
		addHitParticle(loc, vel, size, brightness, 0.5f, color);
	}

	/**
	 * count sparks of the size (plus up to sizeRange) flying out in a cone of spread degrees around
	 * facing at minSpeed..maxSpeed, carried along by vel.
	 */
	public void addSparks(float size, float sizeRange, float facing, float spread, Vector2f vel,
						  float minSpeed, float maxSpeed, float x, float y, int count, Color color) {
		for (int i = 0; i < count; i++) {
			float angle = facing - spread / 2f + (float) Math.random() * spread;
			float speed = minSpeed + (float) Math.random() * (maxSpeed - minSpeed);
			double radians = Math.toRadians(angle);
			SmoothParticle particle = new SmoothParticle(color, size + (float) Math.random() * sizeRange);
			particle.setPos(x, y);
			particle.setVel(vel.x + (float) Math.cos(radians) * speed, vel.y + (float) Math.sin(radians) * speed);
			particle.setMaxAge(0.3f + (float) Math.random() * 0.4f);
			smoothParticles.add(particle);
		}
	}

	/** A glow where a shot struck a ship's armour, moving with the ship. */
	public void addHitGlow(Vector2f point, Ship ship, Color color, float sizeMult) {
		HitGlow glow = new HitGlow();
		glow.effect = new HitGlowEffect(color, sizeMult);
		glow.ship = ship;
		glow.offset = Vector2f.sub(point, ship.getLocation(), new Vector2f());
		hitGlows.add(glow);
	}

	private Vector2f glowPoint(HitGlow glow) {
		return Vector2f.add(glow.ship.getLocation(), glow.offset, new Vector2f());
	}

	private void advanceHitGlows(float amount) {
		Iterator<HitGlow> it = hitGlows.iterator();
		while (it.hasNext()) {
			HitGlow glow = it.next();
			glow.effect.advance(amount, glowPoint(glow), glow.ship);
			if (glow.effect.isDone()) it.remove();
		}
	}

	// ----- fog of war -----

	public FogOfWarGrid getFogOfWar(int side) {
		if (side < 0 || side >= fog.length) return null;
		return fog[side];
	}

	public FogOfWarGrid getPlayerPOVFog() {
		return getFogOfWar(playerId);
	}

	/** Ships that dealt damage in the last few seconds; fog does not hide them. */
	public Set<Ship> getRecentCornerCheeseTargets() {
		return new HashSet<Ship>(recentAttackers.keySet());
	}

	public void noteAttacker(Ship ship) {
		if (ship != null) recentAttackers.put(ship, elapsed);
	}

	// ----- events -----

	private List<CombatListener> listeners() {
		return new ArrayList<CombatListener>(listeners);
	}

	public void notifyDeployed(CombatFleetManager.DeployedFleetMember dfm) {
		for (CombatListener l : listeners()) l.fleetMemberDeployed(dfm);
	}

	public void notifyRetreated(CombatFleetManager.DeployedFleetMember dfm) {
		for (CombatListener l : listeners()) l.fleetMemberRetreated(dfm);
	}

	/** A ship lost its hull and is a hulk now. */
	public void notifyShipDisabled(Ship ship) {
		for (CombatListener l : listeners()) l.shipDisabled(ship);
	}

	/** A ship is gone for good: a fighter shot down, or a hulk that left the battle. */
	public void notifyShipDestroyed(Ship ship) {
		for (CombatListener l : listeners()) l.shipDestroyed(ship);
	}

	public void notifyFighterWingDestroyed(FighterWing wing) {
		for (CombatListener l : listeners()) l.fighterWingDestroyed(wing);
	}

	public void notifyObjectiveChangedOwner(int newOwner, BattleObjective objective) {
		log.info("Objective " + objective.getDisplayName() + " taken by side " + newOwner);
		for (CombatListener l : listeners()) l.objectiveChangedOwner(newOwner, objective);
	}

	/** A side gave one of its battle groups an order (the AI's admiral or the player). */
	public void notifyOrderGiven(int side, FleetAssignment2 assignment) {
		for (CombatListener l : listeners()) l.orderGiven(side, assignment);
	}

	public void notifyCaptured(FleetMember member) {
		for (CombatListener l : listeners()) l.fleetMemberCaptured(member);
	}

	// ----- the combat screen -----

	/** The HUD of the combat screen showing this battle; null when none does. */
	public CombatHud getCombatUI() {
		return combatUI;
	}

	public void setCombatUI(CombatHud combatUI) {
		this.combatUI = combatUI;
	}

	/** A battle group that was given an order; the latest one holding a ship is that ship's. */
	public void addBattleGroup(BattleGroup group) {
		battleGroups.add(group);
	}

	/** The battle group the ship was last ordered with, or null. */
	public BattleGroup getBattleGroup(Ship ship) {
		for (int i = battleGroups.size() - 1; i >= 0; i--) {
			for (CombatFleetManager.DeployedFleetMember member : battleGroups.get(i).getMembers()) {
				if (member.getShip() == ship) return battleGroups.get(i);
			}
		}
		return null;
	}

	public float getElapsedInCombat() {
		return elapsed;
	}

	private void cleanup() {
		for (Object o : objects.getList(Object.class)) {
			if (o instanceof BaseEntity) ((BaseEntity) o).cleanup();
		}
		objects.clear();
		toAdd.clear();
		toRemove.clear();
	}
}
