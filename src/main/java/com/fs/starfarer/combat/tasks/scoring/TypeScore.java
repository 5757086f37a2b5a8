/*
 * Holds how suitable one fleet member is for one task type, plus a rating that stays 0 until
 * setRating is called. FleetScore keeps one per task type and clones each one when it is cloned.
 */
package com.fs.starfarer.combat.tasks.scoring;

import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.tasks.CombatTask;

public class TypeScore implements Cloneable {
   private CombatTask.CombatTaskType type;
   private CombatFleetManager.DeployedFleetMember fleet;
   private float suitability;
   private float rating;

   public TypeScore(CombatTask.CombatTaskType type, CombatFleetManager.DeployedFleetMember fleet, float suitability) {
      this.type = type;
      this.fleet = fleet;
      this.suitability = suitability;
   }

   public float getRating() {
      return this.rating;
   }

   public CombatTask.CombatTaskType getType() {
      return this.type;
   }

   public CombatFleetManager.DeployedFleetMember getFleet() {
      return this.fleet;
   }

   public float getSuitability() {
      return this.suitability;
   }

   public void setType(CombatTask.CombatTaskType type) {
      this.type = type;
   }

   public void setFleet(CombatFleetManager.DeployedFleetMember fleet) {
      this.fleet = fleet;
   }

   public void setSuitability(float suitability) {
      this.suitability = suitability;
   }

   public void setRating(float rating) {
      this.rating = rating;
   }

   @Override
   public TypeScore clone() {
      try {
         // The copy is field by field: type and fleet references are shared with the original,
         // while suitability and rating are copied as values. Changing one copy's numbers
         // therefore leaves the other copy alone.
         TypeScore typeScore = (TypeScore)super.clone();
         return typeScore;
      } catch (CloneNotSupportedException clonenotsupportedexception) {
         return null;
      }
   }
}
