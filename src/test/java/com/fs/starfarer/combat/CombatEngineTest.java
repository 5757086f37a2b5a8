/*
 * The combat engine over the shipped data: ships built by ShipBuilder from stock variants fight in
 * a CombatEngine battle. Textures need GL, so the class opens a small Display (DISPLAY=:99).
 */
package com.fs.starfarer.combat;

import static org.junit.Assert.*;

import com.fs.starfarer.TestGame;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.effects.FighterBay;
import com.fs.starfarer.combat.entities.ship.effects.MissileWeapon;
import com.fs.starfarer.combat.entities.ship.effects.StandardWeapon;
import com.fs.starfarer.combat.entities.ship.effects.WeaponRenderable;
import com.fs.starfarer.combat.overlay.FogOfWarGrid;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.combat.systems.Phase;
import com.fs.starfarer.combat.systems.WeaponReloadSystem;
import com.fs.starfarer.loading.VariantRegistry;
import com.fs.starfarer.loading.specs.ShipBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.util.vector.Vector2f;

/**
 * Every test works on the battle that freshBattle makes, placing ships by owner (side 0 or 1),
 * position and facing and advancing the engine in fixed steps of simulated time, so results depend
 * on how many ticks run and not on wall-clock time.
 */
public class CombatEngineTest {

	@BeforeClass
	public static void openDisplayAndLoad() throws Exception {
		// Runs once for the class, before any ship is built, because building ships loads textures
		// and so needs the GL context that TestGame opens along with the data.
		TestGame.openSmallDisplayAndLoad();
	}

	@AfterClass
	public static void closeDisplay() {
		// Tears down the Display opened in openDisplayAndLoad so that another test class can open
		// its own.
		Display.destroy();
	}

	private CombatEngine engine;

	@Before
	public void freshBattle() {
		// Replaced before each test, so ships, listeners and fog from one test never reach the
		// next.
		engine = TestGame.freshBattle();
	}

	private Ship ship(String variantId, int owner, float x, float y, float facing) {
		// Builds the ship from the stock variant and sets its owner, location and facing before
		// engine.addObject, so the engine sees it in place from its first update.
		Ship ship = ShipBuilder.createShip(VariantRegistry.getVariant(variantId), null, null);
		ship.setOwner(owner);
		ship.getLocation().set(x, y);
		ship.setFacing(facing);
		engine.addObject(ship);
		return ship;
	}

	private void run(float seconds) {
		// Steps 0.05-second ticks while t < seconds; because t is a float sum, run(1f) gives about
		// 20 ticks, possibly one more.
		for (float t = 0; t < seconds; t += 0.05f) engine.advance(0.05f);
	}

