/*
 * A mission from the title screen's mission list, known by its id (the name of its folder under
 * data/missions), with what its mission.json holds: name, description, map size, background,
 * objectives, nebulae, asteroid fields, and two sides (side 0 is the player's), each a goal and its
 * ships' variant ids, flagship first.
 */
package com.fs.starfarer.title.missions;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.combat.DeploymentFleet;
import com.fs.starfarer.loading.VariantRegistry;
import com.fs.starfarer.title.mission.MissionDefinition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mission {
	/** One side of the battle: its goal and its ships' variant ids, flagship first. */
	public static class Side {
		private FleetGoal goal;
		private List<String> variantIds = new ArrayList<String>();

		public FleetGoal getGoal() {
			return goal;
		}

		public List<String> getVariantIds() {
			return variantIds;
		}
	}

	private String id;
	private String name;
	private String description;
	private float width, height;
	private String backgroundSpriteName;
	private JSONArray objectives, nebulae, asteroidFields;
	private List<Side> sides = new ArrayList<Side>();

	public Mission(String id) {
		this.id = id;
	}

	public Mission(String id, JSONObject json) throws JSONException {
		this(id);
		name = json.getString("name");
		description = json.optString("description");
		width = (float) json.getDouble("width");
		height = (float) json.getDouble("height");
		backgroundSpriteName = json.optString("background", null);
		objectives = json.optJSONArray("objectives");
		nebulae = json.optJSONArray("nebulae");
		asteroidFields = json.optJSONArray("asteroidFields");
		JSONArray sideArray = json.getJSONArray("sides");
		for (int i = 0; i < sideArray.length(); i++) {
			JSONObject sideJson = sideArray.getJSONObject(i);
			Side side = new Side();
			side.goal = FleetGoal.valueOf(sideJson.getString("goal"));
			JSONArray ships = sideJson.getJSONArray("ships");
			for (int j = 0; j < ships.length(); j++) side.variantIds.add(ships.getString(j));
			sides.add(side);
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public List<Side> getSides() {
		return sides;
	}

	/** Puts the mission's map on the definition: bounds centred on the origin, then what lies on it. */
	public void define(MissionDefinition def) throws JSONException {
		def.initMap(-width / 2f, width / 2f, -height / 2f, height / 2f);
		for (int i = 0; nebulae != null && i < nebulae.length(); i++) {
			JSONObject n = nebulae.getJSONObject(i);
			def.addNebula((float) n.getDouble("x"), (float) n.getDouble("y"), (float) n.getDouble("radius"));
		}
		for (int i = 0; objectives != null && i < objectives.length(); i++) {
			JSONObject o = objectives.getJSONObject(i);
			def.addObjective((float) o.getDouble("x"), (float) o.getDouble("y"), o.getString("type"));
		}
		for (int i = 0; asteroidFields != null && i < asteroidFields.length(); i++) {
			JSONObject f = asteroidFields.getJSONObject(i);
			def.addAsteroidField((float) f.getDouble("x"), (float) f.getDouble("y"), (float) f.getDouble("angle"),
					(float) f.getDouble("width"), (float) f.getDouble("minSize"), (float) f.getDouble("maxSize"), f.getInt("count"));
		}
		if (backgroundSpriteName != null) def.setBackgroundSpriteName(backgroundSpriteName);
	}

	/** The side's ships as a fleet for deployment, the first one its flagship. */
	/** The player's ship i: the refitted variant saved for this mission, else the mission's own. */
	public String getPlayerVariantId(int index) {
		String saved = VariantRegistry.getMissionVariantId(this, index);
		return VariantRegistry.hasVariant(saved) ? saved : sides.get(0).getVariantIds().get(index);
	}

	public DeploymentFleet createFleet(int side) {
		DeploymentFleet fleet = new DeploymentFleet(side);
		List<String> ids = sides.get(side).getVariantIds();
		for (int i = 0; i < ids.size(); i++) {
			fleet.addMemberWithFlag(side == 0 ? getPlayerVariantId(i) : ids.get(i), FleetMemberType.SHIP, i == 0);
		}
		return fleet;
	}
}
