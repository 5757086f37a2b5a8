/*
 * Scores one deployed fleet member for task assignment with an overall score, a versatility count
 * and a map of TypeScore entries keyed by task type. clone gives a copy whose map and TypeScore
 * entries are separate objects, so scores changed on the copy leave the original alone.
 * reduceVersatility lowers the count by a task type's worth.
 */
package com.fs.starfarer.combat.tasks.scoring;

import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.tasks.CombatTask;

import java.util.HashMap;
import java.util.Map;

public class FleetScore implements Cloneable {
   private CombatFleetManager.DeployedFleetMember fleet;
   private float score;
   private int versatility;
   private Map<CombatTask.CombatTaskType, TypeScore> typeScores = new HashMap<CombatTask.CombatTaskType, TypeScore>();

   @Override
   public boolean equals(Object obj) {
      // Two scores are equal when they refer to the same fleet member object, whatever their score
      // values.
      return this.fleet == ((FleetScore)obj).fleet;
   }

   public FleetScore(CombatFleetManager.DeployedFleetMember fleet) {
      this.fleet = fleet;
   }

   public float getScore() {
      return this.score;
   }

   public void setScore(float score) {
      this.score = score;
   }

   public int getVersatility() {
      return this.versatility;
   }

   public void setVersatility(int versatility) {
      this.versatility = versatility;
   }

   public TypeScore getTypeScore(CombatTask.CombatTaskType taskType) {
      return this.typeScores.get(taskType);
   }

   /**
    * Returns true only when a non-null TypeScore is stored for the task's type.
    */
   public boolean hasTypeScore(CombatTask task) {
      return this.typeScores.get(task.getType()) != null;
   }

   public void putTypeScore(CombatTask.CombatTaskType taskType, TypeScore score) {
      this.typeScores.put(taskType, score);
   }

   public CombatFleetManager.DeployedFleetMember getFleet() {
      return this.fleet;
   }

   @Override
   public FleetScore clone() {
      try {
         FleetScore fsc = (FleetScore)super.clone();
         // super.clone would leave both objects sharing one map, so a new map is built and each
         // TypeScore is cloned into it.
         fsc.typeScores = new HashMap<CombatTask.CombatTaskType, TypeScore>();

         for(CombatTask.CombatTaskType type : this.typeScores.keySet()) {
            TypeScore d1 = this.typeScores.get(type);
            fsc.typeScores.put(type, d1.clone());
         }

         return fsc;
      } catch (CloneNotSupportedException clonenotsupportedexception) {
         return null;
      }
   }

   public void reduceVersatility(CombatTask.CombatTaskType taskType) {
      // The check comes before the subtraction, so the count can drop below zero once. With
      // versatility 1 and a type worth 2 it becomes -1, and later calls leave it there.
      if (this.versatility > 0) {
         this.versatility -= taskType.getVersatilityWorth();
      }
   }

   @Override
   public String toString() {
      // Builds the fleet line, then the versatility and score lines, then one line per type score
      // with its suitability and rating. HashMap iteration order decides the order of those lines.
      String output = String.format("%s\n通用性: %d\n评价: %f\n", this.fleet.toString(), this.versatility, this.score);

      for(TypeScore typeScore : this.typeScores.values()) {
         output = output + String.format("%s - 适用性: %f, 评价: %f\n", typeScore.getType(), typeScore.getSuitability(), typeScore.getRating());
      }

      return output;
   }
}
