/*
 * Holds the combat tasks that share one priority value, keeping at most one task per pair of
 * target and task type. addTask throws when the task's priority differs from the group's, and
 * silently ignores a pair already present.
 */
package com.fs.starfarer.combat.tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskGroup {
   private int priority;
   /**
    * Insertion order is kept, and getTasks returns this same list rather than a copy.
    */
   private List<CombatTask> tasks = new ArrayList<CombatTask>();

   public TaskGroup(int priority) {
      this.priority = priority;
   }

   public int getPriority() {
      return this.priority;
   }

   public List<CombatTask> getTasks() {
      return this.tasks;
   }

   /**
    * Targets are compared with ==, and the result is a fresh list that is empty when nothing
    * matches.
    */
   public List<CombatTask> getTasksByOwner(CombatTask.TaskTarget owner) {
      List<CombatTask> list = new ArrayList<CombatTask>();

      for(CombatTask task : this.tasks) {
         if (task.getTarget() == owner) {
            list.add(task);
         }
      }

      return list;
   }

   public void addTask(CombatTask task) {
      // Example: a task of priority 3 added to a group built with 5 throws, and the message names
      // the task type and both numbers.
      if (task.getPriority() != this.priority) {
         throw new RuntimeException(
            String.format(
               "Invalid operation: can't add task %s with priority %d to group with priority %d",
               task.getType().name(),
               task.getPriority(),
               this.priority
            )
         );
      } else {
         // a task with the same target and type is already present
         for(CombatTask combatTask : this.tasks) {
            if (task.getTarget() == combatTask.getTarget() && task.getType() == combatTask.getType()) {
               return;
            }
         }

         this.tasks.add(task);
      }
   }

   public void removeTask(CombatTask.CombatTaskType taskType, CombatTask.TaskTarget owner) {
      for(CombatTask task : this.tasks) {
         if (task.getType() == taskType && task.getTarget() == owner) {
            // The break right after the removal stops the loop before the iterator moves again, so
            // only the first matching task is removed.
            this.tasks.remove(task);
            break;
         }
      }
   }

   public void removeTasksOfType(CombatTask.CombatTaskType taskType) {
      Iterator<CombatTask> iterator = this.tasks.iterator();

      while(iterator.hasNext()) {
         CombatTask task = iterator.next();
         if (task.getType() == taskType) {
            // Removing through the iterator lets every task of the type be dropped in one pass.
            iterator.remove();
         }
      }
   }
}
