/*
 * Builds weapon and projectile specs from JSON data files and registers each one in SpecStore
 * under its "id". loadProjectiles scans the proj folders and loadWeapons scans the weapon folders,
 * passing each path to loadProjectileSpec or loadWeaponSpec. Each loader picks a spec type from
 * "specClass", copies the fields onto it with defaults for optional keys, and registers any named
 * effect scripts with ScriptStore. Projectile-style weapons look up their shot by
 * "projectileSpecId" through SpecStore.getSpec, so projectiles are expected to be loaded before
 * weapons. An id that is already registered is skipped, so the first file loaded with a given id
 * is the one kept.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.ProjectileSpawnType;
import com.fs.starfarer.combat.spatial.DamageInfo;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.loading.specs.AnimatedWeaponSpec;
import com.fs.starfarer.loading.specs.BeamSpec;
import com.fs.starfarer.loading.specs.BehaviorSpec;
import com.fs.starfarer.loading.specs.CopyableSpec;
import com.fs.starfarer.loading.specs.DamageParams;
import com.fs.starfarer.loading.specs.EngineSlotSpec;
import com.fs.starfarer.loading.specs.FloatPairSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.loading.specs.ParticleCloudSpec;
import com.fs.starfarer.loading.specs.ParticleStyle;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.loading.specs.ShipHandling;
import com.fs.starfarer.loading.specs.SimpleSpec;
import com.fs.starfarer.loading.specs.ShapeSpec;
import com.fs.starfarer.loading.specs.SlotNode;
import com.fs.starfarer.loading.specs.WeaponSpec;
import com.fs.starfarer.renderers.BeamRenderer;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

public class WeaponSpecLoader 
{

	private static Logger logger = Logger.getLogger(WeaponSpecLoader.class);
	
	/**
	 * Loads regular projectile files first and then ship-system projectile files. Because
	 * duplicate ids are skipped, a ship-system file whose id matches a regular one is ignored.
	 */
	public static void loadProjectiles() throws IOException, JSONException
	{
		List<String> projectiles = LoadingUtils.listResourcesIn("data/weapons/proj", "proj");
		for (String string : projectiles)
		{
			logger.info("Loading projectile [" + string + "]");
			loadProjectileSpec(string);
		}
		
		projectiles = LoadingUtils.listResourcesIn("data/shipsystems/proj", "proj");
		for (String string : projectiles)
		{
			logger.info("Loading ship system projectile [" + string + "]");
			loadProjectileSpec(string);
		}
	}
	
	/**
	 * Same two-pass scan as loadProjectiles, over the "wpn" files. Projectile-class weapons need
	 * their projectile spec registered already, so this should run after loadProjectiles.
	 */
	public static void loadWeapons() throws IOException, JSONException
	{
		List<String> weapons = LoadingUtils.listResourcesIn("data/weapons", "wpn");
		for (String string : weapons)
		{
			logger.info("Loading weapon [" + string + "]");
			loadWeaponSpec(string);
		}
		
		// Special case for ship-system-specific weapons
		weapons = LoadingUtils.listResourcesIn("data/shipsystems/wpn", "wpn");
		for (String string : weapons)
		{
			logger.info("Loading ship system-specific weapon [" + string + "]");
			loadWeaponSpec(string);
		}
	}
	
	public static void loadWeaponSpec(String jsonPath) throws IOException, JSONException
	{
		// The merged JSON is read here, while projectile files use the plain loadJson.
		JSONObject json = LoadingUtils.loadMergedJson(jsonPath);
		
		String id = json.getString("id");
		// Returns before anything is built, so a repeated id neither overwrites the first spec nor
		// validates the new file.
		if (SpecStore.hasSpec(WeaponSpec.class, id)) return;
		
		String specClass = json.getString("specClass");
		if (specClass == null) throw new RuntimeException("[" + jsonPath + "] : specClass is null");
		
		// "projectile" and "pulse" share one setup path and differ only in the concrete class
		// created. Any other value falls through to the beam branch or to the exception at the
		// end.
		if (specClass.equals("projectile") || specClass.equals("pulse"))
		{
			AnimatedWeaponSpec spec = new AnimatedWeaponSpec(id);
			if (specClass.equals("pulse"))
			{
				// The pulse object replaces the one just created; the assignment compiles only
				// because SimpleSpec is an AnimatedWeaponSpec, so every setter below applies to it
				// as well.
				spec = new SimpleSpec(id);
			}
			
			spec.setFireSoundOne(json.optString("fireSoundOne", null));
			spec.setFireSoundTwo(json.optString("fireSoundTwo", null));
			
			String everyFrameClass = json.optString("everyFrameEffect", null);
			if (everyFrameClass != null)
			{
				// The script name is registered with ScriptStore before it is stored on the spec,
				// so the class can later be resolved by that name.
				ScriptStore.addScript(everyFrameClass);
				
				spec.setEveryFrameClassName(everyFrameClass);
			}
			
			spec.setAnimateWhileFiring(json.optBoolean("animateWhileFiring", true));
			spec.setShowDamageWhenDecorative(json.optBoolean("showDamageWhenDecorative", false));
			spec.setRenderBelowAllWeapons(json.optBoolean("renderBelowAllWeapons", false));
			
			spec.setType(JsonHelper.getEnum(json, "type", WeaponAPI.WeaponType.class, null));
			spec.setSize(JsonHelper.getEnum(json, "size", WeaponAPI.WeaponSize.class, null));
			
			// getString throws JSONException when the key is missing, so both base sprites are
			// required; the "under" sprites are set only when present.
			spec.setTurretSpriteName(json.getString("turretSprite"));
			spec.setHardpointSpriteName(json.getString("hardpointSprite"));
			if (json.has("turretUnderSprite")) spec.setTurretUnderSpriteName(json.optString("turretUnderSprite"));
			if (json.has("hardpointUnderSprite")) spec.setHardpointUnderSpriteName(json.getString("hardpointUnderSprite"));
			
			// The offsets are a flat list of x,y numbers, so the barrel count is half the length.
			// For example, [10,-2,10,2] gives two barrels at (10,-2) and (10,2); an odd trailing
			// number is dropped by the integer division. A missing array throws JSONException.
			int turretCount = json.getJSONArray("turretOffsets").length() / 2;
			for (int i = 0; i < turretCount; i++)
			{
				Vector2f offset = JsonHelper.getVector2fAt(json, "turretOffsets", i);
				spec.addTurretFireOffset(offset.x, offset.y);
			}
			
			int hardpointCount = json.getJSONArray("hardpointOffsets").length() / 2;
			for (int i = 0; i < hardpointCount; i++)
			{
				Vector2f offset = JsonHelper.getVector2fAt(json, "hardpointOffsets", i);
				spec.addHardpointFireOffset(offset.x, offset.y);
			}
			
			// Angle offsets hold one number per barrel, not pairs. Here optDouble(i) with no
			// default turns a non-numeric entry into NaN, while the beam branch falls back to 0.
			int turretAngleCount = json.getJSONArray("turretAngleOffsets").length();
			for (int i = 0; i < turretAngleCount; i++)
			{
				spec.addTurretAngleOffset(i, (float)json.getJSONArray("turretAngleOffsets").optDouble(i));
			}
			
			int hardpointAngleCount = json.getJSONArray("hardpointAngleOffsets").length();
			for (int i = 0; i < hardpointAngleCount; i++)
			{
				spec.addHardpointAngleOffset(i, (float)json.getJSONArray("hardpointAngleOffsets").optDouble(i));
			}
			
			spec.setMode(JsonHelper.getEnum(json, "barrelMode", AnimatedWeaponSpec.BarrelMode.class, null));
			spec.setAnimationType(JsonHelper.getEnum(json, "animationType", AnimatedWeaponSpec.AnimationType.class, null));
			// Without a default, optBoolean reads an absent key as false.
			spec.setInterruptibleBurst(json.optBoolean("interruptibleBurst"));
			
			// Defaults apply when a key is absent. A glow size of -1 is the value the spec gets
			// when no special glow size is given.
			spec.setDisplayArcRadius((float)json.optDouble("displayArcRadius", 250f));
			spec.setVisualRecoil((float)json.optDouble("visualRecoil", 0f));
			spec.setSpecialWeaponGlowWidth((float)json.optDouble("specialWeaponGlowWidth", -1f));
			spec.setSpecialWeaponGlowHeight((float)json.optDouble("specialWeaponGlowHeight", -1f));
			
			// The frame count is read as a double and truncated, so 3.9 becomes 3 frames.
			spec.setNumFrames((int)json.optDouble("numFrames", 1f));
			spec.setFrameRate((float)json.optDouble("frameRate", 1f));
			spec.setAlwaysAnimate(json.optBoolean("alwaysAnimate", false));
			
			spec.setGlowColor(JsonHelper.getColor(json, "glowColor"));
			spec.setTurretGlowSpriteName(json.optString("turretGlowSprite"));
			spec.setHardpointGlowSpriteName(json.optString("hardpointGlowSprite"));
			
			spec.setTurretGunSpriteName(json.optString("turretGunSprite"));
			spec.setHardpointGunSpriteName(json.optString("hardpointGunSprite"));
			
			// Each hint must match a WeaponSpec.RenderHint constant exactly; Enum.valueOf throws
			// IllegalArgumentException on an unknown name, which aborts the whole load.
			JSONArray renderHints = json.optJSONArray("renderHints");
			if (renderHints != null)
			{
				for (int i = 0; i < renderHints.length(); i++)
				{
					String hint = renderHints.getString(i);
					spec.addRenderHint(Enum.valueOf(WeaponSpec.RenderHint.class, hint));
				}
			}
			
			spec.setAutoCharge(json.optBoolean("autocharge", false));
			spec.setRequiresFullCharge(json.optBoolean("requiresFullCharge", true));
			spec.setSeparateRecoilForLinkedBarrels(json.optBoolean("separateRecoilForLinkedBarrels", false));
			
			// The muzzle flash is optional, but once the object is present every field inside it
			// is required and a missing one throws JSONException.
			JSONObject muzzleJson = json.optJSONObject("muzzleFlashSpec");
			if (muzzleJson != null)
			{
				spec.setMuzzleFlashSpec(new ParticleStyle(
						(float)muzzleJson.getDouble("length"),
						(float)muzzleJson.getDouble("spread"),
						(float)muzzleJson.getDouble("particleSizeMin"),
						(float)muzzleJson.getDouble("particleSizeRange"),
						(float)muzzleJson.getDouble("particleDuration"),
						muzzleJson.getInt("particleCount"),
						JsonHelper.getColor(muzzleJson, "particleColor")));
			}
			
			// optJSONObject yields null when "smokeSpec" is absent, so ParticleCloudSpec.fromJson
			// receives null in that case.
			spec.setSmokeSpec(ParticleCloudSpec.fromJson(json.optJSONObject("smokeSpec")));
			
			// The projectile id is required; an id no projectile was loaded under gives a null
			// projectile spec.
			spec.setProjectileSpec(SpecStore.getSpec(CopyableSpec.class, json.getString("projectileSpecId")));
			
			spec.readCombatStats(json);
			SpecStore.putSpec(WeaponSpec.class, id, spec);
		}
		else if (specClass.equals("beam"))
		{
			// Beams read many of the same keys as projectile weapons but have no projectile,
			// muzzle flash or smoke. They add beam texture, colour, pierce and collision settings
			// instead.
			BeamSpec spec = new BeamSpec(id);
			
			spec.setFireSoundOne(json.optString("fireSoundOne", null));
			spec.setFireSoundTwo(json.optString("fireSoundTwo", null));
			
			// The beam effect script and the every-frame script are registered separately and can
			// both be present.
			String beamEffect = json.optString("beamEffect", null);
			if (beamEffect != null)
			{
				ScriptStore.addScript(beamEffect);
				
				spec.setEffectClassName(beamEffect);
			}
			
			String everyFrameClass = json.optString("everyFrameEffect", null);
			if (everyFrameClass != null)
			{
				ScriptStore.addScript(everyFrameClass);
				
				spec.setEveryFrameClassName(everyFrameClass);
			}
			
			spec.setAnimateWhileFiring(json.optBoolean("animateWhileFiring", true));
			spec.setShowDamageWhenDecorative(json.optBoolean("showDamageWhenDecorative", false));
			spec.setRenderBelowAllWeapons(json.optBoolean("renderBelowAllWeapons", false));
			
			spec.setType(JsonHelper.getEnum(json, "type", WeaponAPI.WeaponType.class, null));
			spec.setSize(JsonHelper.getEnum(json, "size", WeaponAPI.WeaponSize.class, null));
			
			spec.setDisplayArcRadius((float)json.optDouble("displayArcRadius", 250f));
			
			spec.setTurretSpriteName(json.getString("turretSprite"));
			spec.setHardpointSpriteName(json.getString("hardpointSprite"));
			if (json.has("turretUnderSprite")) spec.setTurretUnderSpriteName(json.optString("turretUnderSprite"));
			if (json.has("hardpointUnderSprite")) spec.setHardpointUnderSpriteName(json.getString("hardpointUnderSprite"));
			
			JSONArray renderHints = json.optJSONArray("renderHints");
			if (renderHints != null)
			{
				for (int i = 0; i < renderHints.length(); i++)
				{
					String hint = renderHints.getString(i);
					spec.addRenderHint(Enum.valueOf(WeaponSpec.RenderHint.class, hint));
				}
			}
			
			// The value is truncated to int; -1 is the value used when the key is absent.
			spec.setHitGlowRadius((int)json.optDouble("hitGlowRadius", -1));
			
			spec.setNumFrames((int)json.optDouble("numFrames", 1f));
			spec.setFrameRate((float)json.optDouble("frameRate", 1f));
			spec.setAlwaysAnimate(json.optBoolean("alwaysAnimate", false));
			
			int turretCount = json.getJSONArray("turretOffsets").length() / 2;
			for (int i = 0; i < turretCount; i++)
			{
				Vector2f offset = JsonHelper.getVector2fAt(json, "turretOffsets", i);
				spec.addTurretFireOffset(offset.x, offset.y);
			}
			
			int hardpointCount = json.getJSONArray("hardpointOffsets").length() / 2;
			for (int i = 0; i < hardpointCount; i++)
			{
				Vector2f offset = JsonHelper.getVector2fAt(json, "hardpointOffsets", i);
				spec.addHardpointFireOffset(offset.x, offset.y);
			}
			
			int turretAngleCount = json.getJSONArray("turretAngleOffsets").length();
			for (int i = 0; i < turretAngleCount; i++)
			{
				// optDouble(i, 0f) makes a non-numeric angle entry count as 0 degrees.
				spec.addTurretAngleOffset(i, (float)json.getJSONArray("turretAngleOffsets").optDouble(i, 0f));
			}
			
			int hardpointAngleCount = json.getJSONArray("hardpointAngleOffsets").length();
			for (int i = 0; i < hardpointAngleCount; i++)
			{
				spec.addHardpointAngleOffset(i, (float)json.getJSONArray("hardpointAngleOffsets").optDouble(i, 0f));
			}
			
			spec.setWidth((float)json.optDouble("width", 10f));
			spec.setSpecialWeaponGlowWidth((float)json.optDouble("specialWeaponGlowWidth", -1f));
			spec.setSpecialWeaponGlowHeight((float)json.optDouble("specialWeaponGlowHeight", -1f));
			
			// textureType is either a named style or a [fringe, core] texture pair
			try
			{
				// A null default here means an absent key gives no style, and the catch branch
				// runs only when getEnum throws. In that case textureType must be a two-element
				// array of texture names; otherwise getJSONArray or getString throws
				// JSONException.
				spec.setTextureType(JsonHelper.getEnum(json, "textureType", BeamRenderer.BeamStyle.class, null));
			}
			catch (RuntimeException e)
			{
				spec.setFringeTex(json.getJSONArray("textureType").getString(0));
				spec.setCoreTex(json.getJSONArray("textureType").getString(1));
			}
			spec.setTextureScrollSpeed((float)json.optDouble("textureScrollSpeed", 64f));
			spec.setPixelsPerTexel((float)json.optDouble("pixelsPerTexel", 1f));
			
			spec.setFringeColor(JsonHelper.getColor(json, "fringeColor"));
			spec.setCoreColor(JsonHelper.getColor(json, "coreColor"));
			spec.setGlowColor(JsonHelper.getColor(json, "glowColor"));
			// These three flags default to false when absent.
			spec.setDarkCore(json.optBoolean("darkCore"));
			spec.setBeamFireOnlyOnFullCharge(json.optBoolean("beamFireOnlyOnFullCharge"));
			spec.setConvergeOnPoint(json.optBoolean("convergeOnPoint"));
			
			spec.setTurretGlowSpriteName(json.optString("turretGlowSprite"));
			spec.setHardpointGlowSpriteName(json.optString("hardpointGlowSprite"));
			
			// Each entry must name a CollisionClass constant or Enum.valueOf throws; the listed
			// classes are the ones the beam passes through.
			JSONArray pierceSet = json.optJSONArray("pierceSet");
			if (pierceSet != null)
			{
				for (int i = 0; i < pierceSet.length(); i++)
				{
					spec.addPierced(Enum.valueOf(CollisionClass.class, pierceSet.getString(i)));
				}
			}
			// When a key is absent the beam collides as RAY, or as RAY_FIGHTER when fired by a
			// fighter.
			spec.setCollisionClass(JsonHelper.getEnum(json, "collisionClass", CollisionClass.class, CollisionClass.RAY));
			spec.setCollisionClassIfByFighter(JsonHelper.getEnum(json, "collisionClassByFighter", CollisionClass.class, CollisionClass.RAY_FIGHTER));
			
			spec.readCombatStats(json);
			SpecStore.putSpec(WeaponSpec.class, id, spec);
		}
		else
		{
			// Unknown spec classes stop loading with the file path in the message.
			throw new RuntimeException("Invalid specClass: [" + specClass + "] in [" + jsonPath + "]");
		}
	}
	
	public static void loadProjectileSpec(String jsonPath) throws IOException, JSONException
	{
		// Projectile files are read without merging, and the duplicate check is getSpec(id) !=
		// null rather than hasSpec.
		JSONObject json = LoadingUtils.loadJson(jsonPath);
		
		String id = json.getString("id");
		if (SpecStore.getSpec(CopyableSpec.class, id) != null) return;
		
		String specClass = json.getString("specClass");
		if (specClass == null) throw new RuntimeException("[" + jsonPath + "] : specClass is null");
		// A "projectile" is a drawn shot built on ProjectileSpec. A "missile" is wrapped in a
		// HullSpec so that it has a sprite, engines and collision like a small ship.
		if (specClass.equals("projectile"))
		{
			ProjectileSpec spec = new ProjectileSpec(id);
			
			String onHitEffect = json.optString("onHitEffect", null);
			if (onHitEffect != null)
			{
				ScriptStore.addScript(onHitEffect);
				spec.setOnHitEffect(onHitEffect);
			}

			// Spawn type and both collision classes default to null when the keys are absent.
			spec.setSpawnType(JsonHelper.getEnum(json, "spawnType", ProjectileSpawnType.class, null));
			spec.setCollisionClass(JsonHelper.getEnum(json, "collisionClass", CollisionClass.class, null));
			spec.setCollisionClassByFighter(JsonHelper.getEnum(json, "collisionClassByFighter", CollisionClass.class, null));
			
			spec.setLength((float)json.optDouble("length", 10f) * 1);
			// Width and fadeTime are required for projectiles, while length falls back to 10.
			spec.setWidth((float)json.getDouble("width"));
			spec.setFadeTime((float)json.getDouble("fadeTime"));
			
			spec.setFringeColor(JsonHelper.getColor(json, "fringeColor"));
			spec.setCoreColor(JsonHelper.getColor(json, "coreColor"));
			spec.setDarkCore(json.optBoolean("darkCore", false));
			
			// textureType is either a named style or a [fringe, core] texture pair
			try
			{
				// Unlike the beam loader, an absent textureType gives SMOOTH. The array fallback
				// runs only when the enum parse throws.
				spec.setTextureType(JsonHelper.getEnum(json, "textureType", BeamRenderer.BeamStyle.class, BeamRenderer.BeamStyle.SMOOTH));
			}
			catch (RuntimeException e)
			{
				spec.setFringeTex(json.getJSONArray("textureType").getString(0));
				spec.setCoreTex(json.getJSONArray("textureType").getString(1));
			}
			spec.setGlowColor(JsonHelper.getColor(json, "glowColor"));
			spec.setGlowRadius((float)json.optDouble("glowRadius", 0f));
			spec.setHitGlowRadius((float)json.optDouble("hitGlowRadius", 0f));
			
			spec.setTextureScrollSpeed((float)json.optDouble("textureScrollSpeed", 64f));
			spec.setPixelsPerTexel((float)json.optDouble("pixelsPerTexel", 1f));
			
			spec.setBulletSprite(json.optString("bulletSprite", null));
			
			// The behaviour object is passed on whole, so BehaviorSpec can read its own extra keys
			// from it.
			if (json.has("behaviorSpec"))
			{
				JSONObject behaviorJson = json.getJSONObject("behaviorSpec");
				spec.setBehaviorSpec(new BehaviorSpec(
						JsonHelper.getEnum(behaviorJson, "behavior", BehaviorSpec.BehaviorType.class, null),
						behaviorJson, id));
			}
			
			SpecStore.putSpec(CopyableSpec.class, id, spec);
		}
		else if (specClass.equals("missile"))
		{
			// The damage info is created as 0 damage of type OTHER and the flight speed is fixed
			// at 50; only maxFlightTime comes from the file and defaults to 5.
			MissileSpec.MissileType missileType = JsonHelper.getEnum(json, "missileType", MissileSpec.MissileType.class, null);
			DamageInfo damage = new DamageInfo(0f, false, DamageType.OTHER);
			float flightSpeed = 50;
			float maxFlightTime = (float)json.optDouble("maxFlightTime", 5);
			
			HullSpec hull = new HullSpec(id);
			ShapeSpec spriteSpec = new ShapeSpec();
			spriteSpec.setName(json.getString("sprite"));
			// "center" is read twice and "size" is read twice, building a new Vector2f on each
			// call; both keys and collisionRadius are required.
			spriteSpec.setSize(JsonHelper.getVector2f(json, "center").x, JsonHelper.getVector2f(json, "center").y);
			spriteSpec.setPivot(JsonHelper.getVector2f(json, "size").x, JsonHelper.getVector2f(json, "size").y);
			spriteSpec.setAngle((float)json.getDouble("collisionRadius"));
			hull.setSpriteSpec(spriteSpec);
			
			// engineSpec and its turnAcc, turnRate, acc and dec are required; maxSpeed defaults to
			// 0.
			JSONObject engineJson = json.getJSONObject("engineSpec");
			hull.setEngineSpec(new ShipHandling(
					(float)engineJson.getDouble("turnAcc"),
					(float)engineJson.getDouble("turnRate"),
					(float)engineJson.getDouble("acc"),
					(float)engineJson.getDouble("dec"),
					(float)engineJson.optDouble("maxSpeed", 0)));
			
			// Missile hulls always get armor 1 and mass 1; only the collision class comes from the
			// file.
			hull.setArmorSpec(new FloatPairSpec(1f));
			hull.setCollisionClass(JsonHelper.getEnum(json, "collisionClass", CollisionClass.class, null));
			hull.setMass(1f);
			
			JSONArray engineSlotJson = json.optJSONArray("engineSlots");
			// The null check sits in the loop condition, so a missile without "engineSlots" simply
			// gets no slots.
			for (int i = 0; engineSlotJson != null && i < engineSlotJson.length(); i++)
			{
				JSONObject slotJson = engineSlotJson.getJSONObject(i);
				
				String id2 = slotJson.getString("id");
				SlotNode loc = new SlotNode(id2, JsonHelper.getVector2f(slotJson, "loc"));
				EngineSlotSpec.EngineStyle style;
				try
				{
					style = JsonHelper.getEnum(slotJson, "style", EngineSlotSpec.EngineStyle.class, null);
				}
				catch (Exception ex)
				{
					// Not a built-in style: treat it as the id of a custom style spec
					slotJson.put("styleId", slotJson.getString("style"));
					style = EngineSlotSpec.EngineStyle.CUSTOM;
				}
				EngineSlotSpec engineSlotSpec = new EngineSlotSpec(loc, style, 
						(float)slotJson.getDouble("width"), (float)slotJson.getDouble("length"), (float)slotJson.getDouble("angle"));
				
				// Whatever the style, a registered EngineStyleSpec whose id equals the enum name
				// is attached and the style is switched to CUSTOM. For an explicit CUSTOM this
				// looks up a spec named "CUSTOM" first.
				if (SpecStore.hasSpec(EngineSlotSpec.EngineStyleSpec.class, engineSlotSpec.getStyle().name()))
				{
					engineSlotSpec.setStyleSpec(SpecStore.getSpec(EngineSlotSpec.EngineStyleSpec.class, engineSlotSpec.getStyle().name()));
					engineSlotSpec.setStyle(EngineSlotSpec.EngineStyle.CUSTOM);
				}
				else if (engineSlotSpec.getStyle() == EngineSlotSpec.EngineStyle.CUSTOM)
				{
					// A custom slot uses either the looked-up style id, which is also set for
					// unrecognised names, or a required inline "styleSpec" object labelled "CUSTOM
					// (inline)".
					if (slotJson.has("styleId"))
					{
						engineSlotSpec.setStyleSpec(SpecStore.getSpec(EngineSlotSpec.EngineStyleSpec.class, slotJson.getString("styleId")));
					}
					else
					{
						engineSlotSpec.setStyleSpec(slotJson.getJSONObject("styleSpec"), "CUSTOM (inline)");
					}
				}
				
				hull.addEngineSlot(engineSlotSpec);
			}
			
			
			String particleSprite = json.optString("glowSprite", null);
			Color particleColor = JsonHelper.getColor(json, "glowColor");
			// The hull and engine slots must be complete before this constructor, which takes them
			// along with the damage, glow colour, glow sprite, speed and flight time.
			MissileSpec spec = new MissileSpec(missileType, hull, damage, particleColor, particleSprite, flightSpeed, maxFlightTime);
			
			// optInt with no default gives 0 when "explosionRadius" is absent.
			spec.setExplosionRadius(json.optInt("explosionRadius"));
			spec.setExplosionColor(JsonHelper.getColor(json, "explosionColor"));
			
			String onHitEffect = json.optString("onHitEffect", null);
			if (onHitEffect != null)
			{
				ScriptStore.addScript(onHitEffect);
				spec.setOnHitEffect(onHitEffect);
			}
			
			// Defaults for absent keys are arming 0, flameout 4, no engine glow 2.5 and fade 0.5,
			// all read as floats.
			spec.setArmingTime((float)json.optDouble("armingTime", 0));
			spec.setFlameoutTime((float)json.optDouble("flameoutTime", 4));
			spec.setNoEngineGlowTime((float)json.optDouble("noEngineGlowTime", 2.5));
			spec.setFadeTime((float)json.optDouble("fadeTime", 0.5));
			// After flameout the missile collides as MISSILE_FF unless the file names another
			// class.
			spec.setCollisionClassAfterFlameout(JsonHelper.getEnum(json, "collisionClassAfterFlameout", CollisionClass.class, CollisionClass.MISSILE_FF));
			
			spec.setGlowRadius(json.optInt("glowRadius", 0));
			
			// The explosion spec is set only when the key exists; otherwise the spec keeps
			// whatever MissileSpec starts with.
			if (json.has("explosionSpec"))
			{
				spec.setExplosionSpec(DamageParams.fromJson(json.getJSONObject("explosionSpec")));
			}
			
			if (json.has("behaviorSpec"))
			{
				JSONObject behaviorJson = json.getJSONObject("behaviorSpec");
				spec.setBehaviorSpec(new BehaviorSpec(
						JsonHelper.getEnum(behaviorJson, "behavior", BehaviorSpec.BehaviorType.class, null),
						behaviorJson, id));
			}
			
			SpecStore.putSpec(CopyableSpec.class, id, spec);
		}
		else
		{
			throw new RuntimeException("Invalid specClass: [" + specClass + "] in [" + jsonPath + "]");
		}
	}


	
	/**
	 * Loads two fixed projectile files directly. Each returns early if its id is already
	 * registered, so calling this after loadProjectiles does nothing for them.
	 */
	public static void loadBuiltInProjectiles(String[] args) throws IOException, JSONException
	{
		loadProjectileSpec("data/weapons/proj/light_autocannon_shot.proj");
		loadProjectileSpec("data/weapons/proj/type_1_srm.proj");
	}

}
