/*
 * Applies the losses an accident inflicts on a fleet and its cargo, and records each one as an
 * entry on an Accident. Subclasses decide severity and call these helpers, and every helper reads
 * and changes the shared cargo and fleet objects it was given. The fraction-based helpers scan the
 * accident's existing entries for a destroyed ship, so a ship should be destroyed before they run.
 * Random choices all come from the shared Random, except that applyRandomCRLoss takes its own.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public abstract class AccidentEffects implements AccidentRisk {
   protected CargoData cargo;
   protected FleetData fleet;
   protected final Random random;
   public AccidentEffects(CargoData cargo, FleetData fleet, Random random) {
      this.cargo = cargo;
      this.fleet = fleet;
      this.random = random;
   }
   public void loseSupplies(Accident accident, int amount, String description, String name) {
      // The loss is capped at the supplies on hand, so asking for 50 with 20 aboard removes 20;
      // with under one unit aboard nothing is recorded.
      int removed = (int)Math.min(amount, cargo.getSupplies());
      if (removed < 1) return;
      AccidentItemEntry accidentItemEntry = new AccidentItemEntry(name, description, removed, CargoAPI.CargoItemType.RESOURCES, "supplies");
      cargo.removeSupplies(removed);
      accident.addEntry(accidentItemEntry);
   }
   // Applies the enabled cargo, fuel and crew losses in one of six random orders.
   public void applyRandomLosses(Accident accident, boolean includeCargo, boolean includeFuel, boolean includeCrew, float minFraction, float maxFraction) {
      // nextFloat is below 1, so this yields 0 to 5, and each case runs the enabled losses in one
      // of the six possible orders. The order sets the order of the recorded entries, and each
      // loss sees the cargo after the earlier ones.
      switch ((int)(random.nextFloat() * 6.0f)) {
         case 0: {
            if (includeCargo) {
               loseCargoFraction(accident, minFraction, maxFraction);
            }
            if (includeFuel) {
               loseFuelFraction(accident, minFraction, maxFraction);
            }
            if (!includeCrew) return;
            loseCrewFraction(accident, minFraction, maxFraction);
            return;
         }
         case 1: {
            if (includeCargo) {
               loseCargoFraction(accident, minFraction, maxFraction);
            }
            if (includeCrew) {
               loseCrewFraction(accident, minFraction, maxFraction);
            }
            if (!includeFuel) return;
            loseFuelFraction(accident, minFraction, maxFraction);
            return;
         }
         case 2: {
            if (includeFuel) {
               loseFuelFraction(accident, minFraction, maxFraction);
            }
            if (includeCargo) {
               loseCargoFraction(accident, minFraction, maxFraction);
            }
            if (!includeCrew) return;
            loseCrewFraction(accident, minFraction, maxFraction);
            return;
         }
         case 3: {
            if (includeFuel) {
               loseFuelFraction(accident, minFraction, maxFraction);
            }
            if (includeCrew) {
               loseCrewFraction(accident, minFraction, maxFraction);
            }
            if (!includeCargo) return;
            loseCargoFraction(accident, minFraction, maxFraction);
            return;
         }
         case 4: {
            if (includeCrew) {
               loseCrewFraction(accident, minFraction, maxFraction);
            }
            if (includeCargo) {
               loseCargoFraction(accident, minFraction, maxFraction);
            }
            if (!includeFuel) return;
            loseFuelFraction(accident, minFraction, maxFraction);
            return;
         }
         case 5: {
            if (includeCrew) {
               loseCrewFraction(accident, minFraction, maxFraction);
            }
            if (includeFuel) {
               loseFuelFraction(accident, minFraction, maxFraction);
            }
            if (!includeCargo) return;
            loseCargoFraction(accident, minFraction, maxFraction);
            return;
         }
         default: {
            return;
         }
      }
   }
   protected void loseFuelFraction(Accident accident, float minFraction, float maxFraction) {
      // Only the first destroyed ship in the entries counts; its fuel capacity is taken off the
      // fleet's maximum before measuring how much fuel no longer fits.
      Iterator entryIterator = accident.getEntries().iterator();
      float fuelLost = 0;
      while (entryIterator.hasNext()) {
         Object entry = entryIterator.next();
         if (!(entry instanceof ShipLoss)) continue;
         ShipLoss shipLoss = (ShipLoss)entry;
         if (shipLoss.getType() != ShipLoss.ShipLossType.DESTROYED) continue;
         fuelLost = shipLoss.getMember().getFuelCapacity();
         break;
      }
      // Example: fuel 500, max 600, destroyed tank 200 gives an excess of 500 - 400 = 100; with
      // bounds 0.25 and 0.5 and a roll of 0.5 the factor is 0.375, so 37 fuel is lost.
      int fuelToLose = (int)(Math.max(0.0f, this.cargo.getFuel() - (this.cargo.getMaxFuel() - fuelLost)) * (minFraction + ((maxFraction - minFraction) * random.nextFloat())));
      if (fuelToLose <= 0) return;
      this.loseFuel(accident, fuelToLose);
   }
   protected void loseCargoFraction(Accident accident, float minFraction, float maxFraction) {
      Iterator entryIterator = accident.getEntries().iterator();
      float lostCargoCapacity = 0.0f;
      while (entryIterator.hasNext()) {
         Object entry = entryIterator.next();
         if (!(entry instanceof ShipLoss)) continue;
         ShipLoss shipLoss = (ShipLoss)entry;
         if (shipLoss.getType() != ShipLoss.ShipLossType.DESTROYED) continue;
         lostCargoCapacity = shipLoss.getMember().getCargoCapacity();
         break;
      }
      // Same shape as the fuel case, using cargo space: the overflow is the space used beyond
      // capacity minus the destroyed ship's hold, scaled by a random factor between minFraction
      // and maxFraction.
      int cargoToLose = (int)(Math.max(0.0f, this.cargo.getSpaceUsed() - (this.cargo.getMaxCapacity() - lostCargoCapacity)) * (minFraction + ((maxFraction - minFraction) * random.nextFloat())));
      if (cargoToLose <= 0) return;
      loseExcessCargo(accident, (float)cargoToLose);
   }
   /** Loses that share of the cargo space in use, in randomly picked goods. */
   protected void loseCargoFraction(Accident accident, float fraction) {
      loseExcessCargo(accident, cargo.getSpaceUsed() * fraction);
   }
   protected void loseCrewFraction(Accident accident, float minFraction, float maxFraction) {
      Iterator entryIterator = accident.getEntries().iterator();
      float lostMaxCrew = 0.0f;
      while (entryIterator.hasNext()) {
         Object entry = entryIterator.next();
         if (!(entry instanceof ShipLoss)) continue;
         ShipLoss shipLoss = (ShipLoss)entry;
         if (shipLoss.getType() != ShipLoss.ShipLossType.DESTROYED) continue;
         lostMaxCrew = shipLoss.getMember().getMaxCrew();
         break;
      }
      // Crew and marines together are measured against personnel capacity minus the destroyed
      // ship's max crew.
      int crewToLose = (int)(Math.max(0.0f, this.cargo.getTotalCrew() + this.cargo.getMarines() - (this.cargo.getMaxPersonnel() - lostMaxCrew)) * (minFraction + ((maxFraction - minFraction) * random.nextFloat())));
      if (crewToLose <= 0) return;
      loseCrewAndMarines(accident, crewToLose);
   }
   public void loseExcessCargo(Accident accident, float excess) {
      // Holds the current overload; it is used only to decide whether a stack too bulky for the
      // remaining excess may still lose one unit.
      float overload = cargo.getSpaceUsed() - cargo.getMaxCapacity();
      if (excess < 1.0f) {
         return;
      }
      // The qualifying stacks are copied into a separate CargoData so the loop can pick and drop
      // stacks without walking the live cargo while removing from it.
      CargoData candidateCargo = new CargoData(false);
      for (CargoItemStack item : cargo.getStacks()) {
         if (item == null) continue;
         if (item.isNull()) continue;
         if (item.getSize() < 1.0f) continue;
         if (item.getCargoSpacePerUnit() <= 0.0f) continue;
         candidateCargo.addItems(item.getType(), item.getData(), item.getSize());
      }
      List stackList = new ArrayList<>(candidateCargo.getStacks());
      // Each pass picks a random stack, removes as many units as fit the remaining excess (capped
      // at the stack size) and drops that stack from the candidates, so no stack is hit twice.
      while (excess >= 1.0f && stackList.size() > 0) {
         int quantity = 1;
         int randomIndex = (int)(random.nextFloat() * (float)stackList.size());
         CargoItemStack randomItem = (CargoItemStack)stackList.get(randomIndex);
         if (randomItem.getCargoSpacePerUnit() > 0.0f) {
            quantity = (int)Math.min(excess / randomItem.getCargoSpacePerUnit(), randomItem.getSize());
         }
         // A unit larger than the remaining excess would give 0 here; it is still taken as one
         // unit when it is no bigger than the current overload.
         if (quantity <= 1 && randomItem.getCargoSpacePerUnit() <= overload) {
            quantity = 1;
         }
         stackList.remove(randomIndex);
         if (quantity > 0) {
            String rDesc = "失去货物";
            String rName = "损失货物";
            if (randomItem.getType() == CargoAPI.CargoItemType.WEAPONS) {
               rDesc = "失去货物";
               rName = "损失货物";
            } else if (randomItem.isSupplyStack()) {
               rDesc = "失去补给";
               rName = "损失补给";
            }
            AccidentItemEntry entry = new AccidentItemEntry(rName, rDesc, quantity, randomItem.getType(), randomItem.getData());
            cargo.removeItems(randomItem.getType(), randomItem.getData(), quantity);
            accident.addEntry(entry);
            // Example: excess 25 and a stack at 2 space per unit gives 12 units removed, leaving
            // an excess of 1.
            excess -= quantity * randomItem.getCargoSpacePerUnit();
         }
      }
   }
   /**
    * Splits losses between marines and crew and records one entry for each group that actually
    * loses people.
    */
   public void loseCrewAndMarines(Accident accident, int losses) {
      float crewLoss;
      String description;
      String name;
      int groupLoss;
      if (losses < 1) {
         return;
      }
      // On a coin flip, marines take 10% to 50% of the losses, capped at the marines aboard.
      // Example: losses = 20 and a roll of 0.5 gives 6 marines and leaves 14 for the crew.
      int marinesAffected = random.nextFloat() > 0.5f ? 1 : 0;
      if (marinesAffected != 0) {
         description = "失去陆战队";
         name = "损失陆战队";
         groupLoss = (int)Math.min(losses * (0.1f + 0.4f * random.nextFloat()), (float)cargo.getMarines());
         if (groupLoss > 0) {
            AccidentItemEntry item = new AccidentItemEntry(name, description, groupLoss, CargoAPI.CargoItemType.RESOURCES, "marines");
            cargo.removeMarines(groupLoss);
            accident.addEntry(item);
            losses -= groupLoss;
         }
      }
      description = "失去船员";
      name = "损失船员";
      if (losses <= 0) return;
      // The rest comes from crew, capped at the crew aboard; anything beyond that is dropped
      // without being recorded.
      groupLoss = losses;
      if (cargo.getCrew() < losses) {
         int crewAboard = cargo.getCrew();
         if (crewAboard < groupLoss) {
            groupLoss = crewAboard;
         }
      }
      crewLoss = Math.min((float)losses, (float)groupLoss);
      if (crewLoss <= 0.0f) return;
      AccidentItemEntry crewEntry = new AccidentItemEntry(name, description, (int)crewLoss, CargoAPI.CargoItemType.RESOURCES, "crew");
      cargo.removeCrew((int)crewLoss);
      accident.addEntry(crewEntry);
   }
   public void loseFuel(Accident accident, int amount) {
      if (amount < 1) {
         return;
      }
      loseFuelAmount(accident, amount, "失去燃料", "损失燃料");
   }
   /**
    * The amount is capped at the fuel on hand, and the result is truncated to whole units; under
    * one unit records nothing.
    */
   public void loseFuelAmount(Accident accident, int fuel, String description, String name) {
      if (fuel > cargo.getFuel()) {
         fuel = (int)cargo.getFuel();
      }
      if (fuel < 1) {
         return;
      }
      AccidentItemEntry accidentItemEntry = new AccidentItemEntry(name, description, fuel, CargoAPI.CargoItemType.RESOURCES, "fuel");
      cargo.removeFuel(fuel);
      accident.addEntry(accidentItemEntry);
   }
   /**
    * Picks a non-mothballed member weighted by fleet point cost, using the Random that is passed
    * in, and returns the affected member or null if there is none.
    */
   public FleetMember applyRandomCRLoss(Accident accident, Random random, float minLoss, float maxLoss) {
      WeightedRandomPicker picker = new WeightedRandomPicker(random);
      Iterator memberIterator = fleet.getMembers().iterator();
      while (memberIterator.hasNext()) {
         FleetMember member = (FleetMember)memberIterator.next();
         if (member.isMothballed()) continue;
         picker.add(member, member.getFleetPointCost());
      }
      if (picker.isEmpty()) {
         return null;
      }
      FleetMember member = (FleetMember)picker.pick();
      if (member == null) {
         return null;
      }
      // Very low CR (below 0.05) destroys the ship on a coin flip; below 0.2 it is damaged instead
      // of losing CR.
      if (member.getCR() < 0.05f && random.nextFloat() > 0.5f) {
         return this.destroyShip(accident, member, 0, true, true, true);
      }
      if (member.getCR() < 0.2f) {
         return this.damageShip(accident, member, true, true, true);
      }
      ShipLoss shipLoss = new ShipLoss(ShipLoss.ShipLossType.CR_LOST, member);
      // The CR loss is uniform between minLoss and maxLoss and is capped at the member's base CR,
      // so it never exceeds that value.
      float crLoss = minLoss + ((maxLoss - minLoss) * random.nextFloat());
      if (crLoss > member.getBaseCR()) {
         crLoss = member.getBaseCR();
      }
      shipLoss.setCr(crLoss);
      member.getRepairTracker().applyCREvent(-crLoss, "accident");
      accident.addEntry(shipLoss);
      return member;
   }
   public FleetMember destroyShip(Accident accident, int minCost, boolean includeShips, boolean includeFighters, boolean loseCrew) {
      return destroyShip(accident, (FleetMember)null, minCost, includeShips, includeFighters, loseCrew);
   }
   /**
    * Picks a random eligible member when none is given, applies full hull damage through an
    * autoresolve result, removes it from the fleet and records a DESTROYED entry.
    */
   public FleetMember destroyShip(Accident accident, FleetMember member, int minCost, boolean includeShips, boolean includeFighters, boolean loseCrew) {
      if (member == null) {
         member = pickRandomIdleMember(9999, includeShips, includeFighters);
      }
      if (member == null) {
         return null;
      }
      ShipLoss shipLoss = new ShipLoss(ShipLoss.ShipLossType.DESTROYED, member);
      com.fs.starfarer.campaign.autoresolve.Result result = new com.fs.starfarer.campaign.autoresolve.Result();
      result.setMember(member);
      result.setMaxHull(1.0f);
      result.getDamage().set(1.0f);
      member.getStatus().updateFromAutoresolveData(result);
      this.fleet.removeFleetMemberAndCollapseSlot(member);
      accident.addEntry(shipLoss);
      if (loseCrew) {
         int crewLoss = 0;
         // Crew loss is 50% to 75% of minimum crew; a minimum crew of 40 loses 20 to 30 people.
         crewLoss = (int)(member.getMinCrew() * (random.nextFloat() * 0.25f + 0.5f));
         this.loseCrewAndMarines(accident, crewLoss);
      }
      return member;
   }
   /**
    * destroyChance is the chance of destroying a ship rather than damaging one; a destruction
    * doubles the base fraction used for the follow-up cargo or fuel loss.
    */
   public void applyCombinedLoss(Accident accident, float destroyChance) {
      float roll = this.random.nextFloat();
      float lossFraction = 0.025f;
      if (roll < destroyChance) {
         // With more than one member here, only fighter wings are candidates for destruction, so
         // ships are excluded; with one member the result is only damage.
         if (this.fleet.isFlagshipOnlyShip()) {
            if (this.fleet.getMembers().size() > 1) {
               this.destroyShip(accident, 9999, false, true, true);
               lossFraction = 0.05f;
            } else {
               this.damageShip(accident, true, true, true);
            }
         } else {
            this.destroyShip(accident, 9999, true, true, true);
            lossFraction = 0.05f;
         }
      } else {
         this.damageShip(accident, true, true, true);
      }
      if (this.random.nextFloat() > 0.5f) {
         // Loss is 1x to 2x the fraction of cargo capacity, at least 1. Example: capacity 400,
         // fraction 0.05 and a roll of 0.5 give 30. The fuel branch uses the same
         // cargo-capacity-based amount.
         int cargoLoss = (int)(this.cargo.getMaxCapacity() * (lossFraction + this.random.nextFloat() * lossFraction));
         if (cargoLoss < 1) {
            cargoLoss = 1;
         }
         this.loseExcessCargo(accident, (float)cargoLoss);
      } else {
         int fuelLoss = (int)(this.cargo.getMaxCapacity() * (lossFraction + this.random.nextFloat() * lossFraction));
         if (fuelLoss < 1) {
            fuelLoss = 1;
         }
         this.loseFuel(accident, fuelLoss);
      }
   }
   public FleetMember damageShip(Accident accident, boolean includeShips, boolean includeFighters, boolean loseCrew) {
      return damageShip(accident, (FleetMember)null, includeShips, includeFighters, loseCrew);
   }
   /**
    * Damages a given or randomly picked member, destroys it if no hull remains, otherwise records
    * a DAMAGED entry and optionally costs crew.
    */
   public FleetMember damageShip(Accident accident, FleetMember ship, boolean includeShips, boolean includeFighters, boolean loseCrew) {
      if (ship == null) {
         ship = pickRandomIdleMember(9999, includeShips, includeFighters);
      }
      if (ship == null) {
         return null;
      }
      ShipLoss shipLoss = new ShipLoss(ShipLoss.ShipLossType.DAMAGED, ship);
      com.fs.starfarer.campaign.autoresolve.Result result = new com.fs.starfarer.campaign.autoresolve.Result();
      result.setMember(ship);
      // Damage equals the missing hull fraction plus 0.25 to 0.5; at 80% hull that gives 0.45 to
      // 0.7.
      float damage = 1.0f - ship.getStatus().getHullFraction() + 0.25f + 0.25f * random.nextFloat();
      result.setMaxHull(1.0f);
      result.getDamage().set(damage);
      ship.getStatus().updateFromAutoresolveData(result);
      // Damage that leaves no hull destroys the ship instead.
      if (ship.getStatus().getHullFraction() <= 0.0f) {
          return destroyShip(accident, ship, 9999, includeShips, includeFighters, loseCrew);
      }
      accident.addEntry(shipLoss);
      if (loseCrew) {
         int crewLoss = 0;
         // Crew loss here is 12.5% to 25% of minimum crew, a quarter to a half of what destruction
         // costs.
         crewLoss = (int)(ship.getMinCrew() * (0.125f + 0.125f * random.nextFloat()));
         loseCrewAndMarines(accident, crewLoss);
      }
      return ship;
   }
   /**
    * maxCost is the highest fleet point cost allowed; callers pass 9999. Mothballed members are
    * skipped, and the flags choose whether non-fighter ships and fighter wings can be picked.
    */
   private FleetMember pickRandomIdleMember(int maxCost, boolean includeShips, boolean includeFighters) {
      ArrayList candidates = new ArrayList();
      Iterator memberIterator = fleet.getMembers().iterator();
      while (memberIterator.hasNext()) {
         FleetMember member = (FleetMember)memberIterator.next();
         if (member.getCR() < 0.0f) continue;
         if (member.isMothballed()) continue;
         if (!(includeShips || member.isFighterWing())) continue;
         if (!includeFighters && member.isFighterWing()) continue;
         if (member.getFleetPointCost() > maxCost) continue;
         candidates.add(member);
      }
      if (candidates.size() == 0) {
         return null;
      }
      // Uniform choice among the candidates; null when none qualify.
      return (FleetMember)candidates.get((int)(random.nextFloat() * (float)candidates.size()));
   }
   /**
    * Rates the ratio of amount to limit: at or below 1 is NONE, up to 1.5 MINOR, up to 2 MAJOR,
    * above that CRITICAL. Example: 300 over 200 gives 1.5, which is MINOR.
    */
   protected Severity getRiskLevel(float amount, float limit) {
      float ratio = amount / limit;
      if (ratio <= 1.0f) return Severity.NONE;
      if (ratio <= 1.5f) {
         return Severity.MINOR;
      } else if (ratio <= 2.0f) {
         return Severity.MAJOR;
      } else {
         return Severity.CRITICAL;
      }
   }
}
