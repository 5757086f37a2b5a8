/*
 * A cargo transfer moving every unit of the source's stacks into the target, a chunk per step.
 */
package com.fs.starfarer.campaign.ui;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.starfarer.loading.SpecStore;

import org.junit.Test;

public class CargoTransferQueueTest {

	@Test
	public void endsWithAllUnitsInTarget() {
		SpecStore.putSpec(CommoditySpec.class, "food", new CommoditySpec("food", "Food", 10));
		SpecStore.putSpec(CommoditySpec.class, "ore", new CommoditySpec("ore", "Ore", 10));
		CargoData source = new CargoData(false);
		CargoItemStack food = new CargoItemStack(CargoItemType.RESOURCES, "food", source);
		food.setSize(100);
		source.addStack(food);
		CargoItemStack ore = new CargoItemStack(CargoItemType.RESOURCES, "ore", source);
		ore.setSize(7.5f);
		source.addStack(ore);
		source.addStack(new CargoItemStack(CargoItemType.RESOURCES, "ore", source));

		final CargoData cargo = new CargoData(false);
		final CargoData[] handed = new CargoData[1];
		CargoTransferQueue queue = new CargoTransferQueue(source, new TransferTarget() {
			public CargoData getCargo() {
				return cargo;
			}
			public void setSource(CargoData s) {
				handed[0] = s;
			}
		});
		assertSame(source, handed[0]);
		assertTrue(source.getStacks().isEmpty());

		// nothing moves before the opening delay; the first step of a stack moves a single unit
		while (cargo.getStacks().isEmpty()) queue.advance(0.1f);
		assertEquals(1f, cargo.getStacks().get(0).getSize(), 0);
		while (!queue.isDone() || food.getSize() > 0 || ore.getSize() > 0) queue.advance(0.1f);
		// the empty stack is skipped; the rest arrive whole, one target stack each
		assertEquals(2, cargo.getStacks().size());
		assertEquals(100f, cargo.getStacks().get(0).getSize(), 0);
		assertEquals(7.5f, cargo.getStacks().get(1).getSize(), 0);
	}
}
