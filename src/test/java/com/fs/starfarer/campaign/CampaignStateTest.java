/*
 * The campaign from a new game (loading step run, a small GL window under the X server for the
 * entities' textures, no sound): the shipped world script's sector and its market, a click moving
 * the player fleet, an assignment ending on arrival, ore moving between the two markets by the
 * economy's step, logistics spending supplies by the day, a supply shortage reaching the
 * accident report with its losses, docking at the planet reporting the plain event's stage as
 * a comm message, the Escape menu saving and loading the campaign, a save naming a class outside
 * the game not being built on load, fleets seeing each other
 * only within sensor range and an unseen fleet staying hidden after a save, a patrolling fleet
 * going from point to point, and a minor accident damaging a ship of a ready fleet.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.TestGame;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.FleetAssignmentDataAPI;
import com.fs.starfarer.api.input.InputEventClass;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.campaign.accidents.Accident;
import com.fs.starfarer.campaign.accidents.AccidentEntry;
import com.fs.starfarer.campaign.accidents.AccidentRisk;
import com.fs.starfarer.campaign.accidents.FleetSizeAccidentRisk;
import com.fs.starfarer.campaign.ai.ModularFleetAI;
import com.fs.starfarer.campaign.ai.TacticalModule;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.title.scene.TitleScene;
import com.fs.starfarer.ui.OptionDialog;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.state.AppDriver;
import com.thoughtworks.xstream.security.ForbiddenClassException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.opengl.Display;
import org.lwjgl.util.vector.Vector2f;

/**
 * Starts a fresh campaign before each test and drives it with CampaignState.processInput and
 * advance in 0.05-second frames, then checks the engine, fleets, economy, clock and save files.
 * The GL window and loaded resources are shared by the whole class: load opens them once and close
 * destroys them. The state and engine fields are replaced by newGame before every test, and again
 * inside a test after a load installs a new state. The helpers run, pirate and menu wrap the frame
 * loop, the lookup of a fleet by name, and the Escape menu. Tests that save first point the
 * fs.saves system property at the per-test temporary folder.
 */
public class CampaignStateTest {
	/**
	 * The current CampaignState read from AppDriver. A load installs a new one, so tests that load
	 * reassign this field and engine.
	 */
	private CampaignState state;
	private CampaignEngine engine;
	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so a save written by one
	 * test cannot be read by another.
	 */
	@Rule
	public TemporaryFolder saves = new TemporaryFolder();

	@BeforeClass
	public static void load() throws Exception {
		// Opens an 800x600 window and runs the loading step once for the whole class. Each test's
		// new game relies on the specs and textures loaded here.
		TestGame.openDisplayAndLoad(800, 600);
	}

	@AfterClass
	public static void close() {
		Display.destroy();
	}

	@Before
	public void newGame() {
		// startNewGame switches AppDriver's current state, so the cast reads the new game's
		// CampaignState rather than one left over from an earlier test.
		CampaignState.startNewGame();
		state = (CampaignState) AppDriver.getInstance().getCurrentState();
		engine = state.getEngine();
	}

	/** Advances the campaign frame by frame for the seconds given; an encounter's dialog is left at once (the sector waits while it shows). */
	private void run(float seconds) {
		// The loop stops at the first t that is not below seconds. So run(0.05f) is one frame and
		// run(1f) is about twenty.
		for (float t = 0; t < seconds; t += 0.05f) {
			if (state.getCurrentInteractionDialog() != null) state.getCurrentInteractionDialog().dismiss();
			// Input is handled before advance in each frame. The list is empty, so only the
			// simulation moves the fleets.
			state.processInput(new InputEventList());
			state.advance(0.05f);
		}
	}

