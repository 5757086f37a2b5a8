/*
 * Reads ship hull definitions (.ship) and hull skin definitions (.skin) from JSON files in the hull
 * folders, builds HullSpec objects from them and registers each one by id in SpecStore. Base hulls
 * come first through loadHulls: loadHull builds the sprite, collision outline, engine and weapon
 * slots and shield straight from JSON. loadHullSkins then calls loadHullSkin for each skin, which
 * clones a parent spec taken from SpecStore by its baseHullId and applies the skin's overrides,
 * removals and additions to the clone. While registerVariants is true, each skin also gets a
 * D-hull from createDHull and a hull variant.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI.ShipTypeHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.spatial.ExactBounds;
import com.fs.starfarer.loading.specs.EngineSlotSpec;
import com.fs.starfarer.loading.specs.EngineSlotSpec.EngineStyle;
import com.fs.starfarer.loading.specs.EngineSlotSpec.EngineStyleSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullStyleSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShieldSpec;
import com.fs.starfarer.loading.specs.ShapeSpec;
import com.fs.starfarer.loading.specs.SlotNode;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.loading.specs.WeaponSlot.SlotType;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

public class ShipHullSpecLoader {
	private static Logger log = Logger.getLogger(ShipHullSpecLoader.class);
	
	/**
	 * Whether loaded skins also register their D-hull and hull variant;
	 * cleared once all skins have been loaded.
	 */
	public static boolean registerVariants = true;

	/**
	 * Runs loadHull once for each .ship file in data/hulls, in name order.
	 */
	public static void loadHulls() throws IOException, JSONException {
		List<String> filenames = LoadingUtils.listResourcesIn("data/hulls", "ship");

		for (String i : filenames) {
			log.info("Loading ship hull [" + i + "]");
			loadHull(i);
		}
	}

	/**
	 * Gathers the .skin files in data/hulls/skins and in each directory under it, loads them all, and only then clears registerVariants. Any skin loaded
	 * after this call therefore gets no D-hull and no hull variant.
	 */
	public static void loadHullSkins()throws IOException, JSONException {
		List<String> filenames = LoadingUtils.listResourcesIn("data/hulls/skins", "skin");

		for (String dir : LoadingUtils.listResources("data/hulls/skins")) {
			filenames.addAll(LoadingUtils.listResourcesIn(dir, "skin"));
		}

		for (String i : filenames) {
			log.info("Loading hull skin [" + i + "]");
			loadHullSkin(i);
		}

		registerVariants = false;
	}
	
	/**
	 * Clones the hull under the id from Misc.getDHullId, keeps the source's base hull id and
	 * records the source as its D-parent. The name gets " (D)" added, and the base value is scaled
	 * by 0.75, so a value of 40000 becomes 30000.
	 */
	public static void createDHull(HullSpec hull) {
		HullSpec dHull = hull.clone();
		
		String dId = Misc.getDHullId(hull);
		dHull.setHullId(dId);
		
		dHull.setBaseHullId(hull.getBaseHullId());
		dHull.setDParentHullId(hull.getHullId());
		
		boolean compatWithBase = true;

		dHull.setHullName(hull.getHullName() + " (D)");
		dHull.setBaseValue(hull.getBaseValue() * 0.75f);
		dHull.setDescriptionId(hull.getDescriptionId());
		dHull.setDescriptionPrefix("该舰由于曾遭受到严重破坏， " +
				   "因此只能通过在船坞"
				+ " 花费高昂成本进行修复， " +
				  "才能恢复如初。 " +
				  "庆幸的是， " +
				  "这些受损部件因不具备维护的需要， " +
				  "使部署、" +
				  "恢复成本大大降低。");


		dHull.setCompatibleWithBase(compatWithBase);
		SpecStore.putSpec(HullSpec.class, dId, dHull);
	}

	/**
	 * Each skin is a clone of its parent hull with changes applied, and compatWithBase tracks
	 * whether any change breaks that match. Any kind of slot, built-in wing or built-in weapon
	 * edit, and any change to ordnance points, clears the flag. Hint edits, engine edits, added
	 * built-in mods and cosmetic or value fields leave it alone.
	 */
	private static void loadHullSkin(String filename) throws IOException, JSONException {
		JSONObject ship = LoadingUtils.loadMergedJson(filename);

		String parentId = ship.getString("baseHullId");
		String id = ship.getString("skinHullId");
		
		// A skin with an empty skinHullId is skipped without any error.
		if (id.isEmpty()) return;
		
		// In total conversion mode, any skin that names a parent hull is skipped.
		if (StarfarerSettings.isTotalConversionMode()) {
			if (!parentId.isEmpty()) {
				log.info("Skipping skin [" + filename + "], assuming it's a core skin not used in total conversion.");
				return;
			}
		}
		
		HullSpec skinHullSpec = SpecStore.getSpec(HullSpec.class, parentId).clone();
		boolean compatWithBase = true;

		// The parent's ordnance points are read before any override so that they can be compared
		// after one is applied.
		int opBase = skinHullSpec.getOrdnancePoints(null);
		
		skinHullSpec.setHullId(id);
		skinHullSpec.setBaseHullId(parentId);

		if (ship.has("coversColor")) {
			skinHullSpec.setCoversColor(JsonHelper.getColor(ship, "coversColor"));
		}

		if (ship.has("spriteName")) {
			String spriteName = ship.getString("spriteName");
			skinHullSpec.getSpriteSpec().setName(spriteName);
		}

		if (ship.has("hullName")) {
			String hullName = ship.getString("hullName");
			skinHullSpec.setHullName(hullName);
		}
		if (ship.has("hullDesignation")) {
			String designation = ship.getString("hullDesignation");
			skinHullSpec.setDesignation(designation);
		}

		if (ship.has("fleetPoints")) {
			int value = ship.getInt("fleetPoints");
			skinHullSpec.setFleetPoints(value);
		}
		
		// restoreToBaseHull is always written, so a skin without the key gets false, whatever the
		// parent's value was.
		skinHullSpec.setRestoreToBase(ship.optBoolean("restoreToBaseHull", false));

		if (ship.has("fighterBays")) {
			int value = ship.getInt("fighterBays");
			skinHullSpec.setFighterBays(value);
		}

		if (ship.has("ordnancePoints")) {
			int value = ship.getInt("ordnancePoints");
			skinHullSpec.setOrdnancePoints(value);

			int opNew = skinHullSpec.getOrdnancePoints(null);
			// The flag is cleared only when the value really changes: a parent with 100 points and
			// a skin that sets 100 stays compatible.
			if (opBase != opNew) compatWithBase = false;
		}

		if (ship.has("baseValue")) {
			int value = ship.getInt("baseValue");
			skinHullSpec.setBaseValue(value);
		}
		// The multiplier applies after any baseValue override, and the cast truncates. A baseValue
		// of 1000 with a baseValueMult of 1.5 gives 1500, and with no baseValue key the parent's
		// value is scaled.
		if (ship.has("baseValueMult")) {
			double value = ship.getDouble("baseValueMult");
			float base = skinHullSpec.getBaseValue();
			skinHullSpec.setBaseValue((int)(base * value));
		}

		// With no descriptionId, the skin uses its parent's hull id as the description id.
		if (ship.has("descriptionId")) {
			skinHullSpec.setDescriptionId(ship.getString("descriptionId"));
		} else {
			skinHullSpec.setDescriptionId(parentId);
		}
		// The prefix always ends with a period, so "Refit" is stored as "Refit.". Without the key
		// the prefix is set to null, which drops any prefix the clone took from its parent.
		if (ship.has("descriptionPrefix")) {
			String prefix = ship.getString("descriptionPrefix");
			if (!prefix.endsWith(".")) prefix += ".";
			skinHullSpec.setDescriptionPrefix(prefix);
		} else {
			skinHullSpec.setDescriptionPrefix(null);
		}

		if (ship.has("systemId")) {
			skinHullSpec.setShipSystemId(ship.getString("systemId"));
		}
		
		if (ship.has("removeWeaponSlots")) {
			JSONArray toRemove = ship.getJSONArray("removeWeaponSlots");
			for (int i = 0; i < toRemove.length(); i++) {
				String id2 = toRemove.getString(i);
				// Only the first slot with a matching id is removed, and the loop ends right after
				// the removal, so it never keeps iterating the list it has just changed.
				for (WeaponSlot slot : skinHullSpec.getAllWeaponSlots()) {
					if (slot.getId().equals(id2)) {
						skinHullSpec.getAllWeaponSlots().remove(slot);
						compatWithBase = false;
						break;
					}
				}
			}
		}

		// Indexes are collected first and removed together, so every index refers to the parent's
		// original engine order. Removing [0, 1] from three engines leaves the third one. Removing
		// one at a time would shift the list, so the second removal would take the original third
		// engine. Out-of-range indexes are ignored.
		if (ship.has("removeEngineSlots")) {
			JSONArray toRemove = ship.getJSONArray("removeEngineSlots");
			List<EngineSlotSpec> slotsToRemove = new ArrayList<EngineSlotSpec>();
			for (int i = 0; i < toRemove.length(); i++) {
				int index = toRemove.getInt(i);
				if (index >= 0 && index < skinHullSpec.getEngineSlots().size()) {
					slotsToRemove.add(skinHullSpec.getEngineSlots().get(index));
				}
			}
			skinHullSpec.getEngineSlots().removeAll(slotsToRemove);
		}

		
		if (ship.has("removeBuiltInMods")) {
			JSONArray toRemove = ship.getJSONArray("removeBuiltInMods");
			for (int i = 0; i < toRemove.length(); i++) {
				String hint = toRemove.getString(i);
				skinHullSpec.getBuiltInMods().remove(hint);
				compatWithBase = false;
			}
		}
		
		if (ship.has("removeBuiltInWings")) {
			JSONArray toRemove = ship.getJSONArray("removeBuiltInWings");
			for (int i = 0; i < toRemove.length(); i++) {
				String hint = toRemove.getString(i);
				skinHullSpec.getBuiltInWings().remove(hint);
				compatWithBase = false;
			}
		}
		
		if (ship.has("removeBuiltInWeapons")) {
			JSONArray toRemove = ship.getJSONArray("removeBuiltInWeapons");
			for (int i = 0; i < toRemove.length(); i++) {
				String hint = toRemove.getString(i);
				skinHullSpec.getBuiltInWeapons().remove(hint);
				compatWithBase = false;
			}
		}

		
		// Hints are removed before they are added, so a hint listed in both removeHints and
		// addHints ends up present.
		if (ship.has("removeHints")) {
			JSONArray hints = ship.getJSONArray("removeHints");
			for (int i = 0; i < hints.length(); i++) {
				ShipTypeHints h = ShipTypeHints.valueOf(hints.getString(i));
				skinHullSpec.getHints().remove(h);
			}
		}
		if (ship.has("addHints")) {
			JSONArray hints = ship.getJSONArray("addHints");
			for (int i = 0; i < hints.length(); i++) {
				ShipTypeHints h = ShipTypeHints.valueOf(hints.getString(i));
				skinHullSpec.getHints().add(h);
			}
		}
		// Unlike built-in wings and weapons, added built-in mods do not clear compatWithBase.
		if (ship.has("builtInMods")) {
			JSONArray mods = ship.getJSONArray("builtInMods");
			for (int i = 0; i < mods.length(); i++) {
				String mod = mods.getString(i);
				skinHullSpec.addBuiltInMod(mod);
			}
		}
		if (ship.has("builtInWings")) {
			JSONArray wings = ship.getJSONArray("builtInWings");
			for (int i = 0; i < wings.length(); i++) {
				String wing = wings.getString(i);
				skinHullSpec.addBuiltInWing(wing);
				compatWithBase = false;
			}
		}
		if (ship.has("builtInWeapons")) {
			JSONObject weapons = ship.getJSONObject("builtInWeapons");
			if (JSONObject.getNames(weapons) != null) {
				for (String slotID : JSONObject.getNames(weapons)) {
					String weaponId = weapons.getString(slotID);
					skinHullSpec.addBuiltInWeapon(slotID, weaponId);
					compatWithBase = false;
				} 
			}
		}
		// Slot changes are looked up by slot id after the removals above. Each listed slot counts
		// as a change to compatibility, even if its object has no recognized keys.
		if (ship.has("weaponSlotChanges")) {
			JSONObject slots = ship.getJSONObject("weaponSlotChanges");
			if (JSONObject.getNames(slots) != null) {
				for (String slotId : JSONObject.getNames(slots)) {
					WeaponSlot slot = skinHullSpec.getWeaponSlot(slotId);
					JSONObject data = slots.getJSONObject(slotId);
					if (data.has("angle")) {
						slot.setAngle((float) data.getDouble("angle"));
					}
					if (data.has("arc")) {
						slot.setArc((float) data.getDouble("arc"));
					}
					if (data.has("mount")) {
						slot.setSlotType(JsonHelper.getEnum(data, "mount", SlotType.class, null));
					}
					if (data.has("size")) {
						slot.setSlotSize(JsonHelper.getEnum(data, "size", WeaponSize.class, null));
					}
					if (data.has("type")) {
						slot.setWeaponType(JsonHelper.getEnum(data, "type", WeaponType.class, null));
					}
					compatWithBase = false;
				}
			}
		}
		// Keys are engine indexes as strings, so "1" is the second engine in the list left after
		// removeEngineSlots. A style value names an EngineStyleSpec and switches the slot to
		// CUSTOM.
		if (ship.has("engineSlotChanges")) {
			JSONObject slots = ship.getJSONObject("engineSlotChanges");
			if (JSONObject.getNames(slots) != null) {
				for (String engineNumStr : JSONObject.getNames(slots)) {
					int num = Integer.parseInt(engineNumStr);
					EngineSlotSpec slot = skinHullSpec.getEngineSlots().get(num);
					JSONObject data = slots.getJSONObject(engineNumStr);

					if (data.has("style")) {
						String custom = data.getString("style");
						EngineSlotSpec.EngineStyleSpec specID = SpecStore.getSpec(EngineSlotSpec.EngineStyleSpec.class,custom);
						slot.setStyle(EngineSlotSpec.EngineStyle.CUSTOM);
						slot.setStyleSpec(specID);
					}
					if (data.has("width")) {
						slot.setWidth((float) data.getDouble("width"));
					}
					if (data.has("length")) {
						slot.setLength((float) data.getDouble("length"));
					}
					if (data.has("angle")) {
						slot.setAngle((float) data.getDouble("angle"));
					}
				}
			}
		}


		// The skin is registered before its D-hull is created from it.
		skinHullSpec.setCompatibleWithBase(compatWithBase);
		SpecStore.putSpec(HullSpec.class, id, skinHullSpec);

		if (registerVariants) {
			// No D-hull is made when isDHullOldMethod reports true for the skin.
			if (!skinHullSpec.isDHullOldMethod()) {
				createDHull(skinHullSpec);
			}
			
			// The hull variant's id is the skin id plus "_Hull". It is named "Standard" when the
			// skin has no weapon slots and "Custom" otherwise.
			HullVariantSpec specVariant = new HullVariantSpec(id + "_Hull",skinHullSpec);
			
			if (skinHullSpec.getAllWeaponSlots().isEmpty()) {
				specVariant.setVariantDisplayName("Standard");
			} else {
				specVariant.setVariantDisplayName("Custom");
			}
			
			specVariant.setSource(VariantSource.HULL);
			VariantRegistry.addVariant(specVariant);
		}

	}

	public static void loadHull(String filename) throws IOException, JSONException {
		JSONObject ship = LoadingUtils.loadMergedJson(filename);

		String id = ship.getString("hullId");
		// As with skins, a hull with an empty hullId is silently skipped.
		if (id.isEmpty()) return;
		
		HullSpec spec = new HullSpec(id);


		spec.setHullName(ship.optString("hullName", "<missing hull name>"));

		// The color string holds four comma-separated integers in red, green, blue, alpha order,
		// so "255,0,0,128" gives an opaque-half red. A string with fewer than four parts throws
		// ArrayIndexOutOfBoundsException.
		String coversColor = ship.optString("coversColor", "");
		if (!coversColor.isEmpty()) {
			String [] rgba = coversColor.split(",");
			spec.setCoversColor(new Color(Integer.parseInt(rgba[0]), Integer.parseInt(rgba[1]), Integer.parseInt(rgba[2]),Integer.parseInt(rgba[3])));
		}

		// The style must be resolved here, because the shield colors further down are read from
		// it.
		HullStyleSpec hullStyle = SpecStore.getSpec(HullStyleSpec.class, ship.getString("style"));
		spec.setHullStyle(hullStyle);

		if (ship.has("builtInWeapons")) {
			JSONObject weapons = ship.getJSONObject("builtInWeapons");
			if (JSONObject.getNames(weapons) != null) {
				for (String slotID : JSONObject.getNames(weapons)) {
					String weaponId = weapons.getString(slotID);
					spec.addBuiltInWeapon(slotID, weaponId);
				}
			}
		}

		if (ship.has("builtInMods")) {
			JSONArray weapons = ship.getJSONArray("builtInMods"); 
			for (int i = 0; i < weapons.length(); i++) {
				String weaponId = weapons.getString(i); 
				spec.addBuiltInMod(weaponId);
			}
		}

		if (ship.has("builtInWings")) {
			JSONArray weapons = ship.getJSONArray("builtInWings"); 
			for (int i = 0; i < weapons.length(); i++) {
				String weaponId = weapons.getString(i); 
				spec.addBuiltInWing(weaponId);
			}
		}

		ShapeSpec sprite = new ShapeSpec();
		sprite.setName(ship.getString("spriteName"));

		sprite.setSize(JsonHelper.getVector2f(ship, "center").x,JsonHelper.getVector2f(ship, "center").y);
		sprite.setPivot(ship.getInt("width"), ship.getInt("height"));
		sprite.setAngle((float) ship.getDouble("collisionRadius"));

		ExactBounds bounds = new ExactBounds();
        // The outline is built only when the bounds array has more than two entries. Each point is
        // joined to the one before it, and the last segment closes the outline.
        JSONArray boundsSpec = ship.optJSONArray("bounds");
		if(boundsSpec != null){

			if (boundsSpec.length() > 2) {
				Vector2f pt2 = JsonHelper.getVector2fAt(ship, "bounds", 0);

				Vector2f first = pt2;
				Vector2f pt1;
                for(int i = 1; i < boundsSpec.length() / 2; i++){

                    pt1 = pt2;
					pt2 = JsonHelper.getVector2fAt(ship, "bounds", i);

					bounds.addSegment(pt1.x, pt1.y, pt2.x, pt2.y);
				}
				// close the outline back to the first point
				bounds.addSegment(pt2.x, pt2.y, first.x, first.y);
				sprite.setShape(bounds);
			}
		}

        spec.setSpriteSpec(sprite);

        spec.setMaxViewOffset(ship.optInt("viewOffset"));

		ShipAPI.HullSize size = JsonHelper.getEnum(ship, "hullSize", ShipAPI.HullSize.class, null);
		// Only the FIGHTER size gets the fighter collision class; every other size, null included,
		// gets SHIP.
		if (size == ShipAPI.HullSize.FIGHTER) spec.setCollisionClass(CollisionClass.FIGHTER);
		else spec.setCollisionClass(CollisionClass.SHIP);
		spec.setHullSize(size);

		JSONArray engines = ship.optJSONArray("engineSlots");
		for (int i = 0; engines != null && i < engines.length(); i++) {
			JSONObject engine = engines.getJSONObject(i);
			
			// Engine slots are named by their position in the array: ES0, ES1, and so on.
			String slotID = String.format("ES%d", i);
			
			SlotNode location = new SlotNode(slotID, JsonHelper.getVector2f(engine, "location"));
			EngineStyle style = null;
			// A style name that is not a built-in EngineStyle makes getEnum throw. The name is
			// then stored under styleId on the JSON object, and the slot is treated as CUSTOM so
			// the step below can resolve it.
			try {
				style = JsonHelper.getEnum(engine, "style", EngineStyle.class, null);
			} catch (Exception ex) {
				// not a built-in style: keep the name as a style spec id
				engine.put("styleId", engine.getString("style"));
				style = EngineSlotSpec.EngineStyle.CUSTOM;
			}
			EngineSlotSpec slot = new EngineSlotSpec(
					location, style,
					(float) engine.getDouble("width"),
					(float) engine.getDouble("length"),
					(float) engine.getDouble("angle"));

			float contrailSize =(float) engine.optDouble("contrailSize", 0);
			if(contrailSize == 128f)
				slot.setContrail(true);
			

			// When a style spec has the same name as the enum value, that spec replaces the
			// built-in style and the slot becomes CUSTOM. A slot that was CUSTOM from the start
			// uses the spec named by styleId. Without a styleId, it takes an inline styleSpec
			// object, which must then exist or getJSONObject throws.
			if (SpecStore.hasSpec(EngineStyleSpec.class, slot.getStyle().name())) {
				slot.setStyleSpec(SpecStore.getSpec(EngineStyleSpec.class, slot.getStyle().name()));
				slot.setStyle(EngineStyle.CUSTOM);
			} else if (slot.getStyle() == EngineStyle.CUSTOM) {
				if (engine.has("styleId")) {
					slot.setStyleSpec(SpecStore.getSpec(EngineStyleSpec.class, engine.getString("styleId")));
				} else {
					slot.setStyleSpec(engine.getJSONObject("styleSpec"), "CUSTOM (inline)");
				}
			}

			spec.addEngineSlot(slot);
		}
		
		int fighterSlots = 0;
		
		JSONArray weapons = ship.optJSONArray("weaponSlots");
		for (int i = 0; weapons != null && i < weapons.length(); i++) {
			JSONObject data = weapons.getJSONObject(i);

			String id2 = data.getString("id");

			// A slot's main anchor is named "N" plus its array position, so the third slot is N2.
			String anchorId = String.format("N%d", i);
			
			WeaponSlot slot = new WeaponSlot(id2, 
									  JsonHelper.getEnum(data, "type", WeaponType.class, null), 
									  JsonHelper.getEnum(data, "size", WeaponSize.class, null), 
									  JsonHelper.getEnum(data, "mount", SlotType.class, null),
									  JsonHelper.optVector2f(data, "position"),
									  new SlotNode(anchorId, JsonHelper.getVector2f(data, "locations")), 
									  (float) data.getDouble("angle"), 
									  (float) data.getDouble("arc")
									  );
			
			JSONArray launchPoints = data.getJSONArray("locations");
			// Extra launch points are added only when the locations array has more than two
			// entries, and length/2 of them are read. Six entries on slot 2 give N2.0, N2.1 and
			// N2.2.
			if (launchPoints.length() > 2) {
				for (int j = 0; j < launchPoints.length() / 2; j++) {
					String anchorIdSub = String.format("N%d.%d", i, j);
					SlotNode lp = new SlotNode(anchorIdSub, JsonHelper.getVector2fAt(data, "locations", j));
					slot.addLaunchPoint(lp);
				}
			}
			
			int add = 0;
			switch (slot.getSlotSize()) {
			case MEDIUM: add = 2; break;
			case LARGE: add = 4; break;
			case SMALL: add = 1; break;
			}
			
			fighterSlots += add;
			
			spec.addWeaponSlot(slot);
		}

		// Shield geometry comes from the hull JSON, while its ring and inner colors come from the
		// hull style set earlier.
		ShieldSpec shieldSpec = new ShieldSpec();
		shieldSpec.setRadius(ship.getInt("shieldRadius"));
		shieldSpec.setCenterX(JsonHelper.getVector2f(ship, "shieldCenter").x);
		shieldSpec.setCenterY(JsonHelper.getVector2f(ship, "shieldCenter").y);
		shieldSpec.setRingColor(spec.getHullStyle().getRingColor());
		shieldSpec.setInnerColor(spec.getHullStyle().getInnerColor());
		spec.setShieldSpec(shieldSpec);

		SpecStore.putSpec(HullSpec.class, id, spec);
	}
}
