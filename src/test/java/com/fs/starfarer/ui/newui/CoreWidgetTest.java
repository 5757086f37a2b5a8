/*
 * The core UI reached from a new campaign by its keys: the map with its markers (and in
 * hyperspace a node per star system), the fleet in formation rows with a card per ship, the refit
 * panel with the ship's hull mods, the cargo tab trading at the market the fleet is at, and the
 * codex key; and the refit before a mission, drawing its
 * weapons and wings from an UnlimitedCargo.
 */
package com.fs.starfarer.ui.newui;

import static org.junit.Assert.*;

import com.fs.starfarer.TestGame;
import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.input.InputEventClass;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignState;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.codex.CodexDialog;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.coreui.FleetPanel;
import com.fs.starfarer.coreui.TradePanel;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.coreui.UnlimitedCargo;
import com.fs.starfarer.coreui.map.JumpPointMarker;
import com.fs.starfarer.coreui.map.MapEntityMarker;
import com.fs.starfarer.coreui.map.StarSystem;
import com.fs.starfarer.coreui.refit.RefitPanel;
import com.fs.starfarer.loading.FighterWingIndex;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.VariantRegistry;
import com.fs.starfarer.loading.specs.WeaponSpec;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.state.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

/**
 * Opens a 1024x768 display and loads the game once for both tests. The first test starts a new
 * campaign and drives it with made-up key presses. Each press is followed by one 0.05 s advance
 * and a render. It casts the core UI's current panel to the type that key should open, then closes
 * it with Escape before the next key. The second test builds a RefitPanel directly for a bare hull
 * and checks the list of items it offers.
 */
public class CoreWidgetTest {
	@BeforeClass
	public static void load() throws Exception {
		TestGame.openDisplayAndLoad(1024, 768);
	}

	@AfterClass
	public static void close() {
		Display.destroy();
	}

	/**
	 * The advance and render after the key event mean the tab or dialog the key opens is in place
	 * when the caller reads it.
	 */
	private static void press(CampaignState state, int key) {
		InputEventList events = new InputEventList();
		events.add(new InputEvent(InputEventClass.KEYBOARD_EVENT, InputEventType.KEY_DOWN, 0, 0, key, (char) 0));
		state.processInput(events);
		state.advance(0.05f);
		state.render();
	}

	@Test
	public void tabsFromTheCampaignKeys() {
		// After startNewGame the driver's current state is the campaign state, which the next line
		// casts to.
		CampaignState.startNewGame();
		CampaignState state = (CampaignState) AppDriver.getInstance().getCurrentState();

		press(state, Keyboard.KEY_TAB);
		assertEquals(CoreUITabId.MAP, state.getCurrentCoreTab());
		StarSystem map = (StarSystem) state.getCore().getCurrentPanel();
		int jumpPoints = 0;
		for (MapEntityMarker marker : map.getMarkers()) {
			if (marker instanceof JumpPointMarker) jumpPoints++;
		}
		// The starting system's map must hold exactly one jump point marker.
		assertEquals(1, jumpPoints);
		press(state, Keyboard.KEY_ESCAPE);
		// Escape closes the core UI as a whole, so getCore returns null afterwards.
		assertNull(state.getCore());

		FleetMember flagship = (FleetMember) state.getEngine().getPlayerFleet().getFlagship();
		// The mod is added before the fleet tab opens, so the refit panel reached from it should
		// list this mod first.
		flagship.getVariant().addMod("reinforced_hull");
		press(state, Keyboard.KEY_F);
		FleetPanel fleet = (FleetPanel) state.getCore().getCurrentPanel();
		// One card per fleet member: a fleet of 3 ships must show 3 cards.
		assertEquals(state.getEngine().getPlayerFleet().getMembers().size(), fleet.getFleetView().getCards().size());
		// The tab is switched without a key press, so render is called by hand to lay out the new
		// panel.
		state.getCore().showTab(CoreUITabId.REFIT);
		state.render();
		RefitPanel refit = (RefitPanel) state.getCore().getCurrentPanel();
		assertEquals("Reinforced Hull", refit.getHullModNames().get(0));
		press(state, Keyboard.KEY_ESCAPE);

		// at the market's planet the cargo tab trades with its submarket: a second grid and Take all
		SectorEntityToken planet = state.getEngine().getPlayerFleet().getContainingLocation().getEntityById("corvus_i");
		// Moving the fleet onto the planet's coordinates puts it at that planet's market before
		// the cargo tab opens.
		state.getEngine().getPlayerFleet().setLocation(planet.getLocation().x, planet.getLocation().y);
		press(state, Keyboard.KEY_I);
		boolean takeAll = false;
		// Any ButtonWidget among the trade view's children counts as the Take all button.
		for (UIComponent c : ((TradePanel) state.getCore().getCurrentPanel()).getTradeView().getChildrenCopy()) {
			takeAll |= c instanceof ButtonWidget;
		}
		assertTrue(takeAll);
		press(state, Keyboard.KEY_ESCAPE);

		press(state, Keyboard.KEY_F2);
		// F2 puts the codex up as the first dialog of the campaign's dialog parent, and Escape
		// must then close it.
		assertTrue(state.getDialogParent().getDialogs().get(0) instanceof CodexDialog);
		press(state, Keyboard.KEY_ESCAPE);
		assertFalse(state.getDialogParent().isShowingDialog());

		// Once the current location is hyperspace, the map is opened directly rather than by key,
		// followed by a render.
		CampaignEngine.getInstance().setCurrentLocation(CampaignEngine.getInstance().getHyperspace());
		state.showCoreUITab(CoreUITabId.MAP);
		state.render();
		assertEquals(1, ((StarSystem) state.getCore().getCurrentPanel()).getNodes().size());
	}

	@Test
	public void refitWithoutMarketDrawsOnUnlimitedCargo() {
		FleetMember member = new FleetMember(0, VariantRegistry.getVariant("lancer_Hull"), FleetMemberType.SHIP);
		RefitPanel refit = new RefitPanel(member, new UnlimitedCargo(), 800, 600);
		// Each weapon id and each wing id yields one entry, so the count is their sum: 10 weapons
		// and 4 wings would give 14 entries.
		assertEquals(SpecStore.getWeaponIds().size() + FighterWingIndex.getWingIds().size(), refit.getAvailable().size());
		// An entry is named by the weapon's display name followed by " x100".
		assertTrue(refit.getAvailable().contains(SpecStore.getSpec(WeaponSpec.class, "tactical_laser").getWeaponName() + " x100"));
	}
}