	@Test
	public void newGameBuildsTheSectorFromTheWorldScript() {
		// The new game's engine is also the singleton, so code that calls
		// CampaignEngine.getInstance sees this same sector.
		assertSame(engine, CampaignEngine.getInstance());
		StarSystem system = (StarSystem) engine.getStarSystem("Corvus");
		assertNotNull(system.getStar());
		SectorEntityToken planet = system.getEntityById("corvus_i");
		assertNotNull("the market is linked to its planet", planet.getMarket());
		assertSame(planet, planet.getMarket().getPrimaryEntity());
		// The economy stores the market under the planet's id. It must be the very same object the
		// planet holds.
		assertSame(planet.getMarket(), engine.getEconomy().getMarket("corvus_i"));

		// The jump point's first destination is its hyperspace counterpart, and that point's first
		// destination leads back here, so the link runs both ways.
		JumpPointAPI jump = (JumpPointAPI) system.getEntityById("corvus_jump");
		SectorEntityToken other = jump.getDestinations().get(0).getDestination();
		assertSame(engine.getHyperspace(), other.getContainingLocation());
		assertSame(jump, ((JumpPointAPI) other).getDestinations().get(0).getDestination());

		CampaignFleet player = engine.getPlayerFleet();
		assertSame(system, player.getContainingLocation());
		assertSame(system, engine.getCurrentLocation());
		// Supplies, fuel and crew must each start above zero. The supply and accident tests below
		// count down from these starting amounts.
		assertTrue(player.getCargo().getSupplies() > 0 && player.getCargo().getFuel() > 0 && player.getCargo().getCrew() > 0);
		int aiFleets = 0;
		// Every fleet except the player's must be AI-driven with an assignment already set. The
		// count of 2 covers the Raiders and Scout fleets that other tests look up by name.
		for (CampaignFleet fleet : system.getEntities(CampaignFleet.class)) {
			if (fleet == player) continue;
			assertTrue(fleet.isAIMode());
			assertNotNull(((ModularFleetAI) fleet.getAI()).getAssignmentModule().getCurrentAssignment());
			aiFleets++;
		}
		assertEquals(2, aiFleets);
	}

	@Test
	public void aLeftClickSendsThePlayerFleetThere() {
		run(0.1f);
		CampaignFleet player = engine.getPlayerFleet();
		// The world point under screen pixel (500, 200) is worked out before the click, using the
		// same viewport the click is read against.
		float x = engine.getViewport().convertScreenXToWorldX(500), y = engine.getViewport().convertScreenYToWorldY(200);
		InputEventList events = new InputEventList();
		events.add(new InputEvent(InputEventClass.MOUSE_EVENT, InputEventType.MOUSE_DOWN, 500, 200, 0, '\0'));
		// Handling the click only sets a destination; nothing has moved yet. So the fleet is still
		// more than 100 units from the point until the frames run.
		state.processInput(events);
		assertTrue(Vector2f.sub(player.getLocation(), new Vector2f(x, y), null).length() > 100);
		// Five seconds is about 100 frames. The fleet must reach the point and stop within 5 units
		// of it.
		run(5f);
		assertTrue(Vector2f.sub(player.getLocation(), new Vector2f(x, y), null).length() < 5);
	}

	@Test
	public void spacePausesTheCampaign() {
		InputEventList events = new InputEventList();
		events.add(new InputEvent(InputEventClass.KEYBOARD_EVENT, InputEventType.KEY_DOWN, 0, 0, org.lwjgl.input.Keyboard.KEY_SPACE, ' '));
		state.processInput(events);
		assertTrue(engine.isPaused());
		// While paused, the clock timestamp is frozen. About 20 frames of run(1f) must leave it
		// exactly unchanged.
		long time = engine.getClock().getTimestamp();
		run(1f);
		assertEquals(time, engine.getClock().getTimestamp());
	}

	@Test
	public void anAssignmentEndsOnArrival() {
		CampaignFleet scout = null;
		for (CampaignFleet fleet : engine.getCurrentLocation().getEntities(CampaignFleet.class)) {
			if ("Scout".equals(fleet.getName())) scout = fleet;
		}
		ModularFleetAI ai = (ModularFleetAI) scout.getAI();
		// the player fleet out of the way, so the weaker scout has nobody to flee from
		engine.getPlayerFleet().setLocation(-30000, 30000);
		// The scout starts out travelling. After 60 seconds (about 1200 frames) the travel must be
		// over and a passive orbit in force, with an orbit object set.
		assertEquals(FleetAssignment.GO_TO_LOCATION, ai.getAssignmentModule().getCurrentAssignment().getAssignment());
		run(60f);
		FleetAssignmentDataAPI curr = ai.getAssignmentModule().getCurrentAssignment();
		assertEquals("the travel ended at the planet, the orbit is next", FleetAssignment.ORBIT_PASSIVE, curr.getAssignment());
		assertNotNull(scout.getOrbit());
	}

