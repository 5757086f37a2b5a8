/*
 * Holds the rectangular combat bounds, queues map content (objectives, clouds, planets) until
 * applyPendingChanges spawns it, and each frame drives the registered updaters and plugins and
 * keeps ships within the bounds. applyPendingChanges hands this map to every updater and plugin,
 * runs the queued spawns, then calls the engine's executeRemoves and executeAdds, so plugins that
 * read the map in advance need it to have run first. advance runs updaters and plugins even while
 * paused, but hulk removal and the push back into bounds happen only when the engine is not
 * paused.
 */
package com.fs.starfarer.combat.map;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.campaign.CampaignPlanet;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.ai.CollisionMath;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.combat.terrain.AsteroidField;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.scene.TitleScene;
import com.fs.starfarer.util.input.InputEventList;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class BattleMap {

	/**
	 * Lets clampInside place a centered rectangle up to this many units past any edge.
	 */
	public static final float boundsMargin = 100.f;
	/**
	 * How far past any edge a hulk may drift before advance expires it.
	 */
	private static final float hulkRemovalMargin = 600f;
	
	/**
	 * Updaters only get setMap and advance(amount), while plugins also get input events and may
	 * render.
	 */
	private List<MapUpdater> updaters = new ArrayList<MapUpdater>();
	private List<PendingAction> pending = new ArrayList<PendingAction>();
	private List<MapPlugin> listeners = new ArrayList<MapPlugin>();
	private List<MapBoundsListener> boundsListeners = new ArrayList<MapBoundsListener>();
	
	/**
	 * Until setBounds replaces them, these give a 2000 by 2000 square centered on the origin.
	 */
	private float minX = -1000.f;
	private float maxX = 1000.f;
	private float minY = -1000.f;
	private float maxY = 1000.f;
	
	private String nebulaName = StarfarerSettings.getSpriteName("terrain", "nebula");
	private String nebulaMapName = StarfarerSettings.getSpriteName("terrain", "nebula_map");
	
	/**
	 * Returns a new vector each call, so callers may change it freely; x bounds -1000 to 3000 give
	 * a center x of 1000.
	 */
	public Vector2f getCenter() {
		return new Vector2f((maxX + minX)/2f, (maxY + minY)/2f);
	}
	
	public void addBoundsListener(MapBoundsListener listener) {
		boundsListeners.add(listener);
	}
	
	/**
	 * Min and max are not checked against each other, so swapped values make getWidth or getHeight
	 * negative; bounds listeners are not called here.
	 */
	public void setBounds(float minX, float maxX, float minY, float maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}
	
	public void setNebulaName(String nebulaName) {
		this.nebulaName = nebulaName;
	}
	public void setNebulaMapName(String nebulaMapName) {
		this.nebulaMapName = nebulaMapName;
	}
	
	public String getNebulaName() {
		return nebulaName;
	}
	public String getNebulaMapName() {
		return nebulaMapName;
	}
	
	public void applyPendingChanges() {
		for (MapUpdater updater : updaters) {
			updater.setMap(this);
		}
		// Iterating a copy lets a plugin add listeners during setMap without a
		// ConcurrentModificationException, but plugins added this way get no setMap in this pass.
		for (MapPlugin listener : new ArrayList<MapPlugin>(listeners)) {
			listener.setMap(this);
		}
		
		for (PendingAction action : pending) {
			action.spawn();
		}
		
		// Called after every queued spawn has run, removes before adds.
		CombatEngine.getInstance().executeRemoves();
		CombatEngine.getInstance().executeAdds();
	}
	
	public void renderBelow(CombatViewport vp) {
		// Only plugins that are TitleScene.RenderedMapPlugin draw; the copy keeps a plugin that
		// changes the list from breaking the loop.
		for (MapPlugin l : new ArrayList<MapPlugin>(listeners)) {
			if (l instanceof TitleScene.RenderedMapPlugin) {
				TitleScene.RenderedMapPlugin ll = (TitleScene.RenderedMapPlugin) l;
				ll.renderBelow(vp);
			}
		}
	}
	
	public void renderAbove(CombatViewport vp) {
		for (MapPlugin l : new ArrayList<MapPlugin>(listeners)) {
			if (l instanceof TitleScene.RenderedMapPlugin) {
				TitleScene.RenderedMapPlugin ll = (TitleScene.RenderedMapPlugin) l;
				ll.renderAbove(vp);
			}
		}
	}
	
	public void advance(float amount, InputEventList events) {
		for (MapUpdater updater : updaters) {
			updater.advance(amount);
		}

		for (MapPlugin listener : new ArrayList<MapPlugin>(listeners)) {
			listener.advance(amount, events);
		}
		
		// Updaters and plugins above still run while paused, but nothing below does.
		if (CombatEngine.getInstance().isPaused()) return;
		
		
		float centerX = (minX + maxX)/2f;
		float centerY = (minY + maxY)/2f;
		
		for (Ship s : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			Vector2f loc = s.getLocation();
			// wrecks drifting far outside the map are removed
			if (s.isHulk() && 
					(loc.x + hulkRemovalMargin < minX || loc.x - hulkRemovalMargin > maxX || 
					loc.y + hulkRemovalMargin < minY || loc.y - hulkRemovalMargin > maxY)) {
				// With minX -1000, a hulk at x -1700 gives -1100 < -1000 and expires, while one at
				// -1500 stays.
				s.expire();
			}
			
			// ships that left the map are pushed back inside, with their speed capped
			if (!s.isIgnoresMapBounds() && 
					!s.isRetreating() &&
					!s.isHulk() &&
					(loc.x < minX || loc.x > maxX || loc.y < minY || loc.y > maxY)) {
				
				Vector2f dir = CollisionMath.getDirectionIntoMap(loc, this);
				// Push strength is the largest of max speed, 1.2 times acceleration and 25; max
				// speed 100 with acceleration 150 gives 180.
				float speed = Math.max(Math.max(s.getMaxSpeed(), s.getAcceleration() * 1.2f), 25f);
				if (s.isEngineDisabled()) {
					// With engines disabled the push uses the ship's current speed instead, still
					// at least 25.
					speed = Math.max(25f, s.getVelocity().length());
				}
				// The push is added to velocity every frame the ship stays outside, so it keeps
				// building until the ship is back in bounds.
				dir.scale(amount * speed);
				Vector2f newVel = new Vector2f(s.getVelocity());
				// The sum is written back into the ship's own velocity vector.
				Vector2f.add(newVel, dir, s.getVelocity());
				
				float vlen = s.getVelocity().length();
				// At or above max(maxSpeed, 25), the speed is cut by 2 × speed × amount but not
				// below maxSpeed, keeping direction; maxSpeed 100, speed 180, amount 0.1 turns 150
				// into 114, and 120 would drop to 84 and be raised to 100.
				if (vlen >= Math.max(s.getMaxSpeed(), 25f)) {
					vlen -= (speed) * amount * 2f;
					if (vlen < s.getMaxSpeed()) vlen = s.getMaxSpeed();
					s.getVelocity().scale(vlen / s.getVelocity().length());
				}
				
				// Listeners are called on every frame the ship is outside, not once per exit.
				for (MapBoundsListener l : boundsListeners) {
					l.shipReachedMapBounds(s);
				}
			}
		}
	}
	
	public boolean isLocationInside(CombatEntity entity) {
		return isLocationInside(entity.getLocation());
	}
	
	/**
	 * Edges count as inside, which matches the strict tests in isOutsideBounds.
	 */
	public boolean isLocationInside(Vector2f loc) {
		return (loc.x >= minX && loc.x <= maxX && loc.y >= minY && loc.y <= maxY);
	}
	
	/**
	 * Keeps a w by h rectangle centered on loc from overshooting any edge by more than
	 * boundsMargin; with minX -1000, w 800 and loc.x -1400, loc.x becomes -700. If the map is
	 * narrower than w, the max checks run last and win.
	 */
	public void clampInside(Vector2f loc, float w, float h) {
		if (minX + w/2 > loc.x + boundsMargin) loc.x = (minX + w/2 - boundsMargin);
		if (minY + h/2 > loc.y + boundsMargin) loc.y = (minY + h/2 - boundsMargin);
		if (maxX - w/2 < loc.x - boundsMargin) loc.x = (maxX - w/2 + boundsMargin);
		if (maxY - h/2 < loc.y - boundsMargin) loc.y = (maxY - h/2 + boundsMargin);
	}
	
	public boolean isOutsideBounds(CombatEntity entity) {
		float x = entity.getLocation().x;
		float y = entity.getLocation().y;
		return (x > maxX || x < minX || y > maxY || y < minY);
	}
	
	/**
	 * A positive margin widens the accepted area and a negative one narrows it.
	 */
	public boolean isOutsideBounds(CombatEntity entity, float margin) {
		float x= entity.getLocation().x;
		float y= entity.getLocation().y;
		return (x > maxX + margin || x < minX - margin || y > maxY + margin || y < minY - margin);
	}
	
	/**
	 * Queued only; nothing appears until applyPendingChanges.
	 */
	public void addObjective(float x, float y, String pointName, BattleObjectiveAPI.Importance importance) {
		pending.add(new ObjectiveSpawn(x, y, pointName, importance));
	}
	
	public void addCloud(float x, float y, float radius) {
		pending.add(new CloudSpawn(x, y, radius));
	}

	/** Queued like the rest: the field puts its asteroids into the battle on applyPendingChanges. */
	public void addField(final AsteroidField field) {
		pending.add(new PendingAction() {
			public void spawn() {
				field.spawn(BattleMap.this);
			}
		});
	}
	
	public void addPlanet(float x, float y, String name, float radius, float size) {
		pending.add(new PlanetSpawn(new Vector2f(x, y), name, radius, size));
	}
	
	public void addBackgroundPlanet(float x, float y, String name, float radius, float size, boolean backlit) {
		pending.add(new PlanetSpawn(new Vector2f(x, y), name, radius, size, backlit));
	}
	
	/**
	 * spawn casts the planet to CampaignPlanet, so any other PlanetAPI implementation throws a
	 * ClassCastException there.
	 */
	public void addCampaignPlanet(float x, float y, PlanetAPI planet, float radius, float size, boolean backlit) {
		pending.add(new PlanetSpawn(new Vector2f(x, y), planet, radius, size, backlit));
	}
	
	public void addListener(MapPlugin listener) {
		listeners.add(listener);
	}
	
	/**
	 * Returns the live list, so changes to it affect the map directly.
	 */
	public List<MapPlugin> getListeners() {
		return listeners;
	}
	
	public void addUpdater(MapUpdater updater) {
		updaters.add(updater);
	}

	public float getWidth() {
		return maxX - minX;
	}

	public float getHeight() {
		return maxY - minY;
	}

	public float getMinX() {
		return minX;
	}

	public float getMaxX() {
		return maxX;
	}

	public float getMinY() {
		return minY;
	}

	public float getMaxY() {
		return maxY;
	}

	public static enum Edge {
		TOP, BOTTOM, LEFT, RIGHT;
	}
	
	public static interface MapBoundsListener {
		void shipReachedMapBounds(Ship ship);
	}
	

	/**
	 * Queued by the add methods and run by applyPendingChanges.
	 */
	private static interface PendingAction {
		void spawn();
	}
	
	private class ObjectiveSpawn implements PendingAction {
		private Vector2f position;
		private String name;
		private BattleObjectiveAPI.Importance importance;
		
		private ObjectiveSpawn(float x, float y, String name, BattleObjectiveAPI.Importance importance) {
			this.position = new Vector2f(x, y);
			this.name = name;
			this.importance = importance;
		}

		public void spawn() {
			CombatEngine.getInstance().addObject(new BattleObjective(name, position, importance));
		}
	}
	
	private class PlanetSpawn implements PendingAction {
		private Vector2f position;
		private String name;
		private PlanetAPI p;
		private float radius;
		private float size;
		/**
		 * Stays false for planets added through addPlanet.
		 */
		private boolean backlit = false;
		
		private PlanetSpawn(Vector2f loc, String name, float radius, float size) {
			this.position = loc;
			this.name = name;
			this.radius = radius;
			this.size = size;
		}
		public PlanetSpawn(Vector2f loc, PlanetAPI planet, float radius, float size, boolean backlit) {
			this.position = loc;
			p = planet;
			this.radius = radius;
			this.size = size;
			this.backlit = backlit;
		}
		public PlanetSpawn(Vector2f loc, String name, float radius, float size, boolean backlit) {
			this.position = loc;
			this.name = name;
			this.radius = radius;
			this.size = size;
			this.backlit = backlit;
		}

		public void spawn() {
			Planet planet;
			if (p != null) {
				// The campaign branch ignores name and builds the planet from a clone of the
				// campaign planet's spec and its light color.
				planet = new Planet(((CampaignPlanet) p).getGraphics().getPlanetSpec().clone(), radius, size, position);
				planet.setLightColorOverride(((CampaignPlanet) p).getLightColor());
			} else {
				planet = new Planet(name, radius, size, position);
			}
			// The backlit flag is what marks the planet as a background planet.
			planet.setBackgroundPlanet(backlit);
			CombatEngine.getInstance().addObject(planet);
		}
	}
	
	private class CloudSpawn implements PendingAction {
		private Vector2f position;
		private float radius;
		
		private CloudSpawn(float x, float y, float r) {
			this.position = new Vector2f(x, y);
			this.radius = r;
		}

		public void spawn() {
			// Clouds go to the engine's cloud system rather than its object list.
			CombatEngine.getInstance().getCloudSystem().spawnCloud(position, radius);
		}
	}
}
