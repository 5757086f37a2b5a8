/*
 * The interaction dialog of a new game's campaign (loading step run, a small GL window for the
 * text): reaching an entity opens it with the best rule's text and options, a chosen option fires
 * DialogOptionSelected, the comm directory lists the person the world script gives the market,
 * Trade opens the cargo tab with the market, a rule whose condition fails is not offered, and the
 * hostile fleet runs its dialogue tree until comms are cut, and leaving it asks its pursuit.
 */
package com.fs.starfarer.campaign.ui;

import static org.junit.Assert.*;

import com.fs.starfarer.TestGame;
import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.CampaignState;
import com.fs.starfarer.campaign.StarSystem;
import com.fs.starfarer.campaign.ai.ModularFleetAI;
import com.fs.starfarer.campaign.ai.StrategicModule;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.coreui.TradePanel;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.state.AppDriver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;

/**
 * Starts a new campaign before each test, on a window opened once for the class. Dialogs are
 * opened through CampaignState.showInteractionDialog and driven by clicking the option button
 * whose text matches. open asserts that a dialog was shown and returns the state's current one.
 * options reads the button texts in order. choose clicks the first matching button, or fails and
 * lists the options on offer. Tests that need the sector's scripts to have run, or a dismissed
 * dialog to be cleared, step the state by hand: an empty input list, then a 0.05-second advance.
 */
public class InteractionDialogTest {
	private CampaignState state;
	private StarSystem system;

	@BeforeClass
	public static void load() throws Exception {
		TestGame.openDisplayAndLoad(800, 600);
	}

	@AfterClass
	public static void close() {
		Display.destroy();
	}

	@Before
	public void newGame() {
		CampaignState.startNewGame();
		state = (CampaignState) AppDriver.getInstance().getCurrentState();
		system = (StarSystem) state.getEngine().getStarSystem("Corvus");
	}

	/**
	 * showInteractionDialog returns false when no dialog opens, so the assert stops the test at
	 * that point.
	 */
	private InteractionDialog open(SectorEntityToken entity) {
		assertTrue(state.showInteractionDialog(entity));
		return (InteractionDialog) state.getCurrentInteractionDialog();
	}

	private static List<String> options(InteractionDialog dialog) {
		List<String> result = new ArrayList<String>();
		for (ButtonWidget button : dialog.getOptions()) result.add(button.getText());
		return result;
	}

	private static void choose(InteractionDialog dialog, String option) {
		for (ButtonWidget button : dialog.getOptions()) {
			if (button.getText().equals(option)) {
				button.click();
				return;
			}
		}
		fail(option + " not in " + options(dialog));
	}

	@Test
	public void planetDialogListsTheCommDirectoryAndLeaves() {
		SectorEntityToken planet = system.getEntityById("corvus_i");
		// the world script's person joins the market's comm directory on the sector's first frame
		state.processInput(new InputEventList());
		state.advance(0.05f);

		InteractionDialog dialog = open(planet);
		assertEquals(Arrays.asList("Trade", "Open the comm directory", "Leave"), options(dialog));
		// Before any choice, the dialog holds a single paragraph.
		assertEquals(1, dialog.getParagraphs().size());

		choose(dialog, "Open the comm directory");
		// The chosen option's id is written into the planet's memory under $option.
		assertEquals("commDirectory", planet.getMemory().get("$option"));
		List<String> text = dialog.getParagraphs();
		// Choosing the directory adds two paragraphs; the last one is the listed person's entry.
		assertEquals(3, text.size());
		assertTrue(text.get(2), text.get(2).endsWith(" - steady"));
		assertEquals(Arrays.asList("Leave"), options(dialog));

		choose(dialog, "Leave");
		assertTrue(dialog.isDismissed());
		// A dismissed dialog is cleared from the state only by the next frame.
		state.processInput(new InputEventList());
		state.advance(0.05f);
		assertNull(state.getCurrentInteractionDialog());
	}

	@Test
	public void tradeOpensTheCargoTabWithTheMarket() {
		SectorEntityToken planet = system.getEntityById("corvus_i");
		InteractionDialog dialog = open(planet);
		choose(dialog, "Trade");
		assertEquals(CoreUITabId.CARGO, state.getCurrentCoreTab());
		// The market's side of the trade view is recognised by any button among the view's
		// children.
		boolean takeAll = false; // the market's side
		for (UIComponent c : ((TradePanel) state.getCore().getCurrentPanel()).getTradeView().getChildrenCopy()) {
			takeAll |= c instanceof ButtonWidget;
		}
		assertTrue(takeAll);
		// The dialog stays current while the cargo tab is shown.
		assertSame(dialog, state.getCurrentInteractionDialog());
	}

	@Test
	public void entityWithoutMarketGetsOnlyTheGreeting() {
		InteractionDialog dialog = open(system.getStar());
		assertEquals(Arrays.asList("Leave"), options(dialog));
	}

	@Test
	public void hostileFleetTalksThroughItsTreeUntilCommsAreCut() {
		CampaignFleet scout = null;
		for (CampaignFleet fleet : system.getEntities(CampaignFleet.class)) {
			if ("Scout".equals(fleet.getName())) scout = fleet;
		}
		InteractionDialog dialog = open(scout);
		assertEquals(Arrays.asList("Threaten", "Persuade", "Surrender", "Cut comms"), options(dialog));
		choose(dialog, "Threaten");
		assertEquals(Arrays.asList("Cut comms"), options(dialog));
		choose(dialog, "Cut comms");
		// Cutting comms from the threaten node returns to the greeting's four options. Cutting
		// comms there ends the talk and offers Engage and Leave, with the dialog still open.
		assertEquals(4, options(dialog).size());
		choose(dialog, "Cut comms");
		assertEquals(Arrays.asList("Engage", "Leave"), options(dialog));
		assertFalse(dialog.isDismissed());
	}

	@Test
	public void leavingTheStrongerRaidersTheyHarryAndLetThePlayerGo() {
		CampaignFleet raiders = null, player = state.getEngine().getPlayerFleet();
		for (CampaignFleet fleet : system.getEntities(CampaignFleet.class)) {
			if ("Raiders".equals(fleet.getName())) raiders = fleet;
		}
		// The raiders are placed 50 units away. After leaving, 40 frames (two seconds) must close
		// the dialog and leave the raiders without the player fleet as their target.
		raiders.setLocation(player.getLocation().x - 50, player.getLocation().y);
		InteractionDialog dialog = open(raiders);
		choose(dialog, "Cut comms");
		choose(dialog, "Leave");
		StrategicModule strategic = ((ModularFleetAI) raiders.getAI()).getStrategicModule();
		assertFalse("harried, the player fleet is left alone", strategic.isAllowedToEngage(player));
		for (int i = 0; i < 40; i++) {
			state.processInput(new InputEventList());
			state.advance(0.05f);
		}
		assertNull(state.getCurrentInteractionDialog());
		assertNotSame(player, ((ModularFleetAI) raiders.getAI()).getTacticalModule().getTarget());
	}
}
