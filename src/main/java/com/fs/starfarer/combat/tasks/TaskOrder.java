/*
 * Represents one order given to a deployed fleet member, with an optional task or target, and
 * tracks how long it has run against a time limit. The caller calls advance with each time step.
 * isExpired then reports when the elapsed time passes the limit. isStarted stays true until the
 * first advance made while the combat engine is not paused.
 */
package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;

public class TaskOrder {
   private OrderType order;
   private CombatTask task;
   private Object target;
   private boolean started = true;
   private float elapsed = 0.0F;
   private float timeLimit = 30.0F;
   private boolean immediate = false;

   public TaskOrder(OrderType orderType, CombatTask task, CombatFleetManager.DeployedFleetMember fleet) {
      this.order = orderType;
      this.task = task;
      // Only strike-force and fighter-rally tasks get a limit from CombatTaskManager.computeEta
      // for this fleet and the task's target. Every other case, including a null task, gets 1.0E7.
      if (task != null && task.getType() == CombatTask.CombatTaskType.RALLY_TASK_FORCE) {
         this.timeLimit = 1.0E7F;
      } else if (task != null && (task.getType() == CombatTask.CombatTaskType.STRIKE_FORCE || task.getType() == CombatTask.CombatTaskType.RALLY_FIGHTERS)) {
         this.timeLimit = CombatTaskManager.computeEta(fleet, task.getTarget());
      } else {
         this.timeLimit = 1.0E7F;
      }
   }

   public TaskOrder(OrderType order, boolean immediate) {
      this.order = order;
      this.immediate = immediate;
      this.timeLimit = 1.0E7F;
   }

   public TaskOrder(TaskOrder.OrderType order, Object target) {
      this.order = order;
      this.target = target;
      this.timeLimit = 1.0E7F;
   }

   public boolean isImmediate() {
      return this.immediate;
   }

   public TaskOrder.OrderType getOrder() {
      return this.order;
   }

   public CombatTask getTask() {
      return this.task;
   }

   public Object getTarget() {
      return this.target;
   }

   public void setTarget(Object target) {
      this.target = target;
   }

   /**
    * Task and target are compared by reference, and a null argument gives false. Two orders of the
    * same type whose task and target are both null also match.
    */
   public boolean matches(TaskOrder other) {
      return other == null ? false : this.order == other.order && this.task == other.task && this.target == other.target;
   }

   public void advance(float amount) {
      // the flag is only cleared once time advances while the engine is not paused
      if (!CombatEngine.getInstance().isPaused()) {
         this.started = false;
      }

      // Elapsed time grows even while the engine is paused, so expiry depends only on the amounts
      // passed in.
      this.elapsed += amount;
   }

   public float getElapsed() {
      return this.elapsed;
   }

   public boolean isExpired() {
      // The test is strictly greater: with a limit of 12.5, an elapsed time of exactly 12.5 is not
      // yet expired.
      return this.elapsed > this.timeLimit;
   }

   public boolean isStarted() {
      return this.started;
   }

   public void setStarted(boolean started) {
      this.started = started;
   }

   public static enum OrderType {
      CARRY_OUT_COMBAT_TASK,
      RETREAT,
      REPAIR_AND_REFIT,
      SEARCH_AND_DESTROY,
      NO_ORDERS;
   }
}
