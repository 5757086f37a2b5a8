/*
 * A cargo hold: a list of cargo stacks and the cargo space they take up. An infinite hold stands
 * for a source that never runs out. Fuel sits in the fuel tanks and crew and marines in the
 * berths, so neither takes cargo space; the capacities come from the owning fleet's members.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;

import java.util.ArrayList;
import java.util.List;

public class CargoData implements CargoAPI {
	private boolean infinite;
	private List<CargoItemStack> stacks = new ArrayList<CargoItemStack>();
	private float spaceUsed = 0f;
	/** The fleet whose members give the capacities; null for a hold of no fleet. */
	private CampaignFleet fleet;

	public CargoData(boolean infinite) {
		this.infinite = infinite;
	}

	public void setFleet(CampaignFleet fleet) {
		this.fleet = fleet;
	}

	/** Recomputes the space used from the stacks; stacks call it whenever their size changes. */
	public void updateSpaceUsed() {
		float total = 0f;
		for (CargoItemStack stack : stacks) {
			if (stack.isFuelStack() || stack.isPersonnelStack()) continue;
			total += stack.getCargoSpace();
		}
		spaceUsed = total;
	}

	public List<CargoItemStack> getStacks() {
		return stacks;
	}

	public float getSpaceUsed() {
		return spaceUsed;
	}

	/** The cargo space of the fleet's ships (not counting mothballed ones' share twice). */
	public float getMaxCapacity() {
		float total = 0f;
		if (fleet != null) {
			for (FleetMember member : fleet.getMembers()) total += member.getCargoCapacity();
		}
		return total;
	}

	public float getSpaceLeft() {
		return Math.max(0f, getMaxCapacity() - getSpaceUsed());
	}

	public float getMaxFuel() {
		float total = 0f;
		if (fleet != null) {
			for (FleetMember member : fleet.getMembers()) total += member.getFuelCapacity();
		}
		return total;
	}

	public float getMaxPersonnel() {
		float total = 0f;
		if (fleet != null) {
			for (FleetMember member : fleet.getMembers()) total += member.getMaxCrew();
		}
		return total;
	}

	/** How much of the item the hold has; an infinite hold never runs dry. */
	public float getQuantity(CargoItemType type, Object data) {
		if (infinite) return Float.MAX_VALUE;
		float total = 0f;
		for (CargoItemStack stack : stacks) {
			if (stack.getType() == type && data.equals(stack.getData())) total += stack.getSize();
		}
		return total;
	}

	/** Fills the item's stacks up to their cap, starting new stacks as needed. */
	public void addItems(CargoItemType type, Object data, float quantity) {
		if (quantity <= 0) return;
		for (CargoItemStack stack : stacks) {
			if (quantity <= 0) break;
			if (stack.getType() != type || !data.equals(stack.getData()) || stack.isFull()) continue;
			float add = Math.min(quantity, stack.getFree());
			stack.add(add);
			quantity -= add;
		}
		while (quantity > 0) {
			CargoItemStack stack = new CargoItemStack(type, data, this);
			stacks.add(stack);
			float add = Math.min(quantity, stack.getMaxSize());
			stack.add(add);
			quantity -= add;
		}
		updateSpaceUsed();
	}

	/** Takes the item from its stacks, last stack first; empty stacks go. */
	public boolean removeItems(CargoItemType type, Object data, float quantity) {
		if (infinite) return true;
		for (int i = stacks.size() - 1; i >= 0 && quantity > 0; i--) {
			CargoItemStack stack = stacks.get(i);
			if (stack.getType() != type || !data.equals(stack.getData())) continue;
			float take = Math.min(quantity, stack.getSize());
			stack.subtract(take);
			quantity -= take;
			if (stack.isEmpty()) stacks.remove(i);
		}
		updateSpaceUsed();
		return quantity <= 0;
	}

	public float getFuel() {
		return getQuantity(CargoItemType.RESOURCES, "fuel");
	}

	public void addFuel(float fuel) {
		addItems(CargoItemType.RESOURCES, "fuel", fuel);
	}

	public void removeFuel(float fuel) {
		removeItems(CargoItemType.RESOURCES, "fuel", fuel);
	}

	public float getSupplies() {
		return getQuantity(CargoItemType.RESOURCES, "supplies");
	}

	public void addSupplies(float supplies) {
		addItems(CargoItemType.RESOURCES, "supplies", supplies);
	}

	public void removeSupplies(float supplies) {
		removeItems(CargoItemType.RESOURCES, "supplies", supplies);
	}

	public int getCrew() {
		return (int) Math.min(Integer.MAX_VALUE, getQuantity(CargoItemType.RESOURCES, "crew"));
	}

	/** All crew aboard (the crew kinds are not told apart). */
	public int getTotalCrew() {
		return getCrew();
	}

	public void addCrew(int crew) {
		addItems(CargoItemType.RESOURCES, "crew", crew);
	}

	public void removeCrew(int crew) {
		removeItems(CargoItemType.RESOURCES, "crew", crew);
	}

	public int getMarines() {
		return (int) Math.min(Integer.MAX_VALUE, getQuantity(CargoItemType.RESOURCES, "marines"));
	}

	public void addMarines(int marines) {
		addItems(CargoItemType.RESOURCES, "marines", marines);
	}

	public void removeMarines(int marines) {
		removeItems(CargoItemType.RESOURCES, "marines", marines);
	}

	public void addStack(CargoItemStack stack) {
		stacks.add(stack);
		updateSpaceUsed();
	}

	/** Removes every stack. */
	public void clear() {
		stacks.clear();
		updateSpaceUsed();
	}

	/** Adds fighter wing chips of the wing id, to the first stack of them that has room. */
	public void addFighters(String id, int count) {
		float left = count;
		for (CargoItemStack stack : stacks) {
			if (left <= 0) break;
			if (!stack.isFighterWingStack() || !id.equals(stack.getData())) continue;
			float add = Math.min(left, stack.getFree());
			stack.add(add);
			left -= add;
		}
		while (left > 0) {
			CargoItemStack stack = new CargoItemStack(CargoItemType.FIGHTER_CHIP, id, this);
			float add = Math.min(left, stack.getMaxSize());
			stack.setSize(add);
			addStack(stack);
			left -= add;
		}
	}
}
