/*
 * One hull: what its .ship file gives (sprite, outline, engines, weapon slots, shield, style,
 * built-ins), what its ship_data.csv row gives (names, value, mass, armor, flux, handling,
 * capacities, logistics) and, for skins and D-hulls, the hull it was cloned from. Missiles are
 * hulls too (sprite, handling, engines, collision class).
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cloneable because skins and D-hulls start as a copy of another hull. See clone for what is
 * copied and what stays shared.
 */
public class HullSpec implements ShipHullSpecAPI, Cloneable {

	/** What the hull carries and burns: cargo, fuel, fuel per light year, crew. */
	public static class Capacity implements Cloneable {
		/**
		 * All five default to 0 until the loader sets them.
		 */
		private float cargo, fuel, fuelPerLightYear, minCrew, maxCrew;

		@Override
		public Capacity clone() {
			try {
				// A field-by-field copy is enough here because every field is a primitive float.
				return (Capacity) super.clone();
			} catch (CloneNotSupportedException e) {
				// Capacity implements Cloneable, so this is not expected to run. It only turns the
				// checked exception into an unchecked one.
				throw new RuntimeException(e);
			}
		}

		public float getCargo() {
			return cargo;
		}

		public float getFuel() {
			return fuel;
		}

		public float getFuelPerLightYear() {
			return fuelPerLightYear;
		}

		public float getMinCrew() {
			return minCrew;
		}

		public float getMaxCrew() {
			return maxCrew;
		}

		public void setCargo(float cargo) {
			this.cargo = cargo;
		}

		public void setFuel(float fuel) {
			this.fuel = fuel;
		}

		public void setFuelPerLightYear(float fuelPerLightYear) {
			this.fuelPerLightYear = fuelPerLightYear;
		}

		public void setMinCrew(float minCrew) {
			this.minCrew = minCrew;
		}

		public void setMaxCrew(float maxCrew) {
			this.maxCrew = maxCrew;
		}
	}


	private String hullId;
	/**
	 * The constructor makes this equal to hullId. The two differ only after one of the setters
	 * changes one of them. setHullId alone leaves the base id as it was.
	 */
	private String baseHullId;
	/**
	 * Non-null only for a hull loaded as a separate D version. isDHullOldMethod reads just this
	 * field.
	 */
	private String dParentHullId;
	private String hullName;
	private String designation;
	private String descriptionId;
	private String descriptionPrefix;
	private String shipSystemId;
	private String shipDefenseId;
	/**
	 * Defaults to true while restoreToBase defaults to false. Only a setter changes either one.
	 */
	private boolean compatibleWithBase = true;
	private boolean restoreToBase;
	private Color coversColor;
	private HullStyleSpec hullStyle;
	private ShapeSpec spriteSpec;
	private int maxViewOffset;
	private CollisionClass collisionClass;
	private ShipAPI.HullSize hullSize;
	private float baseValue;
	private float mass;
	private int fleetPoints;
	private int fighterBays;
	private int ordnancePoints;
	private FloatPairSpec armorSpec;
	private OffsetPair reactorSpec;
	private ShipHandling engineSpec;
	private ShieldSpec shieldSpec;
	/**
	 * Built with the object and never replaced except in clone, so getCapacity never returns null.
	 */
	private Capacity capacity = new Capacity();
	private float maxBurn;
	private float suppliesToRecover, suppliesPerMonth, repairPercentPerDay;
	private float crToDeploy, noCRLossSeconds, crLossPerSecond;
	private float breakProb, minPieces, maxPieces;
	private EnumSet<ShipTypeHints> hints = EnumSet.noneOf(ShipTypeHints.class);
	private List<EngineSlotSpec> engineSlots = new ArrayList<EngineSlotSpec>();
	private List<WeaponSlot> weaponSlots = new ArrayList<WeaponSlot>();
	/** Slot id to weapon id. */
	private Map<String, String> builtInWeapons = new LinkedHashMap<String, String>();
	private List<String> builtInMods = new ArrayList<String>();
	/** Wing ids in bay order: built-in wings take the first bays. */
	private List<String> builtInWings = new ArrayList<String>();

