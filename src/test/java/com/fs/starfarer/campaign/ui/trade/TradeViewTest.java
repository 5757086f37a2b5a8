/*
 * The cargo screen's grids: a click on a stack moves it to the other side, and "Take all" moves
 * the rest to the fleet through the transfer queue.
 */
package com.fs.starfarer.campaign.ui.trade;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.input.InputEventClass;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.ui.DialogParent;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.util.ResourceLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * Opens a 1000x700 window once for the class. Each test builds a TradeView inside a DialogParent,
 * with fleet cargo on one side and market cargo on the other. It is driven with frame, which sends
 * an optional mouse click (down then up at one point; an x below zero sends none), then advances
 * 0.1 seconds and renders. The click coordinates depend on this 1000x700 layout.
 */
public class TradeViewTest {
	@BeforeClass
	public static void openDisplay() throws Exception {
		if (ResourceLoader.getInstance().getSearchPaths().isEmpty()) ResourceLoader.getInstance().addDefaultSearchPath();
		Display.setDisplayMode(new DisplayMode(1000, 700));
		Display.create();
	}

	@AfterClass
	public static void closeDisplay() {
		Display.destroy();
	}

	/**
	 * Registers a commodity spec under the id before the stack uses it, then adds a stack of the
	 * given size to the cargo.
	 */
	private static void stack(CargoData cargo, String id, float size) {
		SpecStore.putSpec(CommoditySpec.class, id, new CommoditySpec(id, id, 10));
		CargoItemStack stack = new CargoItemStack(CargoItemType.RESOURCES, id, cargo);
		stack.setSize(size);
		cargo.addStack(stack);
	}

	private static void frame(DialogParent screen, int x, int y) {
		InputEventList events = new InputEventList();
		if (x >= 0) {
			events.add(new InputEvent(InputEventClass.MOUSE_EVENT, InputEventType.MOUSE_DOWN, x, y, 0, (char) 0));
			events.add(new InputEvent(InputEventClass.MOUSE_EVENT, InputEventType.MOUSE_UP, x, y, 0, (char) 0));
		}
		screen.processInput(events);
		screen.advance(0.1f);
		screen.render(1f);
	}

	@Test
	public void stacksMoveBetweenSides() {
		CargoData fleet = new CargoData(false);
		stack(fleet, "food", 50);
		CargoData market = new CargoData(false);
		stack(market, "ore", 20);
		stack(market, "supplies", 10);

		DialogParent screen = new DialogParent();
		screen.getPosition().setSize(1000, 700).setLocation(0, 0);
		screen.add(new TradeView(fleet, "Fleet", market, "Market", 1000, 700)).inBL(0, 0);
		// A first frame with no input lays out and draws the view before any clicks are aimed at
		// it.
		frame(screen, -1, -1);

		// the market's first cell (its grid's top left corner is at 510, 660)
		frame(screen, 558, 612);
		// Clicking the ore cell moves all 20 units. The fleet's new stack is placed after its food
		// stack.
		assertEquals(1, market.getStacks().size());
		assertEquals(2, fleet.getStacks().size());
		assertEquals("ore", fleet.getStacks().get(1).getData());
		assertEquals(20f, fleet.getStacks().get(1).getSize(), 0);

		// take all, then let the queue run
		frame(screen, 920, 15);
		// Take all empties the market's grid at once. Its stacks then reach the fleet through the
		// queue.
		assertTrue(market.getStacks().isEmpty());
		// 100 frames of 0.1 seconds give the queue ten seconds to move the supplies into a third
		// fleet stack.
		for (int i = 0; i < 100; i++) frame(screen, -1, -1);
		assertEquals(3, fleet.getStacks().size());
		assertEquals("supplies", fleet.getStacks().get(2).getData());
		assertEquals(10f, fleet.getStacks().get(2).getSize(), 0);
	}
}