	@Test
	public void dockingAtThePlanetReportsTheEventStageInTheMessageArea() {
		state.showInteractionDialog(engine.getStarSystem("Corvus").getEntityById("corvus_i"));
		// the world script reports the stage (its report's probability is 1), the comm system delivers it a frame later
		state.advance(0.05f);
		state.advance(0.05f);
		assertTrue(state.getMessages().contains("Station Comms: Docking clearance at Corvus I"));
	}

	/**
	 * Returns the first fleet in the current location with the given name, or null. Used for the
	 * Raiders and Scout fleets.
	 */
	private CampaignFleet pirate(String name) {
		for (CampaignFleet fleet : engine.getCurrentLocation().getEntities(CampaignFleet.class)) {
			if (name.equals(fleet.getName())) return fleet;
		}
		return null;
	}

	@Test
	public void theStrongerPirateChasesAndTheWeakerFlees() {
		CampaignFleet player = engine.getPlayerFleet();
		CampaignFleet raiders = pirate("Raiders"), scout = pirate("Scout");
		// The raiders start 800 units west of the player and the scout 400 units north. After one
		// second the raiders must be over 100 units closer, and the scout over 100 units farther
		// away.
		player.setLocation(3000, -3000);
		raiders.setLocation(3000 - 800, -3000);
		scout.setLocation(3000, -3000 + 400);
		run(1f);
		ModularFleetAI raidersAI = (ModularFleetAI) raiders.getAI();
		assertSame(player, raidersAI.getTacticalModule().getTarget());
		assertTrue(raidersAI.getTacticalModule().isBusy());
		assertTrue(Vector2f.sub(raiders.getLocation(), player.getLocation(), null).length() < 800 - 100);
		assertSame(player, scout.getMemoryWithoutUpdate().get("$ai_fleeingFrom"));
		assertTrue(Vector2f.sub(scout.getLocation(), player.getLocation(), null).length() > 400 + 100);
	}

	@Test
	public void aPatrollingFleetGoesFromPointToPointClearOfTheStar() {
		CampaignFleet raiders = pirate("Raiders");
		SectorEntityToken star = ((StarSystem) engine.getCurrentLocation()).getStar();
		// the player fleet out of the way, so the raiders only patrol
		engine.getPlayerFleet().setLocation(-30000, 30000);
		ModularFleetAI ai = (ModularFleetAI) raiders.getAI();
		int points = 0;
		Vector2f point = null;
		// Steps one frame at a time, for at most 4800 frames (240 seconds), counting each change
		// of the nav destination. point starts as null, so the first destination counts as point
		// one of nine.
		for (int i = 0; i < 4800 && points < 9; i++) {
			run(0.05f);
			if (!ai.getNavModule().getDestination().equals(point)) {
				point = ai.getNavModule().getDestination();
				points++;
				// Each new point must lie at least 500 units beyond the star's radius, measured
				// from the star's center.
				assertTrue("outside the band the fleet keeps away from", Vector2f.sub(point, star.getLocation(), null).length() >= star.getRadius() + 500);
			}
		}
		assertEquals("eight patrol points reached, a ninth set", 9, points);
	}

	@Test
	public void fleetsSeeAndAreSeenOnlyWithinSensorRange() {
		CampaignFleet player = engine.getPlayerFleet(), raiders = pirate("Raiders");
		TacticalModule tactical = ((ModularFleetAI) raiders.getAI()).getTacticalModule();
		// From their starting positions, neither fleet sees the other and the raiders have no
		// target.
		run(0.05f);
		assertEquals(SectorEntityToken.VisibilityLevel.NONE, player.getVisibilityLevelTo(raiders));
		assertNull(tactical.getTarget());
		// the raiders' larger profile: the player fleet sees them first, as a sensor contact
		raiders.setLocation(player.getLocation().x - 1400, player.getLocation().y);
		// Asks the tactical module to choose its target again, so that the result after one frame
		// reflects the new distance.
		tactical.forceTargetReEval();
		run(0.05f);
		assertNull(tactical.getTarget());
		assertEquals(SectorEntityToken.VisibilityLevel.SENSOR_CONTACT, raiders.getVisibilityLevelToPlayerFleet());
		assertFalse(raiders.getContactIndicator().isEmpty());
		// At 1000 units the raiders' sensors reach the player. After another forced re-evaluation,
		// the player fleet becomes their target.
		raiders.setLocation(player.getLocation().x - 1000, player.getLocation().y);
		tactical.forceTargetReEval();
		run(0.05f);
		assertSame(player, tactical.getTarget());
	}