	/**
	 * Only the ids are set. Every other field stays null, zero or empty until the loader calls the
	 * setters.
	 */
	public HullSpec(String hullId) {
		this.hullId = hullId;
		this.baseHullId = hullId;
	}

	/**
	 * A copy a skin or D-hull can change without touching this hull: every list, slot, engine and
	 * sub-spec is copied.
	 */
	@Override
	public HullSpec clone() {
		try {
			// super.clone copies references only. The lines below replace each mutable part, so
			// edits to the copy do not reach this hull. hullStyle, the colours and the strings
			// stay shared.
			HullSpec result = (HullSpec) super.clone();
			// Sub-specs that were never set stay null in the copy instead of being cloned.
			if (spriteSpec != null) result.spriteSpec = spriteSpec.clone();
			if (armorSpec != null) result.armorSpec = armorSpec.clone();
			if (reactorSpec != null) result.reactorSpec = reactorSpec.clone();
			if (engineSpec != null) result.engineSpec = engineSpec.clone();
			if (shieldSpec != null) result.shieldSpec = shieldSpec.clone();
			// No null check is needed because capacity is always set.
			result.capacity = capacity.clone();
			// copyOf of an EnumSet also works when the set is empty, which is the default.
			result.hints = EnumSet.copyOf(hints);
			result.engineSlots = new ArrayList<EngineSlotSpec>();
			// Each slot is cloned separately, so moving or retyping a slot on a skin leaves the
			// base hull's slot alone.
			for (EngineSlotSpec slot : engineSlots) result.engineSlots.add(slot.clone());
			result.weaponSlots = new ArrayList<WeaponSlot>();
			for (WeaponSlot slot : weaponSlots) result.weaponSlots.add(slot.clone());
			// Copying the map and lists is enough because they hold only id strings.
			result.builtInWeapons = new LinkedHashMap<String, String>(builtInWeapons);
			result.builtInMods = new ArrayList<String>(builtInMods);
			result.builtInWings = new ArrayList<String>(builtInWings);
			return result;
		} catch (CloneNotSupportedException e) {
			// HullSpec implements Cloneable, so this is not expected to run.
			throw new RuntimeException(e);
		}
	}

	public String getHullId() {
		return hullId;
	}

	/**
	 * baseHullId is not touched. A renamed copy keeps pointing at the hull it came from.
	 */
	public void setHullId(String hullId) {
		this.hullId = hullId;
	}

	public String getBaseHullId() {
		return baseHullId;
	}

	public void setBaseHullId(String baseHullId) {
		this.baseHullId = baseHullId;
	}

	public void setDParentHullId(String dParentHullId) {
		this.dParentHullId = dParentHullId;
	}

	public String getHullName() {
		return hullName;
	}

	public void setHullName(String hullName) {
		this.hullName = hullName;
	}

	public boolean hasHullName() {
		// Treats both null and "" as no name.
		return hullName != null && !hullName.isEmpty();
	}

