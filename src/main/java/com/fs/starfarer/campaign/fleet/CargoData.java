/*
 * A cargo hold: a list of cargo stacks and the cargo space they take up. An infinite hold stands
 * for a source that never runs out.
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

	public CargoData(boolean infinite) {
		this.infinite = infinite;
	}

	/** Recomputes the space used from the stacks; stacks call it whenever their size changes. */
	public void updateSpaceUsed() {
		float total = 0f;
		for (CargoItemStack stack : stacks) {
			total += stack.getCargoSpace();
		}
		spaceUsed = total;
	}

	/** The fuel held; an infinite hold never runs dry. */
	public float getFuel() {
		if (infinite) return Float.MAX_VALUE;
		float total = 0f;
		for (CargoItemStack stack : stacks) {
			if (stack.isResourceStack() && "fuel".equals(stack.getCommodityId())) {
				total += stack.getSize();
			}
		}
		return total;
	}

	public List<CargoItemStack> getStacks() {
		return stacks;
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
