/*
 * Holds one ship loadout built on a hull spec: weapon ids by slot, station-module variant ids by
 * slot, fighter wing ids by bay index, hull mod sets, flux vents and capacitors, and weapon
 * groups. It reads and writes this loadout as JSON. setHullSpec seeds the hull's built-in weapons,
 * mods and wings, and the constructors, readResolve and clear all go through it, so built-ins are
 * in place before anything else is added. Three mod sets work together: hullMods is the live set,
 * built-in and perma-mods are re-added whenever it is cleared, and suppressedMods keeps ids out of
 * addMod and lets removeMod strip them. The OP cost methods and the static diff methods turn
 * fittings into ordnance totals and into a CR loss for refits.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.loading.WeaponGroupSpec;
import com.fs.starfarer.api.loading.WeaponGroupType;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.combat.entities.ship.ShipStats;
import com.fs.starfarer.loading.JsonHelper;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.lang.String;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

public class HullVariantSpec implements Cloneable, DoNotObfuscate, ShipVariantAPI {
	/**
	 * Kept next to the transient hullSpec so that readResolve can look the spec up again after
	 * deserialization.
	 */
	private String      hullId;
	private transient HullSpec   hullSpec;
	/**
	 * Maps slot id to weapon id. Built-in weapons are included, because setHullSpec puts them here
	 * with onInit set.
	 */
	private Map<String, String>         weapons             = new HashMap<>();
	/**
	 * Maps slot id to variant id for STATION_MODULE slots. The JSON constructor fills it from the
	 * weapon group entries instead of going through addWeapon.
	 */
	private Map<String, String>         stationModules      = new HashMap<>();
	/**
	 * Indexed by launch bay. An empty string marks an empty bay. The leading entries hold the
	 * hull's built-in wings, which setHullSpec writes at indexes 0 to N-1.
	 */
	private List<String> 				wings 				= new ArrayList<>();
	private List<WeaponGroupSpec>       weaponGroups        = new ArrayList<>();
	private int 						numFluxVents;
	private int 						numFluxCapacitors;
	/**
	 * The live mod set, which also holds built-in and perma-mods. Insertion order is kept, and
	 * getSortedMods and the JSON output follow it.
	 */
	private Set<String> 					hullMods 			= new LinkedHashSet<>();
	private Set<String>                 permaMods           = new LinkedHashSet<>();
	/**
	 * Ids listed here are refused by addMod, and removeMod can take them out even if they are
	 * built in or perma-mods.
	 */
	private Set<String>                 suppressedMods      = new LinkedHashSet<>();
	private String      				hullVariantId;
    private String							variantDisplayName  = "打击";
	private VariantSource source;
	private String sourceDetail;
	private boolean mayAutoAssignWeapons = true;
	private float quality = 0.5f;
	private boolean goalVariant = false;
	private transient String sourcePath = null;
	/**
	 * Null whenever there are no tags. addTag creates the set on first use.
	 */
	private HashSet<String> tags = null;
    private transient ShipStats statsForOpCosts = null;
    /**
     * Null means not yet computed. False means no built-in mod changes OP costs, and
     * statsForOpCosts then stays null. setHullSpec resets it to null.
     */
    private transient Boolean hasOpAffectingMods = null;

    /**
     * Java serialization hook that runs after deserialization. It supplies empty collections for
     * any that are absent from the serialized form, then rebuilds the transient hullSpec from
     * hullId. Re-adding built-ins through setHullSpec repeats nothing, because addMod skips
     * duplicates and the weapon map overwrites by slot.
     */
    Object readResolve() {
        if (wings == null) {
            wings = new ArrayList<String>();
        }
        if (permaMods == null) {
            permaMods = new LinkedHashSet<String>();
        }
        if (suppressedMods == null) {
            suppressedMods = new LinkedHashSet<String>();
        }
        if (stationModules == null) {
            stationModules = new HashMap<String, String>();
        }
		setHullSpec(SpecStore.getSpec(HullSpec.class, hullId));
        return this;
    }
    /**
     * Serialization hook that writes an empty tag set as null, so the stored form matches the
     * lazily created state.
     */
    Object writeReplace() {
        if (tags != null && tags.isEmpty()) tags = null;
        return this;
    }

    public boolean hasTag(String tag) {
        if (tags == null) return false;
        return tags.contains(tag);
    }
    public void addTag(String tag) {
        if (tags == null) tags = new HashSet<String>();
        tags.add(tag);
    }
    public void removeTag(String tag) {
        if (tags == null) return;
        tags.remove(tag);
        if (tags.isEmpty()) tags = null;
    }
    /**
     * When there are no tags this returns a fresh empty list, so adding to that list does not add
     * tags. Otherwise it returns the live set.
     */
    public Collection<String> getTags() {
        if (tags == null) {
            return new ArrayList<String>();
        }
        return tags;
    }
    /**
     * Leaves an empty set instead of null; writeReplace turns that empty set back into null when
     * the object is serialized.
     */
    public void clearTags() {
        if (tags != null) tags.clear();
    }

	/**
	 * Hull OP for these stats minus everything fitted. The result is negative when the variant is
	 * over budget: for example, 100 OP with 110 fitted gives -10.
	 */
	public int getUnusedOP(MutableCharacterStatsAPI stats) {
		int op = computeOPCost(stats);
		return getHullSpec().getOrdnancePoints(stats) - op;
	}
	
	public Set<String> getSuppressedMods() {
		return suppressedMods;
	}

	/**
	 * The id must go into suppressedMods before removeMod runs, because removeMod keeps built-in
	 * and perma-mods unless they are suppressed.
	 */
	public void addSuppressedMod(String id) {
		suppressedMods.add(id);
		removeMod(id);
	}

	/**
	 * The id must leave suppressedMods before the re-add, because addMod ignores suppressed ids.
	 */
	public void removeSuppressedMod(String id) {
		suppressedMods.remove(id);
		// no longer suppressed: re-add it if it is built in or a perma-mod
		if (hullSpec.isBuiltInMod(id) || permaMods.contains(id)) {
			addMod(id);
		}
	}

	/**
	 * Loops over a copy, because removeSuppressedMod changes suppressedMods and iterating the live
	 * set would throw ConcurrentModificationException.
	 */
	public void clearSuppressedMods() {
		List<String> copy = new ArrayList<String>(suppressedMods);
		for (String mod : copy) {
			removeSuppressedMod(mod);
		}
	}
	
	public Set<String> getPermaMods() {
		return permaMods;
	}

	/**
	 * If the id is suppressed, addMod does nothing, so the perma-mod is recorded but stays out of
	 * hullMods until it is unsuppressed.
	 */
	public void addPermaMod(String id) {
		permaMods.add(id);
		addMod(id);
	}

	/**
	 * The id leaves permaMods first, because removeMod keeps perma-mods. A mod that is also built
	 * in stays in hullMods.
	 */
	public void removePermaMod(String id) {
		permaMods.remove(id);
		removeMod(id);
	}

	/**
	 * Loops over a copy, because removePermaMod changes permaMods.
	 */
	public void clearPermaMods() {
		List<String> copy = new ArrayList<String>(permaMods);
		for (String mod : copy) {
			removePermaMod(mod);
		}
	}
	
	
	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public EnumSet<ShipHullSpecAPI.ShipTypeHints> getHints() {
		return hullSpec.getHints();
	}
	
	/**
	 * True only for carrier or civilian hulls that do not also carry the COMBAT hint.
	 */
	public boolean isNonCombat() {
		return (isCarrier() || isCivilian()) && !isCombat();
	}

	public boolean isCarrier() {
		return getHints().contains(ShipHullSpecAPI.ShipTypeHints.CARRIER);
	}

	public boolean isCombat() {
		return getHints().contains(ShipHullSpecAPI.ShipTypeHints.COMBAT);
	}
	
	/**
	 * With no filled module slots, returns the hull's own ShapeSpec object. Otherwise it returns
	 * a new ShapeSpec with the hull's size whose pivot holds the width and height of a box. The
	 * box is widened by each module's sprite, placed at the offset that
	 * slot.computeRelativePosition(90) gives. Module ids are looked up as HullVariantSpec specs.
	 */
	public ShapeSpec getSizeWithModules() {
		if (getModuleSlots().isEmpty()) return hullSpec.getSpriteSpec();
		
		ShapeSpec result = new ShapeSpec();
		float sx = hullSpec.getSpriteSpec().getSizeX();
		float sy = hullSpec.getSpriteSpec().getSizeY();
		result.setSize(sx, sy);
		
		float minX = sx - hullSpec.getSpriteSpec().getPivotX() / 2f;
		float minY = sy - hullSpec.getSpriteSpec().getPivotY() / 2f;
		float maxX = sx + hullSpec.getSpriteSpec().getPivotX() / 2f;
		float maxY = sy + hullSpec.getSpriteSpec().getPivotY() / 2f;
		
		for (String slotId : getModuleSlots()) {
			WeaponSlot slot = (WeaponSlot) getSlot(slotId);
			String moduleId = getStationModuleId(slotId);
			if (moduleId == null) continue;
			
			ShapeSpec sprite = ((HullVariantSpec)SpecStore.getSpec(HullVariantSpec.class, moduleId)).getHullSpec().getSpriteSpec();
			Vector2f offset = slot.computeRelativePosition(90);
			
			float x = sx + offset.x + (sprite.getPivotX() / 2f - sprite.getSizeX()) + sprite.getPivotX() / 2f;
			if (x > maxX) maxX = x;
			
			x = sx + offset.x - (sprite.getPivotX() / 2f - sprite.getSizeX()) - sprite.getPivotX() / 2f;
			if (x < minX) minX = x;
			
			
			float y = sy + offset.y + (sprite.getPivotY() / 2f - sprite.getSizeY()) + sprite.getPivotY() / 2f;
			if (y > maxY) maxY = y;
			
			y = sy + offset.y - (sprite.getPivotY() / 2f - sprite.getSizeY()) - sprite.getPivotY() / 2f;
			if (y < minY) minY = y;
		}
		
		// The two spans of the box are stored as the pivot of the result.
		float extraX = maxX - minX;
		float extraY = maxY - minY;
		
		result.setPivot(extraX, extraY);
		
		return result;
	}
	
	
	public boolean isLiner() {
		return getHints().contains(ShipHullSpecAPI.ShipTypeHints.LINER);
	}

	public boolean isFreighter() {
		return getHints().contains(ShipHullSpecAPI.ShipTypeHints.FREIGHTER);
	}
	
	public boolean isTanker() {
		return getHints().contains(ShipHullSpecAPI.ShipTypeHints.TANKER);
	}

	
	/**
	 * The CIVILIAN hint wins first. After that, stations, ships with modules and fighters are
	 * never civilian. Any other hull is civilian exactly when weapons is empty, and built-in
	 * weapons count because they live in that map.
	 */
	public boolean isCivilian() {
		if (getHints().contains(ShipHullSpecAPI.ShipTypeHints.CIVILIAN)) return true;
		if (getHints().contains(ShipHullSpecAPI.ShipTypeHints.STATION)) return false;
		if (getHints().contains(ShipHullSpecAPI.ShipTypeHints.SHIP_WITH_MODULES)) return false;
		if (isFighter()) return false;
		return weapons.isEmpty();
	}
	
	/**
	 * Lists STATION_MODULE slots in the hull's slot order, keeping only slots that have an entry
	 * in stationModules.
	 */
	public List<String> getModuleSlots() {
		List<String> result = new ArrayList<String>();
		for (WeaponSlot slot : getHullSpec().getAllWeaponSlots()) {
			if (slot.getWeaponType() != WeaponAPI.WeaponType.STATION_MODULE) continue;
			String id = slot.getId();
			if (!getStationModules().containsKey(id)) continue;
			
			result.add(id);
		}
		return result;
	}
	
	/**
	 * Lists every LAUNCH_BAY slot, whether or not a wing is fitted there.
	 */
	public List<String> getLaunchBaysSlotIds() {
		List<String> result = new ArrayList<String>();
		for (WeaponSlot slot : getHullSpec().getAllWeaponSlots()) {
			if (slot.getWeaponType() != WeaponAPI.WeaponType.LAUNCH_BAY) continue;			
			result.add(slot.getId());
		}
		return result;
	}
    public FighterWingSpec getWing(int slot) {
        String specId = getWingId(slot);
        if (specId == null) return null;
        return SpecStore.getSpec(FighterWingSpec.class, specId);
    }

    /**
     * An index out of range, or a null or empty entry, all give null, so callers see a single "no
     * wing" value.
     */
    public String getWingId(int slot) {
        if (slot >= wings.size()) return null;
        if (slot < 0) return null;
        String specId = wings.get(slot);
        if (specId == null || specId.isEmpty()) return null;
        return specId;
    }

    /**
     * On a built-in bay the given id is ignored and the hull's wing is written again. Null is
     * stored as "". The list is padded with "": setting slot 3 on an empty list gives ["", "", "",
     * id].
     */
    public void setWingId(int slot, String wingId) {
        if (hullSpec.isBuiltInWing(slot)) {
            wingId = hullSpec.getBuiltInWings().get(slot);
        }
        if (wingId == null) wingId = "";
        while (wings.size() < slot + 1) {
            wings.add("");
        }
        wings.set(slot, wingId);
    }

    public List<String> getWings() {
        return wings;
    }

    public List<String> getFittedWings() {
        List<String> result = new ArrayList<String>();
        for (String spec : wings) {
            if (spec == null || spec.isEmpty()) continue;
            result.add(spec);
        }
        return result;
    }

    /**
     * Skips the first N entries, where N is the hull's built-in wing count, because built-in wings
     * take the leading bays.
     */
    public List<String> getNonBuiltInWings() {
        List<String> result = new ArrayList<String>();
        int slot = 0;
        for (String spec : wings) {
            if (slot++ < getHullSpec().getBuiltInWings().size()) continue;
            if (spec == null || spec.isEmpty()) continue;
            result.add(spec);
        }
        return result;
    }

	/**
	 * The weapons map loses its built-in entries here and gets them back from setHullSpec.
	 * clearHullMods then adds the perma-mods again. Weapon groups and station modules are left
	 * unchanged.
	 */
	public void clear() {
		weapons.clear();
		hullMods.clear();
		wings.clear();
		setHullSpec(hullSpec); // using this as a way to add already-built-in weapons and hullmods
		clearHullMods();
		
		numFluxVents = 0;
		numFluxCapacitors = 0;
	}
	
	/**
	 * Builds the JSON form that the JSONObject constructor reads back. Group slots whose weapon id
	 * resolves to no spec are left out.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("displayName", variantDisplayName);
		result.put("hullId", hullSpec.getHullId());
		result.put("variantId", hullVariantId);
		result.put("fluxVents", numFluxVents);
		result.put("fluxCapacitors", numFluxCapacitors);
		result.put("quality", quality);
		if (goalVariant) {
			result.put("goalVariant", goalVariant);
		}
		
		
		// weapon groups
		JSONArray weaponGroups = new JSONArray();
		for (WeaponGroupSpec group : this.weaponGroups) {
			JSONObject groupJson = new JSONObject();
			groupJson.put("mode", group.getType().name());
			groupJson.put("autofire", group.isAutofireOnByDefault());
			
			JSONObject weapons = new JSONObject();
			for (String slotId : group.getSlots()) {
				WeaponSpec curr = SpecStore.getSpec(WeaponSpec.class, this.weapons.get(slotId));
				if (curr == null) continue;
				
				weapons.put(slotId, curr.getWeaponId());
			}
			groupJson.put("weapons", weapons);
			
			weaponGroups.put(groupJson);
		}
		// Station modules are written as one extra LINKED group, because the constructor picks out
		// STATION_MODULE slots from any group.
		if (!stationModules.isEmpty()) {
			JSONObject groupJson = new JSONObject();
			groupJson.put("mode", WeaponGroupType.LINKED);
			groupJson.put("autofire", false);
			JSONObject modules = new JSONObject();
			for (String slotId : getModuleSlots()) {
				if (!stationModules.containsKey(slotId)) continue;
				modules.put(slotId, stationModules.get(slotId));
			}
			groupJson.put("weapons", modules);
			weaponGroups.put(groupJson);
		}
		result.put("weaponGroups", weaponGroups);
		
		// Built-in bays are skipped, so array positions count from the first non-built-in bay. The
		// constructor adds the built-in count back. When no wing is fitted, this.wings is cleared
		// as a side effect and an empty array is written.
		if (!wings.isEmpty()) {
			JSONArray wings = new JSONArray();
			int slot = 0;
			if (getFittedWings().isEmpty()) {
				this.wings.clear();
			}
			for (String spec : this.wings) {
				if (hullSpec.isBuiltInWing(slot++)) continue;
				if (spec == null) continue;
				wings.put(spec);
			}
			result.put("wings", wings);
		}

		// Built-in mods are left out. Perma-mods appear both here and under permaMods, and the
		// constructor's addMod ignores the repeat.
		JSONArray mods = new JSONArray();
		for (String mod : hullMods) {
			if (hullSpec.isBuiltInMod(mod)) continue;
			mods.put(mod);
		}
		result.put("hullMods", mods);

		JSONArray permaMods = new JSONArray();
		for (String mod : this.permaMods) {
			permaMods.put(mod);
		}
		result.put("permaMods", permaMods);

		JSONArray suppressed = new JSONArray();
		for (String mod : this.suppressedMods) {
			suppressed.put(mod);
		}
		result.put("suppressedMods", suppressed);
		
		return result;
	}

	public boolean isMayAutoAssignWeapons() {
		return mayAutoAssignWeapons;
	}

	public void setMayAutoAssignWeapons(boolean mayAutoAssignWeapons) {
		this.mayAutoAssignWeapons = mayAutoAssignWeapons;
	}

	/**
	 * Returns true unless some non-PD weapon in the group is STRIKE, LARGE, sits in a hardpoint,
	 * or is a missile. PD weapons never block autofire, and an empty group returns true. It
	 * expects every slot in the group to have a weapon fitted.
	 */
	private boolean shouldTurnAutofireOn(WeaponGroupSpec group) {
		for (String slotId : group.getSlots()) {
			WeaponSpec weapon = getWeaponSpec(slotId);

			if (weapon.getAIHints().contains(WeaponAPI.AIHints.PD)) {
				continue;
			}
			if (weapon.getAIHints().contains(WeaponAPI.AIHints.STRIKE)) {
				return false;
			}
			if (weapon.getSize() == WeaponAPI.WeaponSize.LARGE) {
				return false;
			}
			if (getHullSpec().getWeaponSlot(slotId).isHardpoint()) {
				return false;
			}
			if (weapon.getType() == WeaponAPI.WeaponType.MISSILE) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Works in two passes. The first finds the largest non-missile weapon size, by enum ordinal,
	 * in any hardpoint, starting from SMALL. For example, a MEDIUM and a SMALL ballistic hardpoint
	 * set primarySize to MEDIUM, so the medium weapon goes to primary and the small one to
	 * secondary. Slots that match no branch are left ungrouped.
	 */
	public void autoGenerateWeaponGroups() {
		WeaponGroupSpec primary = new WeaponGroupSpec(WeaponGroupType.LINKED);
		WeaponGroupSpec missiles = new WeaponGroupSpec(WeaponGroupType.ALTERNATING);
		WeaponGroupSpec secondary = new WeaponGroupSpec(WeaponGroupType.LINKED);
		WeaponGroupSpec turrets = new WeaponGroupSpec(WeaponGroupType.LINKED);
		WeaponGroupSpec pd = new WeaponGroupSpec(WeaponGroupType.LINKED);

		WeaponAPI.WeaponSize primarySize = WeaponAPI.WeaponSize.SMALL;

		// first pass: find the largest non-missile weapon size in a hardpoint
		for (String slotId : weapons.keySet()) {
			WeaponSpec weapon = getWeaponSpec(slotId);
			if (weapon == null) continue;
			
			WeaponSlot slot = getHullSpec().getWeaponSlot(slotId);
			if (slot == null) continue;
			
			if (slot.isDecorative()) continue;
			
			if (weapon.getType() == WeaponAPI.WeaponType.MISSILE) continue;
			
			if (slot.isHardpoint() && weapon.getSize().ordinal() > primarySize.ordinal()) {
				primarySize = weapon.getSize();
			}
		}

		// Slot iteration follows HashMap order, so the order of slots within each group is not
		// fixed.
		for (String slotId : weapons.keySet()) {
			WeaponSpec weapon = getWeaponSpec(slotId);
			if (weapon == null) continue;
			
			WeaponSlot slot = getHullSpec().getWeaponSlot(slotId);
			if (slot == null) continue;
			if (slot.isDecorative()) continue;
			
			if (slot.isHardpoint() || slot.isHidden()) {
				if (weapon.getType() != WeaponAPI.WeaponType.MISSILE && weapon.getSize().ordinal() >= primarySize.ordinal()) {
					primary.addSlot(slotId);
				} else if (weapon.getType() == WeaponAPI.WeaponType.MISSILE) {
					missiles.addSlot(slotId);
				} else if (weapon.getAIHints().contains(WeaponAPI.AIHints.PD)) {
					pd.addSlot(slotId);
				} else {
					secondary.addSlot(slotId);
				}
			} else if (weapon.getType() == WeaponAPI.WeaponType.MISSILE){
				missiles.addSlot(slotId);
			} else if (weapon.getAIHints().contains(WeaponAPI.AIHints.PD)) {
				pd.addSlot(slotId);
			} else {
				// Among slots that are neither hardpoint nor hidden, STRIKE weapons go to
				// secondary and other turret weapons go to turrets.
				if (slot.isHardpoint() || slot.isHidden() || weapon.getAIHints().contains(WeaponAPI.AIHints.STRIKE)) {
					secondary.addSlot(slotId);
				} else if (slot.isTurret()) {
					turrets.addSlot(slotId);
				}
			}
		}
		
		primary.setAutofireOnByDefault(shouldTurnAutofireOn(primary));
		missiles.setAutofireOnByDefault(shouldTurnAutofireOn(missiles));
		secondary.setAutofireOnByDefault(shouldTurnAutofireOn(secondary));
		turrets.setAutofireOnByDefault(shouldTurnAutofireOn(turrets));
		pd.setAutofireOnByDefault(shouldTurnAutofireOn(pd));

		// Groups are added in a fixed order, but addWeaponGroup drops empty ones, so a group's
		// index depends on which groups are empty.
		weaponGroups.clear();
		addWeaponGroup(primary);
		addWeaponGroup(missiles);
		addWeaponGroup(secondary);
		addWeaponGroup(turrets);
		addWeaponGroup(pd);
	}

	/**
	 * Decorative slots never need a group. A fitted slot that the hull does not know still counts
	 * as unassigned.
	 */
	public boolean hasUnassignedWeapons() {
		for (String slotId : weapons.keySet()) {
			WeaponSlot slot = hullSpec.getWeaponSlot(slotId);
			if (slot != null && slot.isDecorative()) {
				continue;
			}
			boolean found = false;
			for (WeaponGroupSpec group : weaponGroups) {
				if (group.getSlots().contains(slotId)) {
					found = true;
					break;
				}
			}
			if (!found) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With no groups at all, every group is regenerated from scratch. Otherwise, leftovers join
	 * the fifth group when there are exactly five, and each leftover gets a new LINKED group when
	 * there are not. For example, with four groups and two leftovers, the first leftover creates
	 * group five and the second joins it.
	 */
	public void assignUnassignedWeapons() {
		if (weaponGroups.isEmpty()) {
			autoGenerateWeaponGroups();
			return;
		}

		// put unassigned weapons into the fifth group, or into a new group
		for (String slotId : weapons.keySet()) {
			boolean found = false;
			for (WeaponGroupSpec group : weaponGroups) {
				if (group.getSlots().contains(slotId)) {
					found = true;
					break;
				}
			}

			// decorative slots don't need a group
			WeaponSlot slot = hullSpec.getWeaponSlot(slotId);
			if (slot != null && slot.isDecorative()) {
				found = true;
			}

			if (!found) {
				WeaponGroupSpec addTo = null;
				boolean add = false;
				if (weaponGroups.size() == 5) {
					addTo = weaponGroups.get(4);
				} else {
					addTo = new WeaponGroupSpec(WeaponGroupType.LINKED);
					add = true;
				}
				addTo.addSlot(slotId);
				if (add) {
					addWeaponGroup(addTo);
				}
			}
		}

		// drop empty groups and groups without any fitted weapon
		for (Iterator<WeaponGroupSpec> iter = weaponGroups.iterator(); iter.hasNext();) {
			// allExist becomes true when the group holds at least one fitted slot. A group keeps
			// its unfitted slots as long as one of its slots is fitted.
			WeaponGroupSpec group = iter.next();

			boolean allExist = false;
			for (String slotId : weapons.keySet()) {
				if (group.getSlots().contains(slotId)) {
					allExist = true;
					break;
				}
			}

			if (group.getSlots().isEmpty() || !allExist) {
				iter.remove();
			}
		}
	}



	/**
	 * An index past the end appends exactly one empty group, which bypasses the empty check in
	 * addWeaponGroup. The returned group's index is then the old size: with two groups,
	 * getGroup(4) creates and returns index 2.
	 */
	public WeaponGroupSpec getGroup(int index) {
		WeaponGroupSpec result;
		if (weaponGroups.size() > index) {
			result = weaponGroups.get(index);
		} else {
			result = new WeaponGroupSpec(WeaponGroupType.LINKED);
			weaponGroups.add(result);
		}
		return result;
	}

	/**
	 * Each flux vent and each capacitor adds one OP.
	 */
	public int computeOPCost(MutableCharacterStatsAPI stats) {
		return computeWeaponOPCost(stats) +
		       computeHullModOPCost(stats) +
		       numFluxVents +
		       numFluxCapacitors;
	}

	/**
	 * Built-in weapons and built-in wings cost nothing. Weapon cost uses the character stats and
	 * statsForOpCosts, which is null when no built-in mod changes OP costs. The cache is built on
	 * the first call, so calling the update on every loop pass costs nothing more.
	 */
	public int computeWeaponOPCost(MutableCharacterStatsAPI stats) {
		int cost = 0;
		for (String slotId : weapons.keySet()) {
			if (hullSpec.isBuiltIn(slotId)) continue;
			
			WeaponSpec spec = SpecStore.getSpec(WeaponSpec.class, weapons.get(slotId));
			updateStatsForOpCosts();
			cost += spec.getOrdnancePointCost(stats, statsForOpCosts);
		}

		int slot = 0;
		for (String wingId : wings) {
			if (hullSpec.isBuiltInWing(slot++)) continue;
			if (wingId == null || wingId.isEmpty()) continue;
			FighterWingSpec wing = SpecStore.getSpec(FighterWingSpec.class, wingId);
			cost += wing.getOpCost();
		}

		return cost;
	}
	
	/**
	 * May return null when the hull has no built-in mod that changes OP costs.
	 */
	public MutableShipStatsAPI getStatsForOpCosts() {
        updateStatsForOpCosts();
        return statsForOpCosts;
	}

    /**
     * Built once per hull spec. Only built-in mods whose effect reports affectsOPCosts are
     * applied. When there are none, the stats are dropped to null, and hasOpAffectingMods set to
     * false stops any rebuild.
     */
    private void updateStatsForOpCosts() {
        if (hasOpAffectingMods == null) {
            statsForOpCosts = ShipStats.create(this);
            hasOpAffectingMods = false;
            for (String modId : hullSpec.getBuiltInMods()) {
                HullModSpec mod = SpecStore.getSpec(HullModSpec.class, modId);
                if (mod.getEffect().affectsOPCosts()) {
                    hasOpAffectingMods = true;
                    mod.getEffect().applyEffectsBeforeShipCreation(hullSpec.getHullSize(), statsForOpCosts, mod.getId());
                }
            }
            if (!hasOpAffectingMods) {
                statsForOpCosts = null;
            }
        }
    }

	public int computeHullModOPCost() {
		return computeHullModOPCost(null);
	}
	
	/**
	 * Built-in mods are free. Perma-mods are charged at their cost for this variant.
	 */
	public int computeHullModOPCost(MutableCharacterStatsAPI stats) {
		int cost = 0;
		for (String modId : hullMods) {
			if (hullSpec.isBuiltInMod(modId)) continue;
			HullModSpec mod = SpecStore.getSpec(HullModSpec.class, modId);
			cost += mod.getCostFor(this);
		}
		return cost;
	}

	/**
	 * A shallow clone, followed by fresh copies of every collection so that edits to the copy do
	 * not reach the original. Weapon groups are cloned one by one. CloneNotSupportedException
	 * cannot occur because the class implements Cloneable, so the result is never null.
	 */
	@Override
	public HullVariantSpec clone() {
		HullVariantSpec result = null;
		try {
			result = (HullVariantSpec) super.clone();
			result.weapons = new HashMap<String, String>();
			result.weapons.putAll(weapons);
			
			result.weaponGroups = new ArrayList<WeaponGroupSpec>();
			for (WeaponGroupSpec group : weaponGroups) {
				result.weaponGroups.add(group.clone());
			}
			
			result.hullMods = new LinkedHashSet<String>();
			result.hullMods.addAll(hullMods);

			result.permaMods = new LinkedHashSet<String>();
			result.permaMods.addAll(permaMods);

			result.suppressedMods = new LinkedHashSet<String>();
			result.suppressedMods.addAll(suppressedMods);
			
			result.stationModules = new HashMap<String, String>();
			result.stationModules.putAll(stationModules);
			
			result.wings = new ArrayList<String>();
			result.wings.addAll(wings);

			if (tags != null) {
				result.tags = new HashSet<String>(tags);
			}
		} catch (CloneNotSupportedException ex) {
		}		
		return result;
	}
	
	/**
	 * Suppressed ids never enter the set, and an id already present is left where it is in the
	 * order.
	 */
	public void addMod(String id) {
		if (suppressedMods.contains(id)) return;
		if (hullMods.contains(id)) {
			return;
		}
		hullMods.add(id);
	}
	
	/**
	 * Throws a RuntimeException naming the id if any sorted mod has no spec.
	 */
	public List<HullModSpec> getAllSortedMods() {
		List<HullModSpec> result = new ArrayList<HullModSpec>();
		for (String modId : getSortedMods()) {
			HullModSpec mod = SpecStore.getSpec(HullModSpec.class, modId);
			if (mod == null) throw new RuntimeException("船体插件 " + modId + " 未发现!");
			result.add(mod);
		}
		return result;
	}
	
	/**
	 * Moves built-in and perma-mods to the front, keeping their relative order, and leaves out
	 * mods hidden everywhere. For example, visible [a, B, c, P], where B is built in and P is a
	 * perma-mod, becomes [B, P, a, c].
	 */
	public List<String> getSortedMods() {
		List<String> result = new ArrayList<String>(getVisibleHullMods());
		
		List<String> toAddToFront = new ArrayList<String>();
		for (String id : result) {
			boolean builtIn = getHullSpec().isBuiltInMod(id);
			boolean floaty = getPermaMods().contains(id);
			
			if (builtIn || floaty) {
				toAddToFront.add(id);
			}
		}
		result.removeAll(toAddToFront);
		result.addAll(0, toAddToFront);
		
		return result;
	}
	
	/**
	 * Built-in and perma-mods are kept unless they are suppressed, which is how addSuppressedMod
	 * can strip them.
	 */
	public void removeMod(String id) {
		if (!suppressedMods.contains(id)) {
			if (hullSpec.isBuiltInMod(id)) return;
			if (permaMods.contains(id)) return;
		}
		hullMods.remove(id);
	}

    public Collection<String> getNonBuiltInHullmods() {
        List<String> result = new ArrayList<String>();
        for (String id : getHullMods()) {
            if (getHullSpec().isBuiltInMod(id)) continue;
            if (getPermaMods().contains(id)) continue;
            result.add(id);
        }
        return result;
    }


	public Collection<String> getHullMods() {
		return hullMods;
	}

	/**
	 * Every id in hullMods must have a spec in SpecStore, because the result of the lookup is
	 * dereferenced.
	 */
	public Collection<String> getVisibleHullMods() {
		List<String> result = new ArrayList<String>();
		for (String id : hullMods) {
			HullModSpec mod = SpecStore.getSpec(HullModSpec.class, id);
			if (!mod.isHiddenEverywhere()) {
				result.add(id);
			}
		}
		return result;
	}

	public boolean hasHullMod(String id) {
		return getHullMods().contains(id);
	}
	
	/**
	 * Built-in mods are re-added first, then perma-mods. Suppressed ids stay out, because addMod
	 * refuses them.
	 */
	public void clearHullMods() {
		hullMods.clear();
		for (String id : hullSpec.getBuiltInMods()) {
			addMod(id);
		}
		for (String id : permaMods) {
			addMod(id);
		}
	}
	

	public List<HullModSpec> getAllVisibleMods() {
		List<HullModSpec> result = new ArrayList<HullModSpec>();
		for (String modId : getVisibleHullMods()) {
			HullModSpec mod = SpecStore.getSpec(HullModSpec.class, modId);
			if (mod == null) throw new RuntimeException("船体插件 " + modId + " 未发现!");
			result.add(mod);
		}
		return result;
	}
	
	public List<HullModSpec> getAllMods() {
		List<HullModSpec> result = new ArrayList<HullModSpec>();
		for (String modId : hullMods) {
			HullModSpec mod = SpecStore.getSpec(HullModSpec.class, modId);
			if (mod == null) throw new RuntimeException("船体插件 " + modId + " 未发现!");
			result.add(mod);
		}
		return result;
	}
	

	/**
	 * The variant id is "empty_" followed by the hull id. No weapons or mods are added beyond the
	 * hull's built-ins.
	 */
	public static HullVariantSpec createEmptyVariant(String hullId) {
		HullSpec spec = SpecStore.getSpec(HullSpec.class, hullId);
		return new HullVariantSpec("empty_" + hullId, spec);
	}
	
	public HullVariantSpec(String hullVariantId, HullSpec spec) {
		this.hullVariantId = hullVariantId;
		setHullSpec(spec);
	}
	
	/**
	 * The order of steps matters. setHullSpec runs first so built-ins exist, and suppressed ids
	 * are read before hullMods so that addMod refuses them. At the end, mayAutoAssignWeapons is
	 * set to false for every variant loaded from JSON.
	 */
	public HullVariantSpec(JSONObject json) throws JSONException {
		variantDisplayName = json.getString("displayName");
		String hullId = json.getString("hullId");
		setHullSpec(SpecStore.getSpec(HullSpec.class, hullId));
		hullVariantId = json.getString("variantId");
		numFluxVents = json.getInt("fluxVents");
		numFluxCapacitors = json.getInt("fluxCapacitors");
		
		JSONArray suppressed = json.optJSONArray("suppressedMods");
		if (suppressed != null) {
			for (int i = 0; i < suppressed.length(); i++) {
				String id = suppressed.getString(i);
				addSuppressedMod(id);
			}
		}
		
		JSONArray mods = json.optJSONArray("hullMods");
		if (mods != null) {
			for (int i = 0; i < mods.length(); i++) {
				String id = mods.getString(i);
				addMod(id);
			}
		}

		JSONArray permaMods = json.optJSONArray("permaMods");
		if (permaMods != null) {
			for (int i = 0; i < permaMods.length(); i++) {
				String id = permaMods.getString(i);
				this.permaMods.add(id);
				addMod(id);
			}
		}
		
		if (json.has("wings")) {
			JSONArray wings = json.getJSONArray("wings");
			for (int i = 0; i < wings.length(); i++) {
				// JSON wing positions count from the first non-built-in bay: with two built-in
				// wings, ["w"] becomes setWingId(2, "w").
				setWingId(i + hullSpec.getBuiltInWings().size(), wings.optString(i, ""));
			}
		}

		quality = (float) json.optDouble("quality", 0.5);
		goalVariant = json.optBoolean("goalVariant", false);
		
		JSONArray groups = json.getJSONArray("weaponGroups");
		for (int i = 0; i < groups.length(); i++) {
			JSONObject curr = groups.getJSONObject(i);
			
			// The mode is null when the group has no "mode" value.
			WeaponGroupType mode = JsonHelper.getEnum(curr, "mode", WeaponGroupType.class, null);
			
			WeaponGroupSpec newGroup = new WeaponGroupSpec(mode);
			newGroup.setAutofireOnByDefault(curr.optBoolean("autofire", false));
			
			JSONObject slots = curr.getJSONObject("weapons");
			if (JSONObject.getNames(slots) != null) {
				for (String slotId : JSONObject.getNames(slots)) {
					String specId = slots.getString(slotId);
					
					// Each named slot must exist on the hull, because the slot's type is read
					// directly.
					WeaponAPI.WeaponType weaponType = ((WeaponSlot) getSlot(slotId)).getWeaponType();
					if (weaponType == WeaponAPI.WeaponType.STATION_MODULE) {
						stationModules.put(slotId, specId);
						continue;
					}
					
					// A built-in slot listed here keeps its built-in weapon, because addWeapon
					// ignores it, but the slot still joins the group.
					addWeapon(slotId, SpecStore.getSpec(WeaponSpec.class, specId));
					newGroup.addSlot(slotId);
				}
			}
			
			// Groups that end up with no weapon slots, such as groups holding only station
			// modules, are dropped.
			if (!newGroup.getSlots().isEmpty()) {
				addWeaponGroup(newGroup);
			}
		}
		
		mayAutoAssignWeapons = false;
	}
	

	public Map<String, String> getStationModules() {
		return stationModules;
	}
	
	public String getStationModuleId(String slotId) {
		return stationModules.get(slotId);
	}


	public float getQuality() {
		return quality;
	}

	public void setQuality(float quality) {
		this.quality = quality;
	}
	
	public boolean isGoalVariant() {
		return goalVariant;
	}

	public void setGoalVariant(boolean goalVariant) {
		this.goalVariant = goalVariant;
	}

	public VariantSource getSource() {
		return source;
	}

	public void setSource(VariantSource source) {
		this.source = source;
	}

	public String getSourceDetail() {
		return sourceDetail;
	}


	public void setSourceDetail(String sourceDetail) {
		this.sourceDetail = sourceDetail;
	}

	public boolean isStockVariant() {
		return source == VariantSource.STOCK;
	}
	
	/**
	 * True only when the source is HULL and nothing sits beyond the hull's built-ins. Perma-mods
	 * count as user mods here, and so does any wing entry past the built-in bays, even an empty
	 * one.
	 */
	public boolean isEmptyHullVariant() {
		boolean hasUserModOrNonDefaultWing = false;
		for (String mod : hullMods) {
			if (hullSpec.isBuiltInMod(mod)) continue;
			hasUserModOrNonDefaultWing = true;
		}
		int slot = 0;
		for (String wingId : wings) {
			if (!hullSpec.isBuiltInWing(slot)) hasUserModOrNonDefaultWing = true;
			slot++;
		}
		return !hasUserModOrNonDefaultWing && getNonBuiltInWeaponSlots().isEmpty() && source == VariantSource.HULL;
	}
	public boolean isCommonMissionVariant() {
		return source == VariantSource.MISSION_DESIGN;
	}
	
	public void setHullSpecAPI(ShipHullSpecAPI spec) {
		setHullSpec((HullSpec) spec);
	}
	
	/**
	 * Resets the OP cost cache and adds the new hull's built-ins, using onInit so that built-in
	 * slots accept their weapons. It only adds: weapons and mods fitted for an earlier hull stay.
	 */
	public void setHullSpec(HullSpec spec) {
		this.hullSpec = spec;
		this.hullId = spec.getHullId();
        hasOpAffectingMods = null;
		
		for (String slotId : spec.getBuiltInWeapons().keySet()) {
			String weaponId = spec.getBuiltInWeapons().get(slotId);
			addWeapon(slotId, SpecStore.getSpec(WeaponSpec.class, weaponId), true);
		}
		
		for (String id : spec.getBuiltInMods()) {
			addMod(id);
		}

		int slot = 0;
		for (String wingId : spec.getBuiltInWings()) {
			setWingId(slot++, wingId);
		}
	}

	public void setHullVariantId(String hullVariantId) {
		this.hullVariantId = hullVariantId;
	}

	/**
	 * Without a designation, this returns the display name, followed by the hull name if there is
	 * one. With a designation, it returns the display name followed by the designation. When the
	 * designation starts with one of the four listed words and a space, the display name goes
	 * after that first word instead: designation "X Y" with name "N" gives "X N Y".
	 */
	public String getFullDesignationForShip() {
		if (!getHullSpec().hasDesignation()) {
			if (!getHullSpec().hasHullName()) {
				return variantDisplayName;
			} else {
				return variantDisplayName + " " + getHullSpec().getHullName();
			}
		}
		
		String hullDesignation = getHullSpec().getDesignation();
		// Display names starting with either listed prefix always go in front of the whole
		// designation.
		if (variantDisplayName.startsWith("damaged") || variantDisplayName.startsWith("破损")) {
			return variantDisplayName + " " + hullDesignation;
		}
		if (hullDesignation.startsWith("重型 ") || hullDesignation.startsWith("相位 ") ||
				hullDesignation.startsWith("较快 ") || hullDesignation.startsWith("轻型 ")) {
			
			int index = hullDesignation.indexOf(' ');
			return hullDesignation.substring(0, index) + " " + variantDisplayName + " " + hullDesignation.substring(index + 1);
		}
		return variantDisplayName + " " + hullDesignation;
	}
	
	/**
	 * Fighters use the wing form. Hulls without a name fall back to the ship designation. Hulls
	 * with a name but no designation give the display name followed by the hull name.
	 */
	public String getFullDesignationWithHullName() {
		if (isFighter()) return getFullDesignationForFighter();
		
		if (!getHullSpec().hasHullName()) return getFullDesignationForShip();

		if (!getHullSpec().hasDesignation()) {
			return variantDisplayName + " " + getHullSpec().getHullName();
		}
		
		return getFullDesignationWithHullNameForShip();
	}
	
	/**
	 * Returns the leading word only for the three listed prefixes. Any other designation gives
	 * null.
	 */
	public String getFirstPartOfDesignation() {
		if (!getHullSpec().hasDesignation()) return null;
		
		String hullDesignation = getHullSpec().getDesignation();
		
		if (hullDesignation.startsWith("重型 ")) {
			return "重型";
		} else if (hullDesignation.startsWith("轻型 ")) {
			return "轻型";
		} else if (hullDesignation.startsWith("相位 ")) {
			return "相位";
		}
		
		return null;
	}
	
	public String getDesignation() {
		return getHullSpec().getDesignation();
	}
	/**
	 * Drops the first word only for the three listed prefixes. Otherwise the whole designation is
	 * returned.
	 */
	public String getLastPartOfDesignation() {
		if (!getHullSpec().hasDesignation()) return null;
		
		String hullDesignation = getHullSpec().getDesignation();		
		if (hullDesignation.startsWith("重型 ") || hullDesignation.startsWith("轻型 ") || hullDesignation.startsWith("相位 ")) {
			
			int index = hullDesignation.indexOf(' ');
			return hullDesignation.substring(index + 1);
		}
		
		return hullDesignation;
	}
	
	
	/**
	 * An empty hull variant prints the hull name, the bare designation and a fixed suffix. Any
	 * other variant prints the hull name followed by getFullDesignationForShip.
	 */
	public String getFullDesignationWithHullNameForShip() {
		if (!getHullSpec().hasHullName()) {
			return getHullSpec().getDesignation();
		}
		
		String hullName = getHullSpec().getHullNameWithDashClass();
		
		if (isEmptyHullVariant()) {
			return hullName + " " + getHullSpec().getDesignation() + " 船体";
		} else {
			return hullName + " " + getFullDesignationForShip();
		}
	}
	
	public String getFullDesignationForFighter() {
		if (!getHullSpec().hasDesignation()) {
			return getHullSpec().getHullName() + " " + variantDisplayName + " 联队";
		}
		
		return hullSpec.getHullName() + " " + variantDisplayName + " 联队";
	}
	public String getWingTypeDesignationForFighter() {
		return variantDisplayName + " 联队";
	}
	
	public String getHullVariantId() {
		return hullVariantId;
	}


	public List<WeaponGroupSpec> getWeaponGroups() {
		return weaponGroups;
	}

	/**
	 * Empty groups are silently ignored, so group indexes count only the non-empty groups that
	 * were added.
	 */
	public void addWeaponGroup(WeaponGroupSpec group) {
		if (group.getSlots().isEmpty()) return;
		weaponGroups.add(group);
	}

	public void addWeapon(String slotId, String weaponId) {
		addWeapon(slotId, SpecStore.getSpec(WeaponSpec.class, weaponId));
	}
	
	public void addWeapon(String slotId, WeaponSpec spec) {
		addWeapon(slotId, spec, false);
	}
	/**
	 * Only setHullSpec passes onInit as true. Every other caller cannot change a built-in slot.
	 * The spec must not be null, because its weapon id is read.
	 */
	public void addWeapon(String slotId, WeaponSpec spec, boolean onInit) {
		if (!onInit && hullSpec.isBuiltIn(slotId)) return;
		weapons.put(slotId, spec.getWeaponId());
	}
	
	/**
	 * Has no built-in guard, so it can remove a built-in weapon. clear or setHullSpec puts that
	 * weapon back.
	 */
	public void clearSlot(String slotId) {
		weapons.remove(slotId);	
	}

	public HullSpec getHullSpec() {
		return hullSpec;
	}


	public WeaponSpec getWeaponSpec(String slotId) {
		if (slotId == null) return null;
		return SpecStore.getSpec(WeaponSpec.class, weapons.get(slotId));
	}
	
	public String getWeaponId(String slotId) {
		if (slotId == null) return null;
        if (!weapons.containsKey(slotId)) return null;
		return weapons.get(slotId);
	}
	
	
	/**
	 * Decorative slots are left out. Slots that the hull does not know are kept.
	 */
	public Collection<String> getFittedWeaponSlots() {
		List<String> result = new ArrayList<String>();
		for (String slotId : weapons.keySet()) {
			WeaponSlot slot = hullSpec.getWeaponSlot(slotId);
			if (slot != null && slot.isDecorative()) {
				continue;
			}
			result.add(slotId);
		}
		return result;
	}
	
	public WeaponSlotAPI getSlot(String slotId) {
		return hullSpec.getWeaponSlot(slotId);
	}


	public Collection<String> getAllFittedSlots() {
		return weapons.keySet();
	}

	/**
	 * Fitted slots minus the hull's built-in weapon slots.
	 */
	public List<String> getNonBuiltInWeaponSlots() {
		List<String> result = new ArrayList<String>(weapons.keySet());
		result.removeAll(hullSpec.getBuiltInWeapons().keySet());
		return result;
	}

	public int getNumFluxVents() {
		return numFluxVents;
	}

	public void setNumFluxVents(int numFluxVents) {
		this.numFluxVents = numFluxVents;
	}

	public int getNumFluxCapacitors() {
		return numFluxCapacitors;
	}

	public void setNumFluxCapacitors(int numFluxCapacitors) {
		this.numFluxCapacitors = numFluxCapacitors;
	}

	public String getDisplayName() {
		return variantDisplayName;
	}

    public void setVariantDisplayName(String variantDisplayName) {
        this.variantDisplayName = variantDisplayName;
    }

	public ShipAPI.HullSize getHullSize() {
		return hullSpec.getHullSize();
	}
	
	public boolean isFighter() {
		return hullSpec.getHullSize() == ShipAPI.HullSize.FIGHTER;
	}


	/**
	 * Returns the larger of two fractions of b's hull OP. Removed value comes from
	 * computeVariantDiff with countRemovalOnly set, and added value from the full diff; added
	 * value is capped by how far currCR is above the malfunction threshold. Example: 100 OP and 10
	 * removed give 0.1; 30 added give 0.3, but CR 0.7 against threshold 0.5 caps it at 0.2, so the
	 * result is 0.2. Zero or negative OP returns 0 before any division.
	 */
	public static float computeVariantDiffCRImpact(CharacterStats stats, MutableShipStatsAPI temp, float currCR, HullVariantSpec a, HullVariantSpec b) {
		float threshold = StarfarerSettings.getSettings().getMalfunctionThreshold(null);
		float totalRemoved = computeVariantDiff(stats, a, b, true);
		float totalAdded = computeVariantDiff(stats, a, b, false);
		float mult = 1;
		
		float ops = b.getHullSpec().getOrdnancePoints(stats);
		
		if (ops <= 0) return 0;
		
		float penaltyRemoved = totalRemoved / ops;
		
		float excessAbovePenaltyThreshold = Math.max(0, currCR - threshold);
		float penaltyAdded = Math.min(excessAbovePenaltyThreshold, (totalAdded / ops)); 

		float result = Math.max(penaltyRemoved, penaltyAdded);
		return result * mult;
	}
	
	/**
	 * Sums the OP value of fittings that differ between a and b, scaled by the refit multipliers
	 * from settings. With countRemovalOnly, only what a has and b lacks is counted. Otherwise
	 * additions from b are counted too.
	 */
	public static float computeVariantDiff(CharacterStats stats, HullVariantSpec a, HullVariantSpec b, boolean countRemovalOnly) {
		
		float baseMult = StarfarerSettings.getFloat("crLossMultForRefit");
		float weaponsMult = StarfarerSettings.getFloat("crLossMultForRefitWeapons");
		float hullModsMult = StarfarerSettings.getFloat("crLossMultForRefitHullmods");
		
		float accum = 0;
		for (WeaponSlot slot : a.getHullSpec().getAllWeaponSlots()) {
			String slotId = slot.getId();
			WeaponSpec aWeapon = a.getWeaponSpec(slotId);
			WeaponSpec bWeapon = b.getWeaponSpec(slotId);
			if (aWeapon == bWeapon) continue;
			
			// When both sides have a weapon in the slot and they differ, only a's weapon is
			// charged, priced with a's OP-cost stats.
			if (aWeapon != null) {
				accum += aWeapon.getOrdnancePointCost(stats, a.getStatsForOpCosts()) * weaponsMult;
			} else if (!countRemovalOnly) {
				accum += bWeapon.getOrdnancePointCost(stats) * weaponsMult;
			}
		}
		
		// Only the first 20 bays are compared. Bays beyond that are never counted.
		int max = 20;
		for (int i = 0; i < max; i++) {
			String aWing = a.getWingId(i);
			String bWing = b.getWingId(i);
			FighterWingSpec aSpec = null;
			if (aWing != null && !aWing.isEmpty()) {
				aSpec = SpecStore.getSpec(FighterWingSpec.class, aWing);
			}
			FighterWingSpec bSpec = null;
			if (bWing != null && !bWing.isEmpty()) {
				bSpec = SpecStore.getSpec(FighterWingSpec.class, bWing);
			}
			
			if (aWing == null ? bWing == null : aWing.equals(bWing)) continue;
			if (aWing != null) {
				accum += aSpec.getOpCost() * weaponsMult;
			} else if (!countRemovalOnly) {
				accum += bSpec.getOpCost() * weaponsMult;
			}
		}
		
		// Vents and capacitors carry no weapon or mod multiplier, only baseMult. With a at 10
		// vents and b at 6, both modes add 4. With a at 6 and b at 10, the removal-only mode adds
		// 0 and the full mode adds 4.
		if (countRemovalOnly) {
			accum += Math.max(0, a.getNumFluxCapacitors() - b.getNumFluxCapacitors());
			accum += Math.max(0, a.getNumFluxVents() - b.getNumFluxVents());
		} else {
			accum += Math.abs(a.getNumFluxCapacitors() - b.getNumFluxCapacitors());
			accum += Math.abs(a.getNumFluxVents() - b.getNumFluxVents());
		}
		
		// Mods on a that are missing from b always count. Mods on b that are missing from a count
		// only in the full diff. Both are priced at a's hull size.
		for (HullModSpec mod : a.getAllMods()) {
			if (!b.getHullMods().contains(mod.getId())) {
				accum += (mod.getCostFor(a.getHullSize()) * hullModsMult);
			}
		}
		
		if (!countRemovalOnly) {
			for (HullModSpec mod : b.getAllMods()) {
				if (!a.getHullMods().contains(mod.getId())) {
					accum += (mod.getCostFor(a.getHullSize()) * hullModsMult);
				}
			}
		}
		
		accum *= baseMult;
		
		return accum;
	}

    public boolean isStation() {
        return hullSpec.getHints().contains(ShipHullSpecAPI.ShipTypeHints.STATION);
    }

	public String getFighterNameWithoutWing() {
		return getHullSpec().getHullName() + " " + getDisplayName();
	}

    /**
     * Checks every hull mod, hidden ones included, for the "dmod" tag.
     */
    public boolean isDHull() {
        for (String modId : hullMods) {
            HullModSpec mod = SpecStore.getSpec(HullModSpec.class, modId);
            if (mod.hasTag("dmod")) return true;
        }
        return false;
    }

}
