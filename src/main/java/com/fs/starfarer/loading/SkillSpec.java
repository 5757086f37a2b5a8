/*
 * Builds a skill definition from its JSON, where every entry of effectGroups yields effect specs.
 * Each spec carries its group's governing skill, name, level flag and required skill level.
 * Hullmod unlock effects can be folded into one, whose unlock list is kept sorted by level and
 * then by hullmod display name, looked up in SpecStore. Name, description, sprite and order are
 * not read here and are set afterwards through setters. Aptitude and hullmod specs are fetched
 * from SpecStore on demand, so they must be registered before those lookups run.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.characters.CharacterStatsSkillEffect;
import com.fs.starfarer.api.characters.DescriptionSkillEffect;
import com.fs.starfarer.api.characters.FleetStatsSkillEffect;
import com.fs.starfarer.api.characters.LevelBasedEffect;
import com.fs.starfarer.api.characters.ShipSkillEffect;
import com.fs.starfarer.api.characters.SkillEffectType;
import com.fs.starfarer.api.characters.SkillSpecAPI;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.loading.specs.HullModSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

public class SkillSpec implements SkillSpecAPI {

	private String skillId;
	private String name;
	private String description;
	private String governingAptitudeId;
	private String spriteName;
	
	private List<SkillEffectSpec> effects = new ArrayList<SkillEffectSpec>();

	private Vector2f prefLoc = new Vector2f();
	
	private float order;
	private boolean combatOfficerSkill = false;
	private boolean admiralSkill = false;
	private boolean aptitudeEffect = false;
	
	private Set<String> tags = new HashSet<String>();
	
	public SkillSpec(JSONObject json) throws JSONException {
		skillId = json.getString("id");
		
		// On by default; a skill must set compressHullmods to false to keep its hullmod unlock
		// effects separate.
		boolean compressHullmods = json.optBoolean("compressHullmods", true); 
		
		JSONArray groups = json.getJSONArray("effectGroups");
		
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			// Effects are governed by this skill unless the group names another; getSynergies
			// lists those other skills.
			String upSkillId = group.optString("governingSkill", skillId);
			String groupName = group.optString("name", null);
			boolean basedOnLevel = group.optBoolean("effectBasedOnLevel", true);
			// The group's required skill level is stored as each effect's scale.
			int effectScale = group.optInt("requiredSkillLevel", 1);
			
			JSONArray effectsArray = group.optJSONArray("effects");
			
			// A group without an effects array adds nothing but still passes through the merge
			// step below.
			for (int j = 0; effectsArray != null && j < effectsArray.length(); j++) {
				JSONObject effect = effectsArray.getJSONObject(j);
				SkillEffectSpec spec = new SkillEffectSpec(effect);
				spec.setGoverningSkill(upSkillId);
				spec.setGroupName(groupName);
				spec.setBasedOnLevel(basedOnLevel);
				spec.setEffectScale(effectScale);
				effects.add(spec);
			}
			
			// merge all hullmod unlock effects into the first one
			if (compressHullmods) {
				// The merge walks the whole effects list after each group, so unlock effects from
				// different groups also collapse into the earliest one. The iterator's remove lets
				// the later ones be dropped mid-loop.
				SkillEffectSpec unlock = null;
				for (Iterator<SkillEffectSpec> iterator = effects.iterator(); iterator.hasNext();) {
					SkillEffectSpec effect = iterator.next();
					if (effect.getType() == SkillEffectType.HULLMOD_UNLOCK) {
						if (unlock == null) {
							unlock = effect;
						} else {
							unlock.hullmods.addAll(effect.getHullmods());
							unlock.sortHullmods();
							iterator.remove();
						}
					}
				}
			}
		}
		
		// Read after the effects, so a missing governingAptitude key throws only once all groups
		// have been parsed.
		governingAptitudeId = json.getString("governingAptitude");
	}
	
	
	
	public Set<String> getTags() {
		return tags;
	}

	public void addTag(String tag) {
		tags.add(tag);
	}
	
	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}

	public boolean isCombatOfficerSkill() {
		return combatOfficerSkill;
	}

	public void setCombatOfficerSkill(boolean combatOfficerSkill) {
		this.combatOfficerSkill = combatOfficerSkill;
	}

	public boolean isAdmiralSkill() {
		return admiralSkill;
	}

	public void setAdmiralSkill(boolean admiralSkill) {
		this.admiralSkill = admiralSkill;
	}

	public boolean isAptitudeEffect() {
		return aptitudeEffect;
	}
	public void setAptitudeEffect(boolean aptitudeEffect) {
		this.aptitudeEffect = aptitudeEffect;
	}
	public Vector2f getPrefLoc() {
		return prefLoc;
	}
	public void setSpriteName(String spriteName) {
		this.spriteName = spriteName;
	}


	public String getId() {
		return skillId;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public SkillEntry getGoverningAptitude() {
		// Looked up in SpecStore on every call rather than cached, so it reflects what is
		// registered at call time.
		return SpecStore.getSpec(SkillEntry.class, governingAptitudeId);
	}
	public String getGoverningAptitudeId() {
		return governingAptitudeId;
	}
	
	public String getSpriteName() {
		return spriteName;
	}
	
	public List<SkillEffectSpec> getEffects() {
		return effects;
	}
	
	/**
	 * Collects each distinct governing skill other than this one, in order of first appearance;
	 * for example, effects governed by this skill, A, A and B yield [A, B].
	 */
	public List<String> getSynergies() {
		List<String> result = new ArrayList<String>();
		
		for (SkillEffectSpec effect : effects) {
			String effectGoverningSkill = effect.getGoverningSkill();
			if (skillId.equals(effectGoverningSkill) || 
				result.contains(effectGoverningSkill)) continue;
			result.add(effectGoverningSkill);
		}
		
		return result;
	}
	
	public float getOrder() {
		return order;
	}

	public void setOrder(float order) {
		this.order = order;
	}



	public static class SkillEffectSpec {
		private SkillEffectType type;
		private String script = null;
		private List<HullmodUnlock> hullmods = null;
		private List<String> abilities = null;
		private String governingSkill = null;
		private boolean basedOnLevel = true;
		private float effectScale = 1;
		private String groupName = null;
		
		public SkillEffectSpec(JSONObject json) throws JSONException {
			// The type decides which script getter below the caller should use; only
			// HULLMOD_UNLOCK effects take part in merging.
			type = (SkillEffectType) JsonHelper.getEnum(json, "type", SkillEffectType.class, null);
			if (json.has("script")) {
				script = json.getString("script");
			}
			
			if (json.has("hullmods")) {
				hullmods = new ArrayList<HullmodUnlock>();
				// Hullmods come as an object mapping hullmod id to unlock level; JSONObject does
				// not keep key order, so the list is sorted right after.
				JSONObject arr = json.getJSONObject("hullmods");
				for (int i = 0; i < arr.length(); i++) {
					String hullmod = arr.names().getString(i);
					int level = arr.getInt(hullmod);
					hullmods.add(new HullmodUnlock(hullmod, level));
				}
				sortHullmods();
			}
			
			// Abilities keep their array order and, like hullmods and script, stay null when the
			// key is absent.
			if (json.has("abilities")) {
				abilities = new ArrayList<String>();
				JSONArray arr = json.getJSONArray("abilities");
				for (int i = 0; i < arr.length(); i++) {
					abilities.add(arr.getString(i));
				}
			}
		}
		
		// sorts by unlock level, then by hullmod display name
		public void sortHullmods() {
			if (hullmods == null) return;
			Collections.sort(hullmods, new Comparator<HullmodUnlock>() {
				public int compare(HullmodUnlock arg0, HullmodUnlock arg1) {
					// Lower unlock levels sort first; the display-name tie-break needs both
					// hullmod ids registered in SpecStore.
					int diff = arg0.unlockLevel - arg1.unlockLevel;
					if (diff != 0) return diff;
					
					HullModSpec spec1 = SpecStore.getSpec(HullModSpec.class, arg0.hullmodId);
					HullModSpec spec2 = SpecStore.getSpec(HullModSpec.class, arg1.hullmodId);
					return spec1.getDisplayName().compareTo(spec2.getDisplayName());
				}
			});
		}

		public String getGoverningSkill() {
			return governingSkill;
		}
		public SkillEffectType getType() {
			return type;
		}
		
		public ShipSkillEffect getShipEffect() {
			// Each getter casts the same script object to a different interface, so the caller
			// must pick the one that matches the effect type; a mismatched cast throws
			// ClassCastException.
			return (ShipSkillEffect) ScriptStore.createInstance(script);
		}
		public CharacterStatsSkillEffect getCharacterStatsEffect() {
			return (CharacterStatsSkillEffect) ScriptStore.createInstance(script);
		}
		public FleetStatsSkillEffect getFleetStatsEffect() {
			return (FleetStatsSkillEffect) ScriptStore.createInstance(script);
		}
		public LevelBasedEffect getLevelBasedEffect() {
			return (LevelBasedEffect) ScriptStore.createInstance(script);
		}
		public DescriptionSkillEffect getDescriptionEffect() {
			return (DescriptionSkillEffect) ScriptStore.createInstance(script);
		}
		
		public String getScript() {
			return script;
		}
		public List<HullmodUnlock> getHullmods() {
			return hullmods;
		}

		public List<String> getAbilities() {
			return abilities;
		}
		
		/**
		 * The level test is inclusive: unlock levels 1, 2 and 3 with baseLevel 2 return the first
		 * two ids, in sorted order. Call this only on effects that declared hullmods, since the
		 * list is otherwise null.
		 */
		public List<String> getHullmodsUnlockedAt(float baseLevel) {
			List<String> result = new ArrayList<String>();
			for (HullmodUnlock unlock : hullmods) {
				if (unlock.unlockLevel <= baseLevel) {
					result.add(unlock.hullmodId);
				}
			}
			return result;
		}

		public boolean isBasedOnLevel() {
			return basedOnLevel;
		}

		public void setBasedOnLevel(boolean basedOnLevel) {
			this.basedOnLevel = basedOnLevel;
		}

		public float getEffectScale() {
			return effectScale;
		}

		public void setEffectScale(float effectScale) {
			this.effectScale = effectScale;
		}

		public void setGoverningSkill(String governingSkill) {
			this.governingSkill = governingSkill;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}
		
	}
	
	/**
	 * Pairs a hullmod id with the skill level that unlocks it; only code within SkillSpec can
	 * create one, which happens during effect parsing.
	 */
	public static class HullmodUnlock {
		public String hullmodId;
		public int unlockLevel;
		private HullmodUnlock(String hullmodId, int unlockLevel) {
			this.hullmodId = hullmodId;
			this.unlockLevel = unlockLevel;
		}
	}

}
