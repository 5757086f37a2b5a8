/*
 * A place on the campaign map that holds entities: hyperspace or a star system. Entities live in
 * an object repository (the engine listens to it to keep its id map current). Each frame the
 * location moves orbiting entities, advances every entity and drops expired ones; render draws
 * the entities layer by layer and then their map indicators; renderStarfield draws stars over the
 * view (the combat's StarfieldBackground, kept covering the engine's viewport). The location has
 * no background art, so renderBG draws nothing.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.RingBandAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.campaign.procgen.Constellation;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.StarfieldBackground;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.util.DoNotObfuscate;
import com.fs.util.container.repo.ObjectRepository;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public abstract class BaseLocation implements LocationAPI, DoNotObfuscate {
	private ObjectRepository objects = new ObjectRepository();
	private String name;
	/** Where the location sits on the hyperspace map. */
	private Vector2f location = new Vector2f();
	private Constellation constellation;
	private transient boolean activeThisFrame = true;
	/** The stars behind the entities, about this many per 10000 square units. */
	private static final float STAR_DENSITY = 0.2f;
	private transient StarfieldBackground starfield;

	public ObjectRepository getObjects() {
		return objects;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Vector2f getLocation() {
		return location;
	}

	public abstract boolean isHyperspace();

	public boolean isHyperspaceMode() {
		return isHyperspace();
	}

	public Constellation getConstellation() {
		return constellation;
	}

	public void setConstellation(Constellation constellation) {
		this.constellation = constellation;
	}

	public boolean isInConstellation() {
		return constellation != null;
	}

	public boolean isActiveThisFrame() {
		return activeThisFrame;
	}

	public void setActiveThisFrame(boolean activeThisFrame) {
		this.activeThisFrame = activeThisFrame;
	}

	public void addEntity(SectorEntityToken entity) {
		addObject(entity);
	}

	public void removeEntity(SectorEntityToken entity) {
		removeObject(entity);
	}

	/** Adds the object and, when it is an entity, makes this its containing location. */
	public void addObject(Object obj) {
		if (obj instanceof BaseCampaignEntity) {
			((BaseCampaignEntity) obj).setContainingLocation(this);
		}
		objects.add(obj);
	}

	public void removeObject(Object obj) {
		objects.remove(obj);
	}

	public <T> List<T> getEntities(Class<T> type) {
		return objects.getList(type);
	}

	public List<SectorEntityToken> getAllEntities() {
		return objects.getList(SectorEntityToken.class);
	}

	public SectorEntityToken getEntityById(String id) {
		if (id == null) return null;
		for (SectorEntityToken entity : getAllEntities()) {
			if (id.equals(entity.getId())) return entity;
		}
		return null;
	}

	public List<SectorEntityToken> getEntitiesWithTag(String tag) {
		List<SectorEntityToken> result = new ArrayList<SectorEntityToken>();
		for (SectorEntityToken entity : getAllEntities()) {
			if (entity.hasTag(tag)) result.add(entity);
		}
		return result;
	}

	public List<PlanetAPI> getPlanets() {
		return objects.getList(PlanetAPI.class);
	}

	/** Input reaches the entities only through their own scripts, which also run while paused. */
	public void advanceEvenIfPaused(float amount, InputEventList events) {
		for (BaseCampaignEntity entity : getEntities(BaseCampaignEntity.class)) {
			entity.advanceEvenIfPaused(amount);
		}
	}

	/** Moves orbits first, then advances each entity and its map indicator; expired entities are removed. */
	public void advance(float amount, InputEventList events) {
		for (BaseCampaignEntity entity : getEntities(BaseCampaignEntity.class)) {
			if (entity.getOrbit() != null) entity.getOrbit().advance(amount);
		}
		for (BaseCampaignEntity entity : getEntities(BaseCampaignEntity.class)) {
			entity.advance(amount);
			if (entity.getIndicator() != null) entity.getIndicator().advance(amount);
			if (entity.isExpired()) removeObject(entity);
		}
	}

	public PlanetAPI addPlanet(String id, SectorEntityToken focus, String name, String type, float angle, float radius, float orbitRadius, float orbitDays) {
		CampaignPlanet planet = new CampaignPlanet(id, name, type, radius);
		if (focus != null) {
			planet.setCircularOrbit(focus, angle, orbitRadius, orbitDays);
			// places the planet on its orbit at once
			planet.getOrbit().advance(0f);
		}
		addEntity(planet);
		return planet;
	}

	public RingBandAPI addRingBand(SectorEntityToken focus, String category, String key, float bandWidthInTexture, int bandIndex, Color color, float bandWidthInEngine, float middleRadius, float orbitDays) {
		RingBand band = new RingBand(focus, category, key, bandWidthInTexture, bandIndex, color, bandWidthInEngine, middleRadius, orbitDays);
		addEntity(band);
		return band;
	}

	public SectorEntityToken createToken(float x, float y) {
		return new LocationToken(this, x, y);
	}

	/** The location's terrain entities. */
	public List<CampaignTerrain> getTerrain() {
		return getEntities(CampaignTerrain.class);
	}

	public void render(CombatViewport viewport) {
		List<BaseCampaignEntity> entities = getEntities(BaseCampaignEntity.class);
		for (CampaignEngineLayers layer : CampaignEngineLayers.values()) {
			for (BaseCampaignEntity entity : entities) {
				EnumSet<CampaignEngineLayers> layers = entity.getActiveLayers();
				if (layers != null && layers.contains(layer)) {
					entity.render(layer, viewport);
				}
			}
		}
	}

	public void renderIndicators(CombatViewport viewport) {
		for (BaseCampaignEntity entity : getEntities(BaseCampaignEntity.class)) {
			if (entity.getIndicator() == null) continue;
			entity.getIndicator().render(entity.getLocation().x, entity.getLocation().y,
					viewport.getAlphaMult() * entity.getSensorFaderBrightness());
		}
	}

	public void updateStarfield(float x, float y, float w, float h) {
	}

	public void renderBG(float x, float y) {
	}

	public void renderStarfield(float x, float y) {
		CombatViewport view = CampaignEngine.getInstance().getViewport();
		if (starfield == null) {
			starfield = new StarfieldBackground(view.getLLX(), view.getLLY(), view.getVisibleWidth(), view.getVisibleHeight(), STAR_DENSITY);
		} else {
			starfield.fillNewArea(view.getLLX(), view.getLLY(), view.getVisibleWidth(), view.getVisibleHeight());
		}
		starfield.render2(0f, view.getAlphaMult());
	}

	/** Hit sparks in a campaign location: nothing in this build makes any, and none are drawn. */
	public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {
	}

	/** A bare point in a location: an entity with no body, standing in where code needs a token for a place. */
	public static class LocationToken extends BaseCampaignEntity {
		public LocationToken(LocationAPI location, float x, float y) {
			super(null);
			setContainingLocation(location);
			setLocation(x, y);
		}

		public float getRadius() {
			return 0;
		}
	}
}
