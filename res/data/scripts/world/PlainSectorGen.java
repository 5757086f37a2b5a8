/*
 * The shipped world script: the plainest sector a campaign needs. One star system (a star, a
 * planet with a market, a second one whose market trades with it, a ring band, a jump point
 * linked both ways to one in hyperspace), the player fleet with supplies, fuel and crew, and two
 * pirate fleets: raiders patrolling the system
 * (stronger than the player) and a lone scout travelling to the planet and then orbiting it.
 * The planet's market (made by the economy, which loads after the world scripts) gets one person
 * at the market and in its comm directory on the sector's first frame. The first time the player
 * fleet docks there (its interaction dialog opens), the plain event reports its "docked" stage.
 */
package data.scripts.world;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SectorGeneratorPlugin;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.MessagePriority;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.events.CampaignEventTarget;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;

import data.scripts.campaign.PlainEvent;

import java.awt.Color;

public class PlainSectorGen implements SectorGeneratorPlugin {
	public void generate(SectorAPI sector) {
		StarSystemAPI system = sector.createStarSystem("Corvus");
		system.getLocation().set(-4000, 2000);

		PlanetAPI star = system.initStar("corvus_star", "star_yellow", 500f);
		PlanetAPI planet = system.addPlanet("corvus_i", star, "Corvus I", "barren", 30f, 150f, 2000f, 120f);
		system.addPlanet("corvus_ii", star, "Corvus II", "barren", 200f, 100f, 3200f, 200f);
		system.addRingBand(star, "misc", "rings_dust0", 256f, 0, Color.white, 256f, 3000f, 80f);

		// the jump point at the system's edge and its twin in hyperspace, linked both ways
		JumpPointAPI jumpPoint = Global.getFactory().createJumpPoint("corvus_jump", "Corvus Jump Point");
		jumpPoint.setFixedLocation(4000f, 0f);
		system.addEntity(jumpPoint);

		LocationAPI hyperspace = sector.getHyperspace();
		JumpPointAPI hyperJump = Global.getFactory().createJumpPoint("corvus_hyper_jump", "Corvus");
		hyperJump.setFixedLocation(system.getLocation().x, system.getLocation().y);
		hyperJump.setStarAnchor(true);
		hyperspace.addEntity(hyperJump);

		jumpPoint.addDestination(new JumpPointAPI.JumpDestination(hyperJump, 200f, 400f));
		hyperJump.addDestination(new JumpPointAPI.JumpDestination(jumpPoint, 200f, 400f));

		// the player fleet
		CampaignFleetAPI player = Global.getFactory().createEmptyFleet("player", "Your fleet", false);
		player.getFleetData().addFleetMember(Global.getFactory().createFleetMember(FleetMemberType.SHIP, "bulwark_standard"));
		player.getFleetData().addFleetMember(Global.getFactory().createFleetMember(FleetMemberType.SHIP, "lancer_standard"));
		player.getCargo().addSupplies(20);
		player.getCargo().addFuel(60);
		player.getCargo().addCrew(45);
		player.getCargo().addMarines(5);
		player.setTransponderOn(true);
		system.addEntity(player);
		player.setLocation(2500f, -500f);
		sector.setPlayerFleet(player);
		sector.setCurrentLocation(system);

		// a hostile patrol, stronger than the player
		CampaignFleetAPI raiders = Global.getFactory().createFleet("pirates", "raiders");
		system.addEntity(raiders);
		raiders.setLocation(-2500f, 1500f);
		raiders.addAssignment(FleetAssignment.PATROL_SYSTEM, star, 1000f);

		// a weaker one, travelling to the planet and then keeping it company
		CampaignFleetAPI scout = Global.getFactory().createFleet("pirates", "scout");
		system.addEntity(scout);
		scout.setLocation(-1000f, -3000f);
		scout.addAssignment(FleetAssignment.GO_TO_LOCATION, planet, 100f);
		scout.addAssignment(FleetAssignment.ORBIT_PASSIVE, planet, 1000f);

		sector.getFaction("pirates").setRelationship("player", -1f);
		sector.getFaction("player").setRelationship("pirates", -1f);

		sector.addScript(new MarketPeople(planet));
		sector.addScript(new DockingReport(planet));
	}

	/** Puts a person of the market's faction at the planet's market and in its comm directory, once. */
	public static class MarketPeople implements EveryFrameScript {
		private PlanetAPI planet;
		private boolean done = false;

		public MarketPeople(PlanetAPI planet) {
			this.planet = planet;
		}

		public boolean isDone() {
			return done;
		}

		public boolean runWhilePaused() {
			return true;
		}

		public void advance(float amount) {
			MarketAPI market = planet.getMarket();
			PersonAPI person = Global.getFactory().createPerson();
			person.setFaction(market.getFaction().getId());
			market.addPerson(person);
			market.getCommDirectory().addPerson(person);
			done = true;
		}
	}

	/** Reports the plain event's "docked" stage at the planet when the player fleet first docks there. */
	public static class DockingReport implements EveryFrameScript {
		private PlanetAPI planet;
		private boolean done = false;

		public DockingReport(PlanetAPI planet) {
			this.planet = planet;
		}

		public boolean isDone() {
			return done;
		}

		public boolean runWhilePaused() {
			return true;
		}

		public void advance(float amount) {
			InteractionDialogAPI dialog = Global.getSector().getCampaignUI().getCurrentInteractionDialog();
			if (dialog == null || dialog.getInteractionTarget() != planet) return;
			PlainEvent event = new PlainEvent();
			event.init("plain_event", new CampaignEventTarget() {
				public SectorEntityToken getEntity() { return planet; }
				public LocationAPI getLocation() { return planet.getContainingLocation(); }
				public FactionAPI getFaction() { return planet.getFaction(); }
				public MarketAPI getMarket() { return planet.getMarket(); }
			});
			Global.getSector().reportEventStage(event, "docked", MessagePriority.SYSTEM);
			done = true;
		}
	}
}