	@Test
	public void theMarketsPricesMoveWithTheDays() {
		com.fs.starfarer.campaign.econ.Market market = engine.getEconomy().getMarket("corvus_i");
		// Price of one unit of supplies at the start. After three in-game days it must be above
		// zero and different from this value.
		float before = market.getSupplyPrice("supplies", 1, false);
		run(engine.getClock().getSecondsPerDay() * 3);
		float after = market.getSupplyPrice("supplies", 1, false);
		assertTrue(after > 0 && after != before);
	}

	@Test
	public void oreMovesFromTheMarketThatMinesItToTheOneThatRefinesIt() {
		com.fs.starfarer.campaign.econ.Market mine = engine.getEconomy().getMarket("corvus_ii");
		com.fs.starfarer.campaign.econ.Market refinery = engine.getEconomy().getMarket("corvus_i");
		// corvus_ii produces ore, while corvus_i has neither supply of it nor stock. So any ore
		// stockpiled at corvus_i after three days was moved there by the economy step.
		assertTrue(mine.getCommodityData("ore").getSupplyValue() > 0);
		assertEquals(0f, refinery.getCommodityData("ore").getSupplyValue(), 0f);
		assertEquals(0f, refinery.getCommodityData("ore").getStockpile(), 0f);
		run(engine.getClock().getSecondsPerDay() * 3);
		assertTrue("the refinery's ore came from the mine", refinery.getCommodityData("ore").getStockpile() > 0);
	}

	@Test
	public void logisticsSpendSuppliesByTheDay() {
		CampaignFleet player = engine.getPlayerFleet();
		// Daily use is read before running. Two days later, cargo must have fallen by two days'
		// worth, within 5% of one day's use. For example, at 10 a day the expected drop is 20 ±
		// 0.5.
		float perDay = player.getLogistics().getTotalSuppliesPerDay();
		assertTrue(perDay > 0);
		float before = player.getCargo().getSupplies();
		run(engine.getClock().getSecondsPerDay() * 2);
		assertEquals(before - 2 * perDay, player.getCargo().getSupplies(), perDay * 0.05f);
	}

	@Test
	public void withoutSuppliesAShortageAccidentListsItsLosses() {
		CampaignFleet player = engine.getPlayerFleet();
		// All supplies are removed and the crew count is noted, to compare against after seven
		// days.
		player.getCargo().removeSupplies(player.getCargo().getSupplies());
		int crew = player.getCargo().getCrew();
		run(engine.getClock().getSecondsPerDay() * 7);
		// past five days the shortage risk reports first, then the supply risk's major accident (the
		// same lead text as the supply risk's minor ones before); later days' accidents may destroy
		// ships and take the last crew and fuel, leaving the shortage nothing to lose, so the first
		// one is checked
		Accident shortage = null;
		List<Accident> reports = state.getAccidentReports();
		// i starts at 1, so reports.get(i - 1) is always in range. The loop stops at the first
		// major supply report and takes the report just before it.
		for (int i = 1; i < reports.size() && shortage == null; i++) {
			if (reports.get(i).describeEntries().startsWith("缺乏补给进行重点维护")) shortage = reports.get(i - 1);
		}
		assertNotNull("a supply shortage report after more than five days", shortage);
		assertTrue(shortage.describeEntries().startsWith("缺乏补给进行日常维护"));
		assertFalse(shortage.getEntries().isEmpty());
		String text = shortage.describe();
		assertTrue(text.startsWith("轻微事故: "));
		for (AccidentEntry entry : shortage.getEntries()) assertTrue(text.contains(entry.getName()));
		assertTrue(shortage.getRemedy().length() > 0);
		// Any single loss is enough to pass: crew below the count taken earlier, or fuel or
		// marines below the fixed amounts given.
		assertTrue("the losses were applied", player.getCargo().getCrew() < crew || player.getCargo().getFuel() < 60
				|| player.getCargo().getMarines() < 5);
	}

	@Test
	public void aMinorAccidentDamagesAShipOfAReadyFleet() {
		CampaignFleet player = engine.getPlayerFleet();
		Accident accident = new Accident(AccidentRisk.Severity.MINOR, "", "", "");
		// The seeded Random(1) makes the choice of ship repeatable. damageShip must return a
		// result and add an entry to the accident.
		assertNotNull(new FleetSizeAccidentRisk(player.getFleetData(), player.getCargo(), new Random(1)).damageShip(accident, true, true, true));
		assertFalse(accident.getEntries().isEmpty());
	}

