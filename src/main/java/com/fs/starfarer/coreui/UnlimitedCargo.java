/*
 * CargoAPI implementation that reports a fixed, large stock and ignores every change. Every
 * non-system weapon and every fighter wing is listed at quantity 100, and count queries return 100
 * for fighters or 1000 for weapons. Adds and removes do nothing, and removeItems still reports
 * success. Crew, fuel, supplies, credits and capacities all read zero. Because no state exists,
 * calls return the same answers in any order.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.util.MutableValue;
import com.fs.starfarer.loading.FighterWingIndex;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.WeaponSpec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UnlimitedCargo implements CargoAPI {

	/**
	 * Builds a new list on every call from the loaded weapon ids, so callers may modify the result
	 * freely.
	 */
	public List<CargoItemQuantity<String>> getWeapons() {
		Collection<String> weapons = SpecStore.getWeaponIds();
		List<CargoItemQuantity<String>> result = new ArrayList<CargoItemQuantity<String>>();
		for (String w : weapons) {
			// A spec is expected for every id; a null here would throw on getAIHints.
			WeaponSpec spec = (WeaponSpec) SpecStore
					.getSpec(WeaponSpec.class, w);
			// Weapons hinted as SYSTEM are left out, so only weapons usable as cargo appear.
			if (spec.getAIHints().contains(WeaponAPI.AIHints.SYSTEM)) continue;

			result.add(new CargoItemQuantity<String>(w, 100));
		}
		return result;
	}

	public List<CargoItemQuantity<String>> getFighters() {
		List<String> wings = FighterWingIndex.getWingIds();
		List<CargoItemQuantity<String>> result = new ArrayList<CargoItemQuantity<String>>();
		for (String w : wings) {
			result.add(new CargoItemQuantity<String>(w, 100));
		}
		return result;
	}
	
	
	/**
	 * Returns the same figure for any id, including ids that getFighters does not list.
	 */
	public int getNumFighters(String id) {
		return 100;
	}

	public void addWeapons(String id, int quant) {
	}

	public void removeWeapons(String id, int quant) {
	}

	public void addCrew(int quant) {
	}

	public void addFuel(float quant) {
	}

	public void addItems(CargoItemType type, Object data, float quant) {
	}

	public void addMarines(int quant) {
	}

	public void addSupplies(float quant) {
	}

	public int getCrew() {
		return 0;
	}

	public float getFuel() {
		return 0;
	}

	public int getMarines() {
		return 0;
	}

	public float getSupplies() {
		return 0;
	}

	public int getTotalCrew() {
		return 0;
	}

	public void removeCrew(int quant) {
	}

	public void removeFuel(float quant) {
	}

	/**
	 * Returns true without changing anything, so callers always see the removal as succeeding.
	 */
	public boolean removeItems(CargoItemType type, Object data, float quant) {
		return true;
	}

	public void removeMarines(int quant) {
	}

	public void removeSupplies(float quant) {
	}

	public void addMothballedShip(FleetMemberType type, String id, String wingId) {
	}

	/**
	 * Fixed at 1000 for any id, while getWeapons lists each weapon at 100.
	 */
	public int getNumWeapons(String id) {
		return 1000;
	}

	public void setFreeTransfer(boolean freeTransfer) {
	}

	public boolean isFreeTransfer() {
		return false;
	}

	/**
	 * A new zero-valued object is created on each call, so any change a caller makes to it is not
	 * kept.
	 */
	public MutableValue getCredits() {
		return new MutableValue(0f);
	}

	public void clear() {

	}

	/**
	 * Callers must handle null here and from getStacksCopy.
	 */
	public FleetDataAPI getMothballedShips() {
		return null;
	}

	public List<CargoStackAPI> getStacksCopy() {
		return null;
	}

	public float getQuantity(CargoItemType type, Object data) {
		return 0;
	}

	public void initMothballedShips(String factionId) {

	}

	public void gainCrewXP(float xpGainMult) {
		
	}

	public float getMaxCapacity() {
		return 0;
	}

	public float getMaxFuel() {
		return 0;
	}

	public float getMaxPersonnel() {
		return 0;
	}

	public float getSpaceLeft() {
		return 0;
	}

	public float getSpaceUsed() {
		return 0;
	}

	/**
	 * Returns false even though every quantity method reads zero.
	 */
	public boolean isEmpty() {
		return false;
	}

	public void sort() {
		
	}

	public void removeEmptyStacks() {
	}

	public int getFreeCrewSpace() {
		return 0;
	}

	public int getFreeFuelSpace() {
		return 0;
	}

	public void addFromStack(CargoStackAPI other) {
	}

	public void addCommodity(String commodityId, float quantity) {
	}

	public float getCommodityQuantity(String commodityId) {
		return 0;
	}

	public int getTotalPersonnel() {
		return 0;
	}

	public void removeCommodity(String commodityId, float quantity) {
	}

	public void removeStack(CargoStackAPI copy) {
	}

	public void addAll(CargoAPI otherCargo) {
	}

	@Override
	public void addFighters(String id, int createQuantity) {
	}

	public void addHullmods(String ids, int i) {
	}
}