	/** Fires the ship's weapon group at the point for that long. */
	private void fire(Ship ship, int group, Vector2f at, float seconds) {
		// The group is selected once, then FIRE is sent again on every tick with a new copy of the
		// point, so each command keeps its own vector instead of sharing the caller's, such as a
		// target's live location.
		ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.SELECT_GROUP, group));
		for (float t = 0; t < seconds; t += 0.05f) {
			ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.FIRE, new Vector2f(at)));
			engine.advance(0.05f);
		}
	}

	@Test
	public void shipFromVariantHasItsWeaponsShieldArmourAndSystem() {
		// Built with ShipBuilder only and never added to an engine, so the checks below read the
		// state straight from the variant.
		Ship ship = ShipBuilder.createShip(VariantRegistry.getVariant("bulwark_standard"), null, null);
		List<WeaponRenderable> weapons = ship.getModules();
		assertEquals(3, weapons.size());
		int beams = 0, guns = 0;
		for (WeaponRenderable w : weapons) {
			// The counts go by class alone: of the three modules, one is expected to be a
			// StandardWeapon and two to be MissileWeapons.
			if (w instanceof StandardWeapon) beams++;
			if (w instanceof MissileWeapon) guns++;
		}
		assertEquals(1, beams);
		assertEquals(2, guns);
		assertEquals(2, ship.getWeaponGroups().size());
		assertEquals(ShieldAPI.ShieldType.OMNI, ship.getShield().getType());
		assertEquals(1500f, ship.getMaxHitpoints(), 0f);
		assertEquals(120f, ship.getArmorGrid().getArmorRating(), 0f);
		// 2000 from the hull, 5 capacitors of 200
		assertEquals(3000f, ship.getFluxTracker().getMaxFlux(), 0f);
		assertTrue(ship.getSystem() instanceof WeaponReloadSystem);
		assertNotNull(ship.getName());

		Ship lancer = ShipBuilder.createShip(VariantRegistry.getVariant("lancer_standard"), null, null);
		assertTrue(lancer.getSystem() instanceof Phase);
		boolean missile = false;
		// Scans every usable weapon; one MISSILE-type weapon is enough to set the flag.
		for (BeamWeaponSystem w : lancer.getUsableWeapons()) missile |= w.getType() == com.fs.starfarer.api.combat.WeaponAPI.WeaponType.MISSILE;
		assertTrue(missile);
	}

	@Test
	public void laserOnARaisedShieldBecomesFlux() {
		Ship shooter = ship("bulwark_standard", 0, 0, 0, 90);
		Ship target = ship("bulwark_standard", 1, 0, 400, 270);
		// A 0.01-second tick lets both new ships pass one engine update before any command is
		// given; most tests below open the same way.
		engine.advance(0.01f);
		// The shield is raised and given a second before the flux is sampled, so any later rise in
		// hard flux comes from the laser hits.
		target.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TOGGLE_SHIELD_OR_PHASE_CLOAK, null));
		run(1f);
		float fluxBefore = target.getFluxTracker().getHardFlux();
		// The shooter at the origin faces 90 and the target 400 units up faces 270, so group 0
		// fires straight along the y axis.
		fire(shooter, 0, target.getLocation(), 2f);
		assertTrue(target.getFluxTracker().getHardFlux() > fluxBefore);
		// Unchanged hitpoints show that the shield took every hit.
		assertEquals(target.getMaxHitpoints(), target.getHitpoints(), 0f);
		// The shooter's own flux is expected to rise from firing.
		assertTrue(shooter.getFluxTracker().getCurrFlux() > 0);
	}

	@Test
	public void projectilesAndMissilesTravelAndWearArmourThenHull() {
		Ship shooter = ship("lancer_standard", 0, 0, 0, 90);
		Ship target = ship("bulwark_standard", 1, 0, 500, 270);
		engine.advance(0.01f);
		Vector2f at = new Vector2f(target.getLocation());
		// The armour cell is read at (0, 470), 30 units short of the target's centre on the side
		// facing the shooter, which is where shots coming up from below land first.
		int[] cell = target.getArmorGrid().getCellAtLocation(new Vector2f(0, 500 - 30));
		float armorBefore = target.getArmorGrid().getArmorValue(cell[0], cell[1]);

		shooter.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.SELECT_GROUP, 0));
		shooter.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.FIRE, at));
		engine.advance(0.05f);
		engine.advance(0.05f);
		boolean flying = false;
		// The loop sets the flag when the BallisticProjectile list has any element at all, so one
		// shot in flight is enough after the two ticks.
		for (Object o : engine.getObjects().getList(BallisticProjectile.class)) flying = true;
		assertTrue("a shot is on its way", flying);

		fire(shooter, 0, at, 6f);
		assertTrue(target.getArmorGrid().getArmorValue(cell[0], cell[1]) < armorBefore);

		// Group 1 is fired for half a second, and at least one Missile must be in flight; the 20
		// seconds of group 0 that follow are meant to wear through the armour to the hull.
		fire(shooter, 1, at, 0.5f);
		assertFalse(engine.getObjects().getList(Missile.class).isEmpty());
		fire(shooter, 0, at, 20f);
		assertTrue(target.getHitpoints() < target.getMaxHitpoints());
	}

	@Test
	public void shipWithNoHullLeftIsAHulkAndTheListenersHear() {
		final List<Ship> destroyed = new ArrayList<Ship>();
		engine.addCombatListener(new CombatListener() {
			public void fleetMemberDeployed(CombatFleetManager.DeployedFleetMember dfm) {}
			public void fleetMemberRetreated(CombatFleetManager.DeployedFleetMember dfm) {}
			// Only shipDisabled records, and the test expects it to be called exactly once, for
			// the target.
			public void shipDisabled(Ship ship) { destroyed.add(ship); }
			public void shipDestroyed(Ship ship) {}
			public void fighterWingDestroyed(com.fs.starfarer.combat.ai.FighterWing wing) {}
			public void objectiveChangedOwner(int newOwner, com.fs.starfarer.api.combat.BattleObjectiveAPI objective) {}
			public void orderGiven(int side, FleetAssignment2 assignment) {}
			public void fleetMemberCaptured(FleetMember member) {}
		});
		Ship shooter = ship("lancer_standard", 0, 0, 0, 90);
		Ship target = ship("lancer_standard", 1, 0, 400, 270);
		engine.advance(0.01f);
		// Hitpoints are cut to 20 so that a short burst from the lancer is enough to finish the
		// target.
		target.setHitpoints(20f);
		fire(shooter, 0, target.getLocation(), 20f);
		assertTrue(target.isHulk());
		assertEquals(1, destroyed.size());
		assertSame(target, destroyed.get(0));
		// A hulk stays in play after it is disabled.
		assertTrue(engine.isInPlay(target));
	}

	@Test
	public void shipsThatRamTakeDamageAndArePushedApart() {
		Ship a = ship("lancer_standard", 0, 0, 0, 90);
		Ship b = ship("lancer_standard", 1, 0, 100, 270);
		engine.advance(0.01f);
		// The ships start 100 units apart and close at 140 each, 280 combined, so they meet well
		// within the half second.
		a.getVelocity().set(0, 140);
		b.getVelocity().set(0, -140);
		run(0.5f);
		assertTrue(a.getHitpoints() < a.getMaxHitpoints());
		assertTrue(b.getHitpoints() < b.getMaxHitpoints());
		// After the collision the ships must stand at least one collision radius apart along y.
		assertTrue(b.getLocation().y - a.getLocation().y >= a.getCollisionRadius());
	}

	@Test
	public void shipOutsideTheMapIsPushedBack() {
		// The ship is placed at x 4300 with no command; a negative x velocity after half a second
		// shows that it is pushed back toward the centre.
		Ship ship = ship("lancer_standard", 0, 4300, 0, 0);
		engine.advance(0.01f);
		run(0.5f);
		assertTrue(ship.getVelocity().x < 0);
	}

	@Test
	public void fogHidesAFarShipAndShowsANearOne() {
		// Side 0's only ship sits at y -3500, so the near enemy is 1500 units away and the far one
		// 7000.
		ship("lancer_standard", 0, 0, -3500, 90);
		Ship near = ship("lancer_standard", 1, 0, -2000, 270);
		Ship far = ship("lancer_standard", 1, 0, 3500, 270);
		run(0.1f);
		FogOfWarGrid fog = engine.getFogOfWar(0);
		assertTrue(fog.isVisible(near));
		assertFalse(fog.isVisible(far));
	}

	@Test
	public void sideDeploysItsReservesAndCarrierLaunchesFighters() {
		CombatFleetManager side = engine.getFleetManager(0);
		// The tender is added first and is expected as get(0) of the deployed list; after 4
		// seconds its only bay must hold 3 fighters.
		side.addToReserves(new FleetMember(0, "tender_standard", FleetMemberType.SHIP));
		side.addToReserves(new FleetMember(0, "lancer_standard", FleetMemberType.SHIP));
		side.deployAll();
		engine.advance(0.01f);
		assertEquals(2, side.getDeployed().size());
		assertTrue(side.getReserves().isEmpty());
		Ship carrier = side.getDeployed().get(0).getShip();
		assertEquals(1, carrier.getLaunchBays().size());
		run(4f);
		FighterBay bay = carrier.getLaunchBays().get(0);
		assertEquals(3, bay.getFighters().size());
		assertTrue(bay.getFighters().get(0).isFighter());
		assertTrue(engine.isInPlay(bay.getFighters().get(0)));
	}

	@Test
	public void systemsActWhenUsed() {
		Ship lancer = ship("lancer_standard", 0, 0, 0, 90);
		engine.advance(0.01f);
		// The top speed is read before the system is used. It must be higher while the system is
		// active, then after 3 seconds of thrust and 5 of coasting the speed must fall back to
		// within 1 of it.
		float speed = lancer.getMaxSpeed();
		lancer.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.USE_SYSTEM, null));
		run(1f);
		assertTrue(lancer.getSystem().isActive());
		assertTrue(lancer.getMaxSpeed() > speed);
		for (float t = 0; t < 3f; t += 0.05f) {
			lancer.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
			engine.advance(0.05f);
		}
		run(5f);
		assertFalse("the burn ends, slowed back to the ship's speed", lancer.getSystem().isActive());
		assertTrue(lancer.getVelocity().length() <= speed + 1f);

		Ship bulwark = ship("bulwark_standard", 0, 1000, 0, 90);
		engine.advance(0.01f);
		BeamWeaponSystem gun = bulwark.getWeaponGroups().get(1).getWeapons().get(0);
		// The cooldown is set to 5 seconds, and one 0.01-second tick after the system is used it
		// must be at most 0.5, far more than the tick alone could take off.
		gun.setRemainingCooldownTo(5f);
		bulwark.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.USE_SYSTEM, null));
		engine.advance(0.01f);
		assertTrue(gun.getCooldownRemaining() <= 0.5f);
	}

	@Test
	public void disabledWeaponIsRepaired() {
		Ship ship = ship("lancer_standard", 0, 0, 0, 90);
		engine.advance(0.01f);
		BeamWeaponSystem gun = ship.getWeaponGroups().get(0).getWeapons().get(0);
		gun.disable();
		assertTrue(gun.isDisabled());
		// Thirty simulated seconds, 600 ticks, give the disabled weapon time to be repaired.
		run(30f);
		assertFalse(gun.isDisabled());
	}

	// ----- the mended slips -----

	@Test
	public void fogRevealedPointAtNegativeCoordinatesReadsVisible() {
		// A new fog grid for side 0 over the engine's map, with this test as the revealing source;
		// the revealed point itself, 200 units in radius at negative x and y, must read visible.
		FogOfWarGrid fog = new FogOfWarGrid(engine.getCombatMap(), 0);
		fog.revealAroundPoint(this, -300f, -300f, 200f);
		assertTrue(fog.isVisible(-300f, -300f));
	}

	@Test
	public void hitGlowTakesItsSizeMult() throws Exception {
		com.fs.starfarer.renderers.fx.HitGlowEffect glow = new com.fs.starfarer.renderers.fx.HitGlowEffect(java.awt.Color.white, 10f);
		// The private glow sprite is read by reflection, since the effect exposes no getter for
		// it.
		java.lang.reflect.Field f = glow.getClass().getDeclaredField("glow");
		f.setAccessible(true);
		// base glow is 20..60 across; times 10 it is at least 200
		assertTrue(((com.fs.graphics.Sprite) f.get(glow)).getWidth() >= 200f);
	}

	@Test
	public void crowdedStationStillGetsASlot() {
		CombatFleetManager side = engine.getFleetManager(0);
		side.addToReserves(new FleetMember(0, "bulwark_standard", FleetMemberType.SHIP));
		side.addToReserves(new FleetMember(0, "lancer_standard", FleetMemberType.SHIP));
		List<CombatFleetManager.DeployedFleetMember> deployed = side.deployAll();
		engine.advance(0.01f);
		// a huge ship blocks every spot around the station
		Ship blocker = ship("bulwark_standard", 0, 0, 3000, 90);
		// A collision radius of 100000 makes the blocker overlap every spot near the battle, so
		// the only check is that assignSlot still returns a slot.
		blocker.setCollisionRadius(100000f);
		engine.advance(0.01f);
		ShipArcManager arcs = new ShipArcManager(side);
		assertNotNull(arcs.assignSlot(deployed.get(1), deployed.get(0)));
	}

	@Test
	public void stationDeploysItsModuleAndTheOthersTakeSlotsBesideIt() {
		CombatFleetManager side = engine.getFleetManager(1);
		side.addToReserves(new FleetMember(1, "lancer_standard", FleetMemberType.SHIP));
		side.addToReserves(new FleetMember(1, "outpost_standard", FleetMemberType.SHIP));
		List<CombatFleetManager.DeployedFleetMember> deployed = side.deployAll();
		// The station comes first in the deployAll result even though it was added to the reserves
		// second.
		Ship station = deployed.get(0).getShip();
		Ship lancer = deployed.get(1).getShip();
		assertTrue(station.getFleetMember().isStation());
		assertEquals(1, station.getChildModules().size());
		assertSame(station, station.getChildModules().get(0).getParentStation());
		assertNotNull(side.getDeployedFleetMember(station.getChildModules().get(0)));
		// beside the station (facing 270: the arcs run east and west), past its radius and 450
		assertEquals(station.getLocation().y, lancer.getLocation().y, 1f);
		// For a station facing 270 the lancer must differ from it only in x, by 78 + 450 + the
		// lancer's own collision radius.
		assertEquals(78f + 450f + lancer.getCollisionRadius(), Math.abs(lancer.getLocation().x - station.getLocation().x), 1f);
	}
}