	/** Escape, then the menu's option. */
	private void menu(int option) {
		// Option 0 saves, 1 loads and 2 goes to the title scene, as the save test uses them. The
		// first dialog under the dialog parent is taken to be the menu's OptionDialog.
		InputEventList events = new InputEventList();
		events.add(new InputEvent(InputEventClass.KEYBOARD_EVENT, InputEventType.KEY_DOWN, 0, 0, org.lwjgl.input.Keyboard.KEY_ESCAPE, '\0'));
		state.processInput(events);
		assertTrue(state.isShowingMenu());
		((OptionDialog) state.getDialogParent().getDialogs().get(0)).choose(option);
	}

	@Test
	public void theMenuSavesTheCampaignAndLoadsItBack() {
		// Saves go to this test's temporary folder through the fs.saves property.
		System.setProperty("fs.saves", saves.getRoot().getPath());
		CampaignFleet player = engine.getPlayerFleet();
		// The fleet moves east for a day and a half, so the saved position and timestamp differ
		// from those of a new game.
		player.setMoveDestination(player.getLocation().x + 2000, player.getLocation().y);
		run(engine.getClock().getSecondsPerDay() * 1.5f);
		menu(0);
		assertTrue(state.getMessages().toString(), state.getMessages().get(state.getMessages().size() - 1).startsWith("Campaign saved"));
		// Position (copied), timestamp and supplies are recorded at save time. A further day then
		// changes all three, so matching them after the load shows the save was read.
		Vector2f location = new Vector2f(player.getLocation());
		long time = engine.getClock().getTimestamp();
		float supplies = player.getCargo().getSupplies();
		run(engine.getClock().getSecondsPerDay());

		menu(1);
		// Loading installs a new CampaignState and engine. The fields are repointed so that run
		// and pirate act on the loaded sector.
		CampaignState loaded = (CampaignState) AppDriver.getInstance().getCurrentState();
		assertNotSame(state, loaded);
		state = loaded;
		engine = loaded.getEngine();
		assertSame(engine, CampaignEngine.getInstance());
		player = engine.getPlayerFleet();
		assertEquals(location, player.getLocation());
		assertEquals(time, engine.getClock().getTimestamp());
		assertEquals(supplies, player.getCargo().getSupplies(), 0.001f);
		assertSame(player.getContainingLocation(), engine.getCurrentLocation());
		// The planet-market link and the raiders' assignment must survive the load.
		assertSame(engine.getStarSystem("Corvus").getEntityById("corvus_i").getMarket(), engine.getEconomy().getMarket("corvus_i"));
		assertNotNull(((ModularFleetAI) pirate("Raiders").getAI()).getAssignmentModule().getCurrentAssignment());
		run(engine.getClock().getSecondsPerDay());
		assertTrue(engine.getClock().getTimestamp() > time);

		// Option 2 leaves the campaign for the title scene.
		menu(2);
		assertTrue(AppDriver.getInstance().getCurrentState() instanceof TitleScene);
	}

	@Test(expected = ForbiddenClassException.class)
	public void aSaveNamingAClassOutsideTheGameIsNotBuilt() throws Exception {
		// The save file holds only an XStream element naming java.util.Random. CampaignSave.load
		// must reject it with ForbiddenClassException.
		File file = saves.newFile(CampaignSave.FILE_NAME);
		Files.write(file.toPath(), "<java.util.Random/>".getBytes("UTF-8"));
		CampaignSave.load(file);
	}

	@Test
	public void anUnseenFleetStaysHiddenAfterASave() {
		System.setProperty("fs.saves", saves.getRoot().getPath());
		CampaignFleet raiders = pirate("Raiders");
		run(1f);
		// After one second the raiders are out of sensor range and their fader is fully dark.
		// Saving must not brighten it.
		assertEquals(SectorEntityToken.VisibilityLevel.NONE, raiders.getVisibilityLevelToPlayerFleet());
		assertEquals(0f, raiders.getSensorFaderBrightness(), 0f);
		menu(0);
		assertEquals(0f, raiders.getSensorFaderBrightness(), 0f);
	}
}