	/** The hull name followed by "-class", as hull names are shown beside a ship's own name. */
	public String getHullNameWithDashClass() {
		// With no name set this gives "null-class", because Java concatenation turns null into
		// "null".
		return hullName + "-class";
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public boolean hasDesignation() {
		return designation != null && !designation.isEmpty();
	}

	public String getDescriptionId() {
		return descriptionId;
	}

	public void setDescriptionId(String descriptionId) {
		this.descriptionId = descriptionId;
	}

	public void setDescriptionPrefix(String descriptionPrefix) {
		this.descriptionPrefix = descriptionPrefix;
	}

	public void setShipSystemId(String shipSystemId) {
		this.shipSystemId = shipSystemId;
	}

	public String getShipDefenseId() {
		return shipDefenseId;
	}

	public void setShipDefenseId(String shipDefenseId) {
		this.shipDefenseId = shipDefenseId;
	}

	public void setCompatibleWithBase(boolean compatibleWithBase) {
		this.compatibleWithBase = compatibleWithBase;
	}

	public void setRestoreToBase(boolean restoreToBase) {
		this.restoreToBase = restoreToBase;
	}

	/**
	 * D-hulls made the old way were separate hull files; such a hull is itself a D version, so no
	 * further D-hull is made from it.
	 */
	public boolean isDHullOldMethod() {
		return dParentHullId != null;
	}

	public void setCoversColor(Color coversColor) {
		this.coversColor = coversColor;
	}

	public HullStyleSpec getHullStyle() {
		return hullStyle;
	}

	public void setHullStyle(HullStyleSpec hullStyle) {
		this.hullStyle = hullStyle;
	}

	public ShapeSpec getSpriteSpec() {
		return spriteSpec;
	}

	public void setSpriteSpec(ShapeSpec spriteSpec) {
		this.spriteSpec = spriteSpec;
	}

	public void setMaxViewOffset(int maxViewOffset) {
		this.maxViewOffset = maxViewOffset;
	}

	public void setCollisionClass(CollisionClass collisionClass) {
		this.collisionClass = collisionClass;
	}

	public ShipAPI.HullSize getHullSize() {
		return hullSize;
	}

	public void setHullSize(ShipAPI.HullSize hullSize) {
		this.hullSize = hullSize;
	}

	public float getBaseValue() {
		return baseValue;
	}

	public void setBaseValue(float baseValue) {
		this.baseValue = baseValue;
	}

	public float getMass() {
		return mass;
	}

	public void setMass(float mass) {
		this.mass = mass;
	}

	public int getFleetPoints() {
		return fleetPoints;
	}

	public void setFleetPoints(int fleetPoints) {
		this.fleetPoints = fleetPoints;
	}

	public void setFighterBays(int fighterBays) {
		this.fighterBays = fighterBays;
	}

	/** The hull's ordnance points; no character skill changes them yet, so stats may be null. */
	public int getOrdnancePoints(MutableCharacterStatsAPI stats) {
		return ordnancePoints;
	}

	public void setOrdnancePoints(int ordnancePoints) {
		this.ordnancePoints = ordnancePoints;
	}

	public FloatPairSpec getArmorSpec() {
		return armorSpec;
	}

	public void setArmorSpec(FloatPairSpec armorSpec) {
		this.armorSpec = armorSpec;
	}

	public OffsetPair getReactorSpec() {
		return reactorSpec;
	}

	public void setReactorSpec(OffsetPair reactorSpec) {
		this.reactorSpec = reactorSpec;
	}

	public ShipHandling getEngineSpec() {
		return engineSpec;
	}

	public void setEngineSpec(ShipHandling engineSpec) {
		this.engineSpec = engineSpec;
	}

	public ShieldSpec getShieldSpec() {
		return shieldSpec;
	}

	public void setShieldSpec(ShieldSpec shieldSpec) {
		this.shieldSpec = shieldSpec;
	}

	/**
	 * Returns the live object, so setting values through it changes this hull directly.
	 */
	public Capacity getCapacity() {
		return capacity;
	}

	public void setMaxBurn(float maxBurn) {
		this.maxBurn = maxBurn;
	}

	public float getMaxBurn() {
		return maxBurn;
	}

	public float getSuppliesToRecover() {
		return suppliesToRecover;
	}

	public float getSuppliesPerMonth() {
		return suppliesPerMonth;
	}

	/** Combat readiness regained per day, in percent. */
	public float getRepairPercentPerDay() {
		return repairPercentPerDay;
	}

	/** Combat readiness one deployment costs, in percent. */
	public float getCRToDeploy() {
		return crToDeploy;
	}

	public void setSuppliesToRecover(float suppliesToRecover) {
		this.suppliesToRecover = suppliesToRecover;
	}

	public void setSuppliesPerMonth(float suppliesPerMonth) {
		this.suppliesPerMonth = suppliesPerMonth;
	}

	public void setRepairPercentPerDay(float repairPercentPerDay) {
		this.repairPercentPerDay = repairPercentPerDay;
	}

	public void setCRToDeploy(float crToDeploy) {
		this.crToDeploy = crToDeploy;
	}

	public void setNoCRLossSeconds(float noCRLossSeconds) {
		this.noCRLossSeconds = noCRLossSeconds;
	}

	public void setCRLossPerSecond(float crLossPerSecond) {
		this.crLossPerSecond = crLossPerSecond;
	}

	public void setBreakProb(float breakProb) {
		this.breakProb = breakProb;
	}

	public void setMinPieces(float minPieces) {
		this.minPieces = minPieces;
	}

	public void setMaxPieces(float maxPieces) {
		this.maxPieces = maxPieces;
	}

	/**
	 * Live set: adding a hint through it changes this hull.
	 */
	public EnumSet<ShipTypeHints> getHints() {
		return hints;
	}

	public List<EngineSlotSpec> getEngineSlots() {
		return engineSlots;
	}

	public void addEngineSlot(EngineSlotSpec slot) {
		engineSlots.add(slot);
	}

	/**
	 * Live list, including built-in slots. addWeaponSlot appends to this same list.
	 */
	public List<WeaponSlot> getAllWeaponSlots() {
		return weaponSlots;
	}

	public void addWeaponSlot(WeaponSlot slot) {
		weaponSlots.add(slot);
	}

	/** The slot with that id, or null. */
	public WeaponSlot getWeaponSlot(String slotId) {
		// Linear scan in the order slots were added, and the first id match wins. A null slotId
		// matches nothing and gives null.
		for (WeaponSlot slot : weaponSlots) {
			if (slot.getId().equals(slotId)) return slot;
		}
		return null;
	}

	public Map<String, String> getBuiltInWeapons() {
		return builtInWeapons;
	}

	public void addBuiltInWeapon(String slotId, String weaponId) {
		// Putting a slot that already has a weapon replaces the weapon but keeps the slot's
		// original position in iteration order.
		builtInWeapons.put(slotId, weaponId);
	}

	/** Whether the slot holds a built-in weapon. */
	public boolean isBuiltIn(String slotId) {
		// True only for slots named through addBuiltInWeapon. The slot list itself is not
		// consulted.
		return builtInWeapons.containsKey(slotId);
	}

	public List<String> getBuiltInMods() {
		return builtInMods;
	}

	public void addBuiltInMod(String modId) {
		// No duplicate check, so the same mod can be listed twice.
		builtInMods.add(modId);
	}

	public boolean isBuiltInMod(String modId) {
		return builtInMods.contains(modId);
	}

	public List<String> getBuiltInWings() {
		return builtInWings;
	}

	public void addBuiltInWing(String wingId) {
		builtInWings.add(wingId);
	}

	/** Whether that bay holds a built-in wing (built-in wings take the first bays). */
	public boolean isBuiltInWing(int bay) {
		// Pure index test. With two built-in wings, bays 0 and 1 give true, and bay 2 and bay -1
		// give false. The wing ids themselves are not checked.
		return bay >= 0 && bay < builtInWings.size();
	}

	public CollisionClass getCollisionClass() {
		return collisionClass;
	}

	public int getFighterBays() {
		return fighterBays;
	}

	public String getShipSystemId() {
		return shipSystemId;
	}

	public int getMaxViewOffset() {
		return maxViewOffset;
	}

	public float getCRLossPerSecond() {
		return crLossPerSecond;
	}

	public float getNoCRLossSeconds() {
		return noCRLossSeconds;
	}

}
