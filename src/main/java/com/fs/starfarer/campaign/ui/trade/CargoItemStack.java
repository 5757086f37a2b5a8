/*
 * Holds an amount of one kind of cargo, identified by a CargoItemType and a spec id in data,
 * together with the per-unit cargo space, base value and stack cap looked up for it. readResolve
 * derives those three values from the spec store when the stack is built. Every size change goes
 * through setSize, which clamps the amount and tells the owning CargoData to recompute its space
 * used. The type checks, spec getters, sound ids and display name all branch on the same type and
 * id.
 */
package com.fs.starfarer.campaign.ui.trade;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.WeaponSpec;
import com.fs.util.DoNotObfuscate;

public class CargoItemStack implements Cloneable, DoNotObfuscate, CargoStackAPI {
	
	/**
	 * Owning cargo. When it is null, size changes notify no one.
	 */
	private final CargoData cargo;

	// if true, sizes are truncated so the stack stays at an int size
	private boolean roundSize = false;
	
	@Override
	public CargoItemStack clone() {
		try {
			return (CargoItemStack) super.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}
	
	public String getSoundId() {
		// Commodities take both sounds from their spec. Fighter chips and mod specs share a pickup
		// sound but have separate drop sounds.
		CommoditySpec r = getResourceIfResource();
		if (r != null) return r.getSoundId();
		if (isFighterWingStack()) return "ui_chip_pickup";
		if (isModSpecStack()) return "ui_chip_pickup";
		return "ui_cargo_default";
	}
	public String getSoundIdDrop() {
		CommoditySpec r = getResourceIfResource();
		if (r != null) return r.getSoundIdDrop();
		if (isFighterWingStack()) return "ui_fighter_drop";
		if (isModSpecStack()) return "ui_modspec_drop";
		return "ui_cargo_default_drop";
	}
	
	public CargoItemStack(CargoItemType type, Object data, CargoData cargo) {
		this.type = type;
		this.data = data;
		this.cargo = cargo;
		// Runs at construction so per-unit space, value and cap are set before any size is
		// applied.
		readResolve();
	}
	
	public Object readResolve() {
		// A maxSize already at 100000 or more is left alone; anything smaller is replaced by the
		// type's cap. For weapons, cap and space follow mount size, so 15 small weapons take 15 *
		// 2 = 30 space against a cap of 40.
		switch (type) {
		case WEAPONS:
			WeaponSpec spec = SpecStore.getSpec(WeaponSpec.class, (String)data);
			switch (spec.getSize()) {
			case SMALL:
				if (this.maxSize < 100000f) this.maxSize = 40;
				cargoSpacePerUnit = 2;
				break;
			case MEDIUM:
				if (this.maxSize < 100000f) this.maxSize = 20;
				cargoSpacePerUnit = 4;
				break;
			case LARGE:
				if (this.maxSize < 100000f) this.maxSize = 10;
				cargoSpacePerUnit = 8;
				break;
			}
			baseValuePerUnit = spec.getBaseValue();
			break;
		case RESOURCES:
			CommoditySpec s = SpecStore.getSpec(CommoditySpec.class, (String)data);
			cargoSpacePerUnit = s.getCargoSpace();
			if (this.maxSize < 100000f) this.maxSize = s.getStackSize();
			baseValuePerUnit = s.getBasePrice();
			break;
		case FIGHTER_CHIP:
			FighterWingSpec wing = SpecStore.getSpec(FighterWingSpec.class, (String) data);
			baseValuePerUnit = wing.getBaseValue();
			if (this.maxSize < 100000f) this.maxSize = 10000;
			cargoSpacePerUnit = 1;
			break;
		case MOD_SPEC:
			HullModSpec hullmod = SpecStore.getSpec(HullModSpec.class, (String) data);
			baseValuePerUnit = hullmod.getBaseValue();
			if (this.maxSize < 100000f) this.maxSize = 10000;
			cargoSpacePerUnit = 1;
			break;
		// Any other type, including NULL and BLUEPRINTS, gets cap 100, one space per unit and base
		// value 10, with no spec lookup.
		default:
			if (this.maxSize < 100000f) this.maxSize = 100;
			cargoSpacePerUnit = 1;
			baseValuePerUnit = 10;
			break;
		}
		return this;
	}
	
	public boolean isWeaponStack() {
		if (type == CargoItemType.WEAPONS) return true;
		return false;
	}
	public boolean isModSpecStack() {
		if (type == CargoItemType.MOD_SPEC) return true;
		return false;
	}
	public boolean isFighterWingStack() {
		if (type == CargoItemType.FIGHTER_CHIP) return true;
		return false;
	}
	public boolean isResourceStack() {
		if (type == CargoItemType.RESOURCES) return true;
		return false;
	}
	public boolean isPersonnelStack() {
		// Personnel means crew or marines, both recognised by commodity id.
		return isCrewStack() || isMarineStack();
	}
	
	public boolean isCommodityStack() {
		// Same test as isResourceStack, so commodity and resource stacks are the same thing here.
		if (type == CargoItemType.RESOURCES) return true;
		return false;
	}
	public String getCommodityId() {
		if (!isCommodityStack()) return null;
		return (String) getData();
	}
	
	public boolean isMarineStack() {
		if (isResourceStack()) {
			if (data instanceof String && ((String)data).equals("marines"))
				return true;
		}
		return false;
	}
	public boolean isFuelStack() {
		if (isResourceStack()) {
			if (data instanceof String && ((String)data).equals("fuel"))
				return true;
		}
		return false;
	}
	public boolean isSupplyStack() {
		if (isResourceStack()) {
			if (data instanceof String && ((String)data).equals("supplies"))
				return true;
		}
		return false;
	}
	public boolean isCrewStack() {
		if (isResourceStack()) {
			if (data instanceof String && ((String)data).equals("crew"))
				return true;
		}
		return false;
	}
	
	public WeaponSpecAPI getWeaponSpecIfWeapon() {
		// Each getter below returns null for any other type. Otherwise it looks the spec up again
		// on every call, from the id in data.
		if (type != CargoItemType.WEAPONS) return null;
		return SpecStore.getSpec(WeaponSpec.class, (String)data);
	}
	public HullModSpec getHullModSpecIfHullMod() {
		if (type != CargoItemType.MOD_SPEC) return null;
		return SpecStore.getSpec(HullModSpec.class, (String)data);
	}
	public FighterWingSpec getFighterWingSpecIfWing() {
		if (type != CargoItemType.FIGHTER_CHIP) return null;
		return SpecStore.getSpec(FighterWingSpec.class, (String)data);
	}
	public WeaponSpec getWeaponIfWeapon() {
		if (type != CargoItemType.WEAPONS) return null;
		return SpecStore.getSpec(WeaponSpec.class, (String)data);
	}

	public CommoditySpec getResourceIfResource() {
		if (type != CargoItemType.RESOURCES) return null;
		return SpecStore.getSpec(CommoditySpec.class, (String)data);
	}

	private float size;
	/**
	 * Cap on size; starts at 100 and is normally replaced by readResolve.
	 */
	private float maxSize = 100f;
	private float cargoSpacePerUnit = 0;
	private float baseValuePerUnit = 0;
	
	private CargoItemType type;
    /**
     * Spec id for every type that readResolve looks up; cast to String there.
     */
    private Object data;


	/**
	 * Creates a stack without data; per-unit values keep their defaults.
	 */
	public CargoItemStack(CargoItemType type, CargoData cargo) {
		this.type = type;
		this.cargo = cargo;
	}
	
	
	public float getCargoSpace() {
		// Example: 12.5 units at 4 space each use 50.
		return cargoSpacePerUnit * size;
	}
	public float getCargoSpacePerUnit() {
		return cargoSpacePerUnit;
	}
	
	public void add(float amount) {
		// setSize clamps, so any amount past the cap or below zero is dropped: adding 30 to 20
		// small weapons with a cap of 40 leaves 40.
		setSize(size + amount);
		if (cargo != null) cargo.updateSpaceUsed();
	}
	
	public void subtract(float amount) {
		setSize(size - amount);
		if (cargo != null) cargo.updateSpaceUsed();
	}
	
	public void setRoundSize(boolean roundSize) {
		this.roundSize = roundSize;
	}
	
	public float getFree() {
		return maxSize - getSize();
	}
	
	public boolean isNull() {
		if (type == CargoItemType.NULL) return true;
		return false;
	}
	
	public boolean isEmpty() {
		// Reads through getSize, so a NaN size reads as 0 and counts as empty.
		if (getSize() <= 0f) return true;
		return false;
	}
	
	public boolean isFull() {
		if (getSize() >= maxSize) return true;
		return false;
	}

	public float getSize() {
		// NaN check
		if (size != size) {
			size = 0f;
		}
		return size;
	}
	
	public void setSize(float size) {
		// Steps run in order: NaN becomes 0, then truncation if roundSize is set, then clamping to
		// [0, maxSize]. With roundSize on and a cap of 40, 41.7 becomes 41 and then 40, while -0.5
		// becomes 0.
		if (size != size) {
			size = 0f;
		}
		if (roundSize) {
			size = (int)size;
		}
		if (size < 0f) size = 0f;
		if (size > maxSize) {
			size = maxSize;
		}
		this.size = size;
		if (cargo != null) cargo.updateSpaceUsed();
	}

	public float getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public CargoItemType getType() {
		return type;
	}

	public void setType(CargoItemType type) {
		this.type = type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
	
	public int getBaseValue() {
		// Both factors are truncated: size 2.5 at a per-unit value of 30.9 gives (int)(2.5 * 30) =
		// 75.
		return (int)(getSize() * getBaseValuePerUnit());
	}
	public int getBaseValuePerUnit() {
		return (int)baseValuePerUnit;
	}
	
	
	
	public boolean isBlueprintStack() {
		if (type == CargoItemType.BLUEPRINTS) return true;
		return false;
	}

	public String getDisplayName() {
		// Each branch calls only the getter that matches its type, so none of them gets null here.
		// Other types get a fixed label.
		if (isResourceStack()) {
			return getResourceIfResource().getName();
		} else if (isWeaponStack()) {
			return getWeaponIfWeapon().getWeaponName();
		} else if (isFighterWingStack()) {
			return getFighterWingSpecIfWing().getVariant().getHullSpec().getHullName() + " LPC";
		} else if (isModSpecStack()) {
			return getHullModSpecIfHullMod().getDisplayName() + " 舰船插件";
		}
		return "货物堆";
	}
	
	public CargoAPI getCargo() {
		return cargo;
	}

}
