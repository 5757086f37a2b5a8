/*
 * Builds a combat Ship from a hull variant spec and, for stations, spawns the module ships
 * attached to its module slots. createShipFull is the single path the other create methods feed
 * into. It layers stats in a fixed order: base stats from the spec, then fleetwide effects from
 * the commander, then the member's buffs. It then fills in sprite, hitpoints, fighter bays,
 * weapons, weapon groups, engines, shields and name, runs hullmod creation hooks, and finally
 * initializes engines, armor and flux from the finished stats. spawnStationModules reuses
 * createShipWithMods for each module and registers each result with the running CombatEngine.
 */
package com.fs.starfarer.loading.specs;

import com.fs.graphics.TextureLoader;
import com.fs.starfarer.api.campaign.BuffManagerAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.CrewCompositionAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberStatusAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.fleet.RepairTrackerAPI;
import com.fs.starfarer.api.loading.WeaponGroupSpec;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.fleet.RepairTracker;
import com.fs.starfarer.combat.CombatLayer;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.effects.MissileWeapon;
import com.fs.starfarer.combat.entities.ship.effects.BeamWeapon;
import com.fs.starfarer.combat.entities.ship.effects.FighterBay;
import com.fs.starfarer.combat.entities.ship.effects.StandardWeapon;
import com.fs.starfarer.combat.entities.ship.effects.WeaponRenderable;
import com.fs.starfarer.combat.entities.ship.ShipStats;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.combat.systems.ShieldSystem;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.ShipNameStore;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.rpg.Person;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class ShipBuilder {
	
	/**
	 * Convenience entry with modified stats on and no fleet member, so the ship gets a
	 * hull-name-derived id and no fighter bays.
	 */
	public static Ship createShip(HullVariantSpec spec, Person original, Person fleetCommander) {
		return createShipWithMods(spec, true, original, fleetCommander, null);
	}
	
	/**
	 * Same as createShip but tied to a fleet member, which supplies the id, buffs and fighter
	 * bays.
	 */
	public static Ship createShipForMember(HullVariantSpec spec, Person original, Person fleetCommander, FleetMember member) {
		return createShipWithMods(spec, true, original, fleetCommander, member);
	}
	
	/**
	 * Uses the given name, or a generated one prefixed with the acronym when the name is null,
	 * with modified stats and group auto-generation both enabled.
	 */
	public static Ship createNamedShip(HullVariantSpec spec, String shipName, String acronym,
			   						   Person original, Person fleetCommander, FleetMember member) {
		return createShipFull(spec, shipName, acronym, true, true, original, fleetCommander, member);
	}
	
	/**
	 * Leaves both name arguments null, so createShipFull always generates a ship name for
	 * non-fighters.
	 */
	public static Ship createShipWithMods(HullVariantSpec spec, boolean useModifiedStats, Person original,
			   							   Person fleetCommander, FleetMember member) {
		return createShipFull(spec, null, null, useModifiedStats, true, original, fleetCommander, member);
	}
	
	/**
	 * Order matters throughout: stats must be fully buffed before the Ship is constructed, weapons
	 * must exist before groups are built, and hullmod hooks run before the final engine, armor and
	 * flux initialization that reads the stats.
	 */
	public static Ship createShipFull(HullVariantSpec spec, String shipName, String shipAcronym,
									  boolean useModifiedStats, boolean mayAutoGenerateWeaponGroups,
									  Person original, Person fleetCommander, FleetMember member) {
		ShipStats ship_stats = ShipStats.create(spec);
		if (fleetCommander != null) {
			// Fleetwide commander effects go onto the raw stats before any buffs, scaled by the
			// hull size.
			fleetCommander.getStats().applyFleetwideToStats(ship_stats, spec.getHullSize());	
		}
		
		if (member != null && member.getBuffManager() != null) {
			// Buffs expect a fleet member, so the stats are wrapped in a stub member that exposes
			// only getStats; a buff reading any other member property sees null, zero or false.
			StatsFleetMember stats_member = new StatsFleetMember(ship_stats);
			for (BuffManagerAPI.Buff buff : member.getBuffManager().getBuffs()) {
				buff.apply(stats_member);
			}
		}
		
		String id = null;
		if (member == null) {
			// Without a member the id is the decimal string of the hull name's hashCode, so every
			// member-less ship of the same hull shares one id.
			id = "" + spec.getHullSpec().getHullName().hashCode();
		}
		Ship ship = new Ship(ship_stats, spec, useModifiedStats, original, member == null ? id : member.getId());
		// A captain is only recorded when it has stats; a Person without stats is still passed to
		// the constructor but not set as original captain.
		if (original != null && original.getStats() != null) {
			ship.setOriginalCaptain(original);
		}
		
		if (fleetCommander != null) {
			ship.setFleetCommander(fleetCommander);
		}
		
		ShapeSpec sprite_spec = spec.getHullSpec().getSpriteSpec();
		ship.getSprite().setTexture(TextureLoader.load(sprite_spec.getName()));
		ship.getSprite().setCenter(sprite_spec.getSizeX(), sprite_spec.getSizeY());
		ship.getSprite().setSize(sprite_spec.getPivotX(), sprite_spec.getPivotY());
		ship.setCollisionRadius(sprite_spec.getAngle());
		if (sprite_spec.getShape() != null) {
			ship.setBounds(sprite_spec.getShape().clone());
		}
		
		FloatPairSpec armor_spec = spec.getHullSpec().getArmorSpec();
		// Max hitpoints are the armor spec's primary value run through the hull bonus modifier;
		// current hitpoints are then filled to that maximum, so the ship starts undamaged.
		ship.setMaxHitpoints(ship.getMutableStats().getHullBonus().computeEffective(armor_spec.getPrimary()));
		ship.setFacing(0f);
		ship.setHitpoints(ship.getMaxHitpoints());
		
		// create fighters and fighter bays
		if (member != null && !member.getRepairTracker().isCrashMothballed()) {
			// Bays are only built when there is a member that is not crash-mothballed; ships made
			// without a member get no bays at all.
			List<String> launch_bays = spec.getLaunchBaysSlotIds();
			for (int i = 0; i < ship.getNumFighterBays(); i++) {
				FighterWingSpec wingSpec = spec.getWing(i);
				// Bays with no wing assigned are skipped, so the ship can end up with fewer launch
				// bays than getNumFighterBays reports.
				if (wingSpec != null) {
					WeaponSlot weapon_slot = null;
					if (launch_bays.size() > 0) {
						// Bays cycle through the listed launch slots: with 3 bays and 2 slots, bay
						// 2 reuses slot 0.
						weapon_slot = (WeaponSlot) spec.getSlot(launch_bays.get(i % launch_bays.size()));
					} else {
						// make up a fake weapon slot for carriers that don't have explicit launch bay slots specified
						float fakeGunOffset = ship.getCollisionRadius() * 0.2f;
						weapon_slot = new WeaponSlot("fake" + i, WeaponAPI.WeaponType.SYSTEM, WeaponAPI.WeaponSize.SMALL, WeaponSlot.SlotType.HARDPOINT,
													 new Vector2f(), new SlotNode("fake1"+i, new Vector2f(fakeGunOffset, 0f)), 0f, 30f);
						weapon_slot.addLaunchPoint(new SlotNode("fake2"+i, new Vector2f(0f, fakeGunOffset)));
						weapon_slot.addLaunchPoint(new SlotNode("fake3"+i, new Vector2f(-fakeGunOffset, 0f)));
						weapon_slot.addLaunchPoint(new SlotNode("fake4"+i, new Vector2f(0f, -fakeGunOffset)));
					}

					ship.addLaunchBay(new FighterBay(wingSpec, weapon_slot, ship));
				}
			}
		}
		
		// Instantiate the weapons in the actual weapon slots
		Map<String, WeaponRenderable> slotToWeapon = new HashMap<String, WeaponRenderable>();
		// Station module slots are skipped here because spawnStationModules turns them into
		// separate ships. Every other fitted slot must exist on the hull, or construction fails
		// with the hull, variant, slot and weapon named in the message.
		for (String slot_id : spec.getAllFittedSlots()) {
			WeaponSlot slot = spec.getHullSpec().getWeaponSlot(slot_id);
			if (slot != null && slot.isStationModule()) continue;
			
			WeaponSpec weapon_spec = spec.getWeaponSpec(slot_id);
			if (slot == null) {
				throw new RuntimeException(String.format(
						"Ship hull [%s] variant [%s]: slot id [%s] not found for weapon [%s]",
						spec.getHullSpec().getHullId(),
						spec.getHullVariantId(),
						slot_id, weapon_spec.getWeaponId()));
			}
			
			// createWeapon returns null for spec types it does not handle, which is turned into an
			// exception right away.
			WeaponRenderable weapon = createWeapon(weapon_spec, slot, ship);		
			if (weapon == null) {
				throw new RuntimeException("Could not instantiate weapon from spec [" + weapon_spec.getClass() + "]");
			}
			ship.addFittedModule(weapon);
			// This map of slot id to weapon is the only link the group step below uses to find
			// weapons.
			slotToWeapon.put(slot_id, weapon);
		}
		
		// Groups are regenerated when auto-assignment is allowed, or when there are no groups at
		// all, but only if the groups are empty, incomplete, or just one; for example a variant
		// with two complete groups keeps them. When auto-generation is not chosen, any unassigned
		// weapons are added to the existing groups. Fighters skip both steps.
		if (!ship.isFighter() && ((mayAutoGenerateWeaponGroups && spec.isMayAutoAssignWeapons()) || spec.getWeaponGroups().isEmpty())) {
			if (spec.getWeaponGroups().isEmpty() || spec.hasUnassignedWeapons() || spec.getWeaponGroups().size() == 1) {
				spec.autoGenerateWeaponGroups();
			}	
		} else if (!ship.isFighter()) {
			spec.assignUnassignedWeapons();
		}
		
		// assign weapons to groups
		int group_num = 0;
		// The spec's groups are rebuilt as runtime groups. Slot ids with no weapon in the map are
		// ignored, and a group that ends up empty is neither added nor toggled.
		for (WeaponGroupSpec group_spec : spec.getWeaponGroups()) {
			WeaponGroup group = new WeaponGroup();
			group.setType(group_spec.getType());
			for (String weapon_slot : group_spec.getSlots()) {
				WeaponRenderable weapon = slotToWeapon.get(weapon_slot);
				if (weapon instanceof BeamWeaponSystem) {
					group.addWeapon((BeamWeaponSystem) weapon);
				}
			}
			
			if (!group.getWeapons().isEmpty()) {
				ship.addGroup(group);
				if (group_spec.isAutofireOnByDefault()) {
					group.toggleOn();
				}
				group_num++;
			}
		}
		
		// set up engines
		for (EngineSlotSpec engine_slot_spec : spec.getHullSpec().getEngineSlots()) {
			ship.getEngineLocations().add(engine_slot_spec.getLocation());
		}
		
		// tie in shields
		ShieldSpec shield_spec = spec.getHullSpec().getShieldSpec();
		// NONE and PHASE shield types get no ShieldSystem, so the ship's shield stays unset for
		// them.
		if (shield_spec != null && shield_spec.getType() != ShieldAPI.ShieldType.NONE && shield_spec.getType() != ShieldAPI.ShieldType.PHASE) {
			ShieldSystem shields = new ShieldSystem(
										 shield_spec,
										 shield_spec.getArc(), 
										 shield_spec.getRadius(), 
										 shield_spec.getUpkeepCost(),
										 shield_spec.getFluxPerDamageAbsorbed(),
										 shield_spec.getType(),
										 ship
										 );
			shields.setInnerColor(shield_spec.getInnerColor());
			shields.setRingColor(shield_spec.getRingColor());
			shields.setCenter(shield_spec.getCenterX(), shield_spec.getCenterY());
			ship.setShield(shields);
		}
		
		ship.setMaxViewOffset(spec.getHullSpec().getMaxViewOffset());
		
		if (!ship.isFighter()) {
			String final_name = shipName;
			// An explicit name wins. Otherwise the acronym selects the prefixed generator, and
			// with neither the plain generator is used.
			if (final_name == null) {
				if (shipAcronym != null) {
					final_name = ShipNameStore.generateShipNameWithPrefix(ship, shipAcronym);
				} else {
					final_name = ShipNameStore.generateShipName(ship);
				}
			}

			ship.setName(final_name);
		}
		
		// apply hullmod hooks for ship creation time
		if (useModifiedStats) {
			for (HullModSpec mod : spec.getAllMods()) {
				mod.getEffect().applyEffectsAfterShipCreation(ship, mod.getId());
			}
		}
		
		// These final initializations read the ship's state after every modifier has been applied,
		// including hullmod hooks, so they must stay last.
		ship.getEngineController().initDamageableEngineComponents();
		ship.getArmorGrid().buildComponentMap();
		ship.getFluxTracker().updateFluxValuesFromStats();
		ship.setColor(Color.white);
		return ship;
	}
	
	/**
	 * The attached slot's position is computed in the frame rotated by the root slot: with facing
	 * 90 and root angle 45 the attached slot uses 135.
	 */
	public static void positionStationSlots(Ship ship, WeaponSlot root_slot, WeaponSlot att_slot) {
		root_slot.computeRelativePosition(ship.getFacing());
		att_slot.computeRelativePosition(ship.getFacing() + root_slot.getAngle());
	}
	
	/**
	 * When a commander ship is given it becomes the leader that modules attach to and take owner,
	 * captain, fleet commander and CR from; otherwise the station leads itself.
	 */
	public static void spawnStationModules(Ship shipStation, Ship commander) {
		HullVariantSpec spec = shipStation.getVariant();

		boolean did_something = false;
		int module_count = 0;
		FleetMember fleetMember = (FleetMember) shipStation.getFleetMember();
		
		Ship leader = shipStation;
		if (commander != null) {
			leader = commander;
		}
		
		for (WeaponSlot slot : spec.getHullSpec().getAllWeaponSlots()) {
			if (slot.isStationModule()) {
				String module_id = spec.getStationModuleId(slot.getId());
				// Module slots with no module id assigned in the variant are left empty.
				if (module_id == null) {
					continue;
				}
				
				int owner_num = leader.getOwner();
				HullVariantSpec module_spec = SpecStore.getSpec(HullVariantSpec.class, module_id);
				// The temporary member starts from the SpecStore variant; when the station has a
				// fleet member, that member's per-slot module variant replaces it, so refits on
				// the station carry over.
				FleetMember module_member = new FleetMember(owner_num, module_spec.getHullVariantId(), FleetMemberType.SHIP, "temp");
				if (fleetMember != null) {
					module_spec = fleetMember.getModuleVariant(slot.getId());
					module_member.setVariant(module_spec, false, true);
				}
		
				module_count++;
				// Modules are built like ordinary member ships with modified stats, then have
				// crew-based stats and the leader's owner applied.
				Ship module_ship = createShipWithMods(module_spec, true, leader.getCaptain(), leader.getFleetCommander(), module_member);
				module_member.updateStatsBasedOnCrew(module_ship.getStats());
				module_ship.setOwner(owner_num);
				
				// Modules share the leader's current combat readiness, applied to both their stats
				// and the ship itself.
				float cr = leader.getCurrentCR();
				RepairTracker.applyCRToStats(cr, module_ship.getStats(), module_ship.getHullSize());
				RepairTracker.applyCRToShip(cr, module_ship);
				
				CombatFleetManager.DeployedFleetMember deployed_member = new CombatFleetManager.DeployedFleetMember(module_member, module_ship);
				// Registering the module as deployed for its owner's fleet manager and adding it
				// to the engine makes it a combat participant with its own AI.
				CombatEngine.getInstance().getFleetManager(owner_num).getDeployed().add(deployed_member);
				module_ship.setShipAI(ModManager.getInstance().pickShipAIPlugin(module_member, module_ship));
				CombatEngine.getInstance().addObject(module_ship);
				// Facing and position come from the slot relative to the leader, and the parent
				// link plus the leader's child list tie the two ships together.
				module_ship.setFacing(slot.computeMidArcAngle(leader));
				module_ship.getLocation().set(slot.computePosition(leader));
				module_ship.setParentStation(leader);
				module_ship.setStationSlot(slot);
				leader.getChildModules().add(module_ship);
				did_something = true;
			}
		}
		
		// Make sure the station weapons layer gets used if there's at least one module
		if (did_something) {
			// The station weapons layer is only turned on when at least one module was spawned, so
			// stations without modules do not render it.
			leader.getActiveLayers().add(CombatLayer.STATION_WEAPONS_LAYER);
		}
	}
	
	public static WeaponRenderable createWeapon(WeaponSpec spec, WeaponSlot slot, Ship ship) {
		WeaponRenderable weapon = null;
		
		// SimpleSpec is excluded from the first branch so it always reaches the BeamWeapon branch,
		// even if it is also a BeamSpec. Any other spec type falls through and yields
		// null.
		if (spec instanceof BeamSpec && !(spec instanceof SimpleSpec)) {
			BeamSpec standard_spec = (BeamSpec) spec;
			weapon = new StandardWeapon(standard_spec, slot, ship);
		} else if (spec instanceof SimpleSpec) {
			SimpleSpec simple_spec = (SimpleSpec) spec;
			weapon = new BeamWeapon(simple_spec, slot, ship);
		} else if( spec instanceof AnimatedWeaponSpec) {
			AnimatedWeaponSpec missile_spec = (AnimatedWeaponSpec) spec;
			weapon = new MissileWeapon(missile_spec, slot, ship);
		}
		
		return weapon;
	}
	
	/**
	 * Stub member that carries only a ShipStats so buffs can be applied before a Ship exists.
	 * Every other getter returns null, zero or false, and every setter does nothing.
	 */
	public static class StatsFleetMember implements FleetMemberAPI {

		private ShipStats stats;
		public StatsFleetMember(ShipStats stats) {
			this.stats = stats;
		}
		
		@Override
		public boolean canBeDeployedForCombat() {
			return false;
		}

		@Override
		public boolean canBeRepaired() {
			return false;
		}

		@Override
		public float getAverageCrewLevel() {
			return 0;
		}

		@Override
		public float getBaseBuyValue() {
			return 0;
		}

		@Override
		public float getBaseSellValue() {
			return 0;
		}

		@Override
		public BuffManagerAPI getBuffManager() {
			return null;
		}

		@Override
		public PersonAPI getCaptain() {
			return null;
		}

		@Override
		public float getCargoCapacity() {
			return 0;
		}

		@Override
		public CrewCompositionAPI getCrewComposition() {
			return null;
		}

		@Override
		public float getCrewFraction() {
			return 0;
		}

		@Override
		public float getDeployCost() {
			return 0;
		}

		@Override
		public float getDeployCostSupplies() {
			return 0;
		}

		@Override
		public PersonAPI getFleetCommander() {
			return null;
		}

		@Override
		public FleetDataAPI getFleetData() {
			return null;
		}

		@Override
		public int getFleetPointCost() {
			return 0;
		}

		@Override
		public float getFuelCapacity() {
			return 0;
		}

		@Override
		public float getFuelUse() {
			return 0;
		}

		@Override
		public String getHullId() {
			return null;
		}

		@Override
		public ShipHullSpecAPI getHullSpec() {
			return null;
		}

		@Override
		public String getId() {
			return null;
		}

		@Override
		public float getMaxCrew() {
			return 0;
		}

		@Override
		public float getMemberStrength() {
			return 0;
		}

		@Override
		public float getMinCrew() {
			return 0;
		}

		@Override
		public float getNeededCrew() {
			return 0;
		}

		@Override
		public int getNumFightersInWing() {
			return 0;
		}

		@Override
		public int getNumFlightDecks() {
			return 0;
		}

		@Override
		public int getOwner() {
			return 0;
		}

		@Override
		public RepairTrackerAPI getRepairTracker() {
			return null;
		}

		@Override
		public int getReplacementChassisCount() {
			return 0;
		}

		@Override
		public String getShipName() {
			return null;
		}

		@Override
		public String getSpecId() {
			return null;
		}

		@Override
		public MutableShipStatsAPI getStats() {
			// The only real data: buffs modify these stats in place, and createShipFull later
			// hands the same object to the Ship.
			return stats;
		}

		@Override
		public FleetMemberStatusAPI getStatus() {
			return null;
		}

		@Override
		public FleetMemberType getType() {
			return null;
		}

		@Override
		public ShipVariantAPI getVariant() {
			return null;
		}

		@Override
		public boolean isCapital() {
			return false;
		}

		@Override
		public boolean isCarrier() {
			return false;
		}

		@Override
		public boolean isCivilian() {
			return false;
		}

		@Override
		public boolean isCruiser() {
			return false;
		}

		@Override
		public boolean isDestroyer() {
			return false;
		}

		@Override
		public boolean isFighterWing() {
			return false;
		}

		@Override
		public boolean isFlagship() {
			return false;
		}

		@Override
		public boolean isFrigate() {
			return false;
		}

		@Override
		public boolean isMothballed() {
			return false;
		}

		@Override
		public boolean needsRepairs() {
			return false;
		}

		@Override
		public void setCaptain(PersonAPI captain) {
		}

		@Override
		public void setFlagship(boolean isFlagship) {
		}

		@Override
		public void setOwner(int owner) {
		}

		@Override
		public void setShipName(String shipName) {
		}

		@Override
		public void setStatUpdateNeeded(boolean isNeeded) {
		}

		@Override
		public void setVariant(ShipVariantAPI variant, boolean sync, boolean forceNonAutomated) {
		}

		@Override
		public float getDeploymentPointsCost() {
			return 0;
		}

		@Override
		public float getDeploymentCostSupplies() {
			return 0;
		}

		@Override
		public float getBaseDeployCost() {
			return 0;
		}

		@Override
		public boolean isAlly() {
			return false;
		}

		@Override
		public void setAlly(boolean isAlly) {
		}

		@Override
		public PersonAPI getFleetCommanderForStats() {
			return null;
		}

		@Override
		public void setFleetCommanderForStats(PersonAPI commander) {
		}

		@Override
		public void updateStats() {
		}

		@Override
		public boolean isStation() {
			return false;
		}

		@Override
		public ShipVariantAPI getModuleVariant(String slotId) {
			return null;
		}

		@Override
		public void setModuleVariant(String slotId, ShipVariantAPI moduleVariant) {
		}

		@Override
		public float getBaseDeploymentCostSupplies() {
			return 0;
		}
	}
}
