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
   public void loseSupplies(Accident accident, int amount, String string, String string2) {
      // The loss is capped at the supplies on hand, so asking for 50 with 20 aboard removes 20;
      // with under one unit aboard nothing is recorded.
      int removed = (int)Math.min(amount, cargo.getSupplies());
      if (removed < 1) return;
      AccidentItemEntry accidentItemEntry = new AccidentItemEntry(string2, string, removed, CargoAPI.CargoItemType.RESOURCES, "supplies");
      cargo.removeSupplies(removed);
      accident.addEntry(accidentItemEntry);
   }
   // Applies the enabled cargo, fuel and crew losses in one of six random orders.
   public void applyRandomLosses(Accident accident, boolean bl, boolean bl2, boolean bl3, float f, float f2) {
      // nextFloat is below 1, so this yields 0 to 5, and each case runs the enabled losses in one
      // of the six possible orders. The order sets the order of the recorded entries, and each
      // loss sees the cargo after the earlier ones.
      switch ((int)(random.nextFloat() * 6.0f)) {
         case 0: {
            if (bl) {
               loseCargoFraction(accident, f, f2);
            }
            if (bl2) {
               loseFuelFraction(accident, f, f2);
            }
            if (!bl3) return;
            loseCrewFraction(accident, f, f2);
            return;
         }
         case 1: {
            if (bl) {
               loseCargoFraction(accident, f, f2);
            }
            if (bl3) {
               loseCrewFraction(accident, f, f2);
            }
            if (!bl2) return;
            loseFuelFraction(accident, f, f2);
            return;
         }
         case 2: {
            if (bl2) {
               loseFuelFraction(accident, f, f2);
            }
            if (bl) {
               loseCargoFraction(accident, f, f2);
            }
            if (!bl3) return;
            loseCrewFraction(accident, f, f2);
            return;
         }
         case 3: {
            if (bl2) {
               loseFuelFraction(accident, f, f2);
            }
            if (bl3) {
               loseCrewFraction(accident, f, f2);
            }
            if (!bl) return;
            loseCargoFraction(accident, f, f2);
            return;
         }
         case 4: {
            if (bl3) {
               loseCrewFraction(accident, f, f2);
            }
            if (bl) {
               loseCargoFraction(accident, f, f2);
            }
            if (!bl2) return;
            loseFuelFraction(accident, f, f2);
            return;
         }
         case 5: {
            if (bl3) {
               loseCrewFraction(accident, f, f2);
            }
            if (bl2) {
               loseFuelFraction(accident, f, f2);
            }
            if (!bl) return;
            loseCargoFraction(accident, f, f2);
            return;
         }
         default: {
            return;
         }
      }
   }
   protected void loseFuelFraction(Accident accident, float n, float n2) {
      // Only the first destroyed ship in the entries counts; its fuel capacity is taken off the
      // fleet's maximum before measuring how much fuel no longer fits.
      Iterator iterator = accident.getEntries().iterator();
      float fuelLost = 0;
      while (iterator.hasNext()) {
         Object object = iterator.next();
         if (!(object instanceof ShipLoss)) continue;
         ShipLoss shipLoss = (ShipLoss)object;
         if (shipLoss.getType() != ShipLoss.ShipLossType.DESTROYED) continue;
         fuelLost = shipLoss.getMember().getFuelCapacity();
         break;
      }
      // Example: fuel 500, max 600, destroyed tank 200 gives an excess of 500 - 400 = 100; with
      // bounds 0.25 and 0.5 and a roll of 0.5 the factor is 0.375, so 37 fuel is lost.
      int n5 = (int)((float)Math.max((float)0.0f, (float)(this.cargo.getFuel() - (this.cargo.getMaxFuel() - fuelLost))) * (n + ((n2 - n) * random.nextFloat())));
      if (n5 <= 0) return;
      this.loseFuel(accident, n5);
   }
   protected void loseCargoFraction(Accident accident, float f, float f2) {
      Iterator iterator = accident.getEntries().iterator();
      float f3 = 0.0f;
      while (iterator.hasNext()) {
         Object object = iterator.next();
         if (!(object instanceof ShipLoss)) continue;
         ShipLoss shipLoss = (ShipLoss)object;
         if (shipLoss.getType() != ShipLoss.ShipLossType.DESTROYED) continue;
         f3 = shipLoss.getMember().getCargoCapacity();
         break;
      }
      // Same shape as the fuel case, using cargo space: the overflow is the space used beyond
      // capacity minus the destroyed ship's hold, scaled by a random factor between f and f2.
      int n3 = (int)((float)Math.max((float)0.0f, (float)(this.cargo.getSpaceUsed() - (this.cargo.getMaxCapacity() - f3))) * (f + ((f2 - f) * random.nextFloat())));
      if (n3 <= 0) return;
      loseExcessCargo(accident, (float)n3);
   }
   /** Loses that share of the cargo space in use, in randomly picked goods. */
   protected void loseCargoFraction(Accident accident, float fraction) {
      loseExcessCargo(accident, cargo.getSpaceUsed() * fraction);
   }
   protected void loseCrewFraction(Accident accident, float f, float f2) {
      Iterator iterator = accident.getEntries().iterator();
      float f3 = 0.0f;
      while (iterator.hasNext()) {
         Object object = iterator.next();
         if (!(object instanceof ShipLoss)) continue;
         ShipLoss shipLoss = (ShipLoss)object;
         if (shipLoss.getType() != ShipLoss.ShipLossType.DESTROYED) continue;
         f3 = shipLoss.getMember().getMaxCrew();
         break;
      }
      // Crew and marines together are measured against personnel capacity minus the destroyed
      // ship's max crew.
      int n3 = (int)((float)Math.max((float)0.0f, (float)(this.cargo.getTotalCrew() + this.cargo.getMarines() - (this.cargo.getMaxPersonnel() - f3))) * (f + ((f2 - f) * random.nextFloat())));
      if (n3 <= 0) return;
      loseCrewAndMarines(accident, n3);
   }
   public void loseExcessCargo(Accident accident, float excess) {
      // Holds the current overload; it is used only to decide whether a stack too bulky for the
      // remaining excess may still lose one unit.
      float excess2 = cargo.getSpaceUsed() - cargo.getMaxCapacity();
      if (excess < 1.0f) {
         return;
      }
      // The qualifying stacks are copied into a separate CargoData so the loop can pick and drop
      // stacks without walking the live cargo while removing from it.
      CargoData list = new CargoData(false);
      for (CargoItemStack item : cargo.getStacks()) {
         if (item == null) continue;
         if (item.isNull()) continue;
         if (item.getSize() < 1.0f) continue;
         if (item.getCargoSpacePerUnit() <= 0.0f) continue;
         list.addItems(item.getType(), item.getData(), item.getSize());
      }
      List stackList = new ArrayList<>(list.getStacks());
      // Each pass picks a random stack, removes as many units as fit the remaining excess (capped
      // at the stack size) and drops that stack from the candidates, so no stack is hit twice.
      while (excess >= 1.0f && stackList.size() > 0) {
         int quantity = 1;
         int randomIndex = (int)((float)random.nextFloat() * (float)stackList.size());
         CargoItemStack randomItem = (CargoItemStack)stackList.get(randomIndex);
         if (randomItem.getCargoSpacePerUnit() > 0.0f) {
            quantity = (int)Math.min((float)(excess / randomItem.getCargoSpacePerUnit()), (float)randomItem.getSize());
         }
         // A unit larger than the remaining excess would give 0 here; it is still taken as one
         // unit when it is no bigger than the current overload.
         if (quantity <= 1 && randomItem.getCargoSpacePerUnit() <= excess2) {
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
            AccidentItemEntry item2 = new AccidentItemEntry(rName, rDesc, quantity, randomItem.getType(), randomItem.getData());
            cargo.removeItems(randomItem.getType(), randomItem.getData(), quantity);
            accident.addEntry(item2);
            // Example: excess 25 and a stack at 2 space per unit gives 12 units removed, leaving
            // an excess of 1.
            excess -= (float)(quantity * randomItem.getCargoSpacePerUnit());
         }
      }
   }
   /**
    * Splits n losses between marines and crew and records one entry for each group that actually
    * loses people.
    */
   public void loseCrewAndMarines(Accident accident, int n) {
      float f;
      String string;
      String string2;
      int n3;
      if (n < 1) {
         return;
      }
      // On a coin flip, marines take 10% to 50% of the losses, capped at the marines aboard.
      // Example: n = 20 and a roll of 0.5 gives 6 marines and leaves 14 for the crew.
      int n2 = random.nextFloat() > 0.5f ? 1 : 0;
      if (n2 != 0) {
         string = "失去陆战队";
         string2 = "损失陆战队";
         n3 = (int)Math.min((float)(n * (0.1f + 0.4f * random.nextFloat())), (float)cargo.getMarines());
         if (n3 > 0) {
            AccidentItemEntry item = new AccidentItemEntry(string2, string, n3, CargoAPI.CargoItemType.RESOURCES, "marines");
            cargo.removeMarines(n3);
            accident.addEntry(item);
            n -= n3;
         }
      }
      string = "失去船员";
      string2 = "损失船员";
      if (n <= 0) return;
      // The rest comes from crew, capped at the crew aboard; anything beyond that is dropped
      // without being recorded.
      n3 = n;
      if (cargo.getCrew() < n) {
         int n5 = cargo.getCrew();
         if (n5 < n3) {
            n3 = n5;
         }
      }
      f = Math.min((float)n, (float)n3);
      if (f <= 0.0f) return;
      AccidentItemEntry n6 = new AccidentItemEntry(string2, string, (int)f, CargoAPI.CargoItemType.RESOURCES, "crew");
      cargo.removeCrew((int)f);
      accident.addEntry(n6);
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
   public void loseFuelAmount(Accident accident, int fuel, String string, String string2) {
      if (fuel > cargo.getFuel()) {
         fuel = (int)cargo.getFuel();
      }
      if (fuel < 1) {
         return;
      }
      AccidentItemEntry accidentItemEntry = new AccidentItemEntry(string2, string, fuel, CargoAPI.CargoItemType.RESOURCES, "fuel");
      cargo.removeFuel(fuel);
      accident.addEntry(accidentItemEntry);
   }
   /**
    * Picks a non-mothballed member weighted by fleet point cost, using the Random that is passed
    * in, and returns the affected member or null if there is none.
    */
   public FleetMember applyRandomCRLoss(Accident accident, Random random, float f, float f2) {
      WeightedRandomPicker picker = new WeightedRandomPicker(random);
      Iterator iterator = fleet.getMembers().iterator();
      while (iterator.hasNext()) {
         FleetMember member = (FleetMember)iterator.next();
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
      // The CR loss is uniform between f and f2 and is capped at the member's base CR, so it never
      // exceeds that value.
      float n6 = f + ((f2 - f) * random.nextFloat());
      if (n6 > member.getBaseCR()) {
         n6 = member.getBaseCR();
      }
      shipLoss.setCr(n6);
      member.getRepairTracker().applyCREvent(-n6, "accident");
      accident.addEntry(shipLoss);
      return member;
   }
   public FleetMember destroyShip(Accident accidents, int n, boolean bl, boolean bl2, boolean bl3) {
      return destroyShip(accidents, (FleetMember)null, n, bl, bl2, bl3);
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
      com.fs.starfarer.campaign.autoresolve.Result ROResult = new com.fs.starfarer.campaign.autoresolve.Result();
      ROResult.setMember(member);
      float f = 1.0f;
      ROResult.setMaxHull(1.0f);
      ROResult.getDamage().set(f);
      member.getStatus().updateFromAutoresolveData(ROResult);
      this.fleet.removeFleetMemberAndCollapseSlot(member);
      accident.addEntry(shipLoss);
      if (loseCrew) {
         int n5 = 0;
         // Crew loss is 50% to 75% of minimum crew; a minimum crew of 40 loses 20 to 30 people.
         n5 = (int)((float)member.getMinCrew() * (random.nextFloat() * 0.25f + 0.5f));
         this.loseCrewAndMarines(accident, n5);
      }
      return member;
   }
   /**
    * f is the chance of destroying a ship rather than damaging one; a destruction doubles the base
    * fraction used for the follow-up cargo or fuel loss.
    */
   public void applyCombinedLoss(Accident accident, float f) {
      float f2 = this.random.nextFloat();
      float f3 = 0.025f;
      if (f2 < f) {
         // With more than one member here, only fighter wings are candidates for destruction, so
         // ships are excluded; with one member the result is only damage.
         if (this.fleet.isFlagshipOnlyShip()) {
            if (this.fleet.getMembers().size() > 1) {
               this.destroyShip(accident, 9999, false, true, true);
               f3 = 0.05f;
            } else {
               this.damageShip(accident, true, true, true);
            }
         } else {
            this.destroyShip(accident, 9999, true, true, true);
            f3 = 0.05f;
         }
      } else {
         this.damageShip(accident, true, true, true);
      }
      if (this.random.nextFloat() > 0.5f) {
         // Loss is 1x to 2x the fraction of cargo capacity, at least 1. Example: capacity 400,
         // fraction 0.05 and a roll of 0.5 give 30. The fuel branch uses the same
         // cargo-capacity-based amount.
         int n4 = (int)((float)((float)this.cargo.getMaxCapacity()) * (f3 + this.random.nextFloat() * f3));
         if (n4 < 1) {
            n4 = 1;
         }
         this.loseExcessCargo(accident, (float)n4);
      } else {
         int n5 = (int)((float)((float)this.cargo.getMaxCapacity()) * (f3 + this.random.nextFloat() * f3));
         if (n5 < 1) {
            n5 = 1;
         }
         this.loseFuel(accident, n5);
      }
   }
   public FleetMember damageShip(Accident accident, boolean bl, boolean bl2, boolean bl3) {
      return damageShip(accident, (FleetMember)null, bl, bl2, bl3);
   }
   /**
    * Damages a given or randomly picked member, destroys it if no hull remains, otherwise records
    * a DAMAGED entry and optionally costs crew.
    */
   public FleetMember damageShip(Accident accident, FleetMember ship, boolean includeShips, boolean includeFighters, boolean bl3) {
      if (ship == null) {
         ship = pickRandomIdleMember(9999, includeShips, includeFighters);
      }
      if (ship == null) {
         return null;
      }
      ShipLoss shipLoss = new ShipLoss(ShipLoss.ShipLossType.DAMAGED, ship);
      com.fs.starfarer.campaign.autoresolve.Result az = new com.fs.starfarer.campaign.autoresolve.Result();
      az.setMember(ship);
      // Damage equals the missing hull fraction plus 0.25 to 0.5; at 80% hull that gives 0.45 to
      // 0.7.
      float n = 1.0f - ship.getStatus().getHullFraction() + 0.25f + 0.25f * random.nextFloat();
      az.setMaxHull(1.0f);
      az.getDamage().set(n);
      ship.getStatus().updateFromAutoresolveData(az);
      // Damage that leaves no hull destroys the ship instead.
      if (ship.getStatus().getHullFraction() <= 0.0f) {
          return destroyShip(accident, ship, 9999, includeShips, includeFighters, bl3);
      }
      accident.addEntry(shipLoss);
      if (bl3) {
         int n4 = 0;
         // Crew loss here is 12.5% to 25% of minimum crew, a quarter to a half of what destruction
         // costs.
         n4 = (int)((float)((float)ship.getMinCrew()) * (0.125f + 0.125f * random.nextFloat()));
         loseCrewAndMarines(accident, n4);
      }
      return ship;
   }
   /**
    * n is the highest fleet point cost allowed; callers pass 9999. Mothballed members are skipped,
    * and the flags choose whether non-fighter ships and fighter wings can be picked.
    */
   private FleetMember pickRandomIdleMember(int n, boolean includeShips, boolean includeFighters) {
      ArrayList list = new ArrayList();
      Iterator iterator = fleet.getMembers().iterator();
      while (iterator.hasNext()) {
         FleetMember member = (FleetMember)iterator.next();
         if (member.getCR() < 0.0f) continue;
         if (member.isMothballed()) continue;
         if (!(includeShips || member.isFighterWing())) continue;
         if (!includeFighters && member.isFighterWing()) continue;
         if (member.getFleetPointCost() > n) continue;
         list.add(member);
      }
      if (list.size() == 0) {
         return null;
      }
      // Uniform choice among the candidates; null when none qualify.
      return (FleetMember)list.get((int)((float)(random.nextFloat() * (float)list.size())));
   }
   /**
    * Rates the ratio of n to n2: at or below 1 is NONE, up to 1.5 MINOR, up to 2 MAJOR, above that
    * CRITICAL. Example: 300 over 200 gives 1.5, which is MINOR.
    */
   protected Severity getRiskLevel(float n, float n2) {
      float n3 = n / n2;
      if (n3 <= 1.0f) return Severity.NONE;
      if (n3 <= 1.5f) {
         return Severity.MINOR;
      } else if (n3 <= 2.0f) {
         return Severity.MAJOR;
      } else {
         return Severity.CRITICAL;
      }
   }
}
