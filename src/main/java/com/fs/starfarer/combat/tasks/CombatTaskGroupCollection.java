/*
 * Keeps all combat tasks split into TaskGroup objects, one group per priority, and visits the
 * groups from highest to lowest priority. Adding a task sends it to the group for its priority,
 * creating that group on first use. Lookups and removals then walk every group in that order.
 * updateAll calls update on every task, so tasks in higher-priority groups are updated before
 * lower ones.
 */
package com.fs.starfarer.combat.tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class CombatTaskGroupCollection {
   // groups ordered by descending priority
   private TreeSet<TaskGroup> groups = new TreeSet<TaskGroup>(new Comparator<TaskGroup>() {
      public int compare(TaskGroup b, TaskGroup b1) {
         return b1.getPriority() - b.getPriority();
      }
   });

   public void updateAll() {
      for(TaskGroup group : this.groups) {
         for(CombatTask task : group.getTasks()) {
            task.update();
         }
      }
   }

   public boolean contains(CombatTask searchedTask) {
      // Only the group for the task's priority is searched, comparing by reference. If that group
      // does not exist, an empty one is created and added first.
      for(CombatTask task : this.getOrCreateGroup(searchedTask.getPriority()).getTasks()) {
         if (task == searchedTask) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns the first match in priority order, or null when no group holds that type for the
    * owner.
    */
   public CombatTask findTask(CombatTask.CombatTaskType taskType, CombatTask.TaskTarget owningObject) {
      for(TaskGroup group : this.groups) {
         for(CombatTask task : group.getTasksByOwner(owningObject)) {
            if (task.getType() == taskType) {
               return task;
            }
         }
      }

      return null;
   }

   public List<CombatTask> getTasksByOwner(CombatTask.TaskTarget groupOwner) {
      List<CombatTask> list = new ArrayList<CombatTask>();

      for(TaskGroup group : this.groups) {
         list.addAll(group.getTasksByOwner(groupOwner));
      }

      return list;
   }

   public TreeSet<TaskGroup> getGroups() {
      return this.groups;
   }

   public void clearGroups() {
      this.groups.clear();
   }

   /**
    * This is a linear search, and a new group is added only when none matches, which keeps one
    * group per priority.
    */
   private TaskGroup getOrCreateGroup(int priority) {
      for(TaskGroup combatTaskGroup : this.groups) {
         if (combatTaskGroup.getPriority() == priority) {
            return combatTaskGroup;
         }
      }

      TaskGroup group = new TaskGroup(priority);
      this.groups.add(group);
      return group;
   }

   public void addTask(CombatTask task) {
      TaskGroup group = this.getOrCreateGroup(task.getPriority());
      group.addTask(task);
   }

   public void removeTask(CombatTask.CombatTaskType taskType, CombatTask.TaskTarget taskOwner) {
      for(TaskGroup group : this.groups) {
         // Each group removes at most its first matching task, so the same type and owner can be
         // removed from several priorities in one call.
         group.removeTask(taskType, taskOwner);
      }
   }

   public void removeTasksOfType(CombatTask.CombatTaskType taskType) {
      for(TaskGroup priority : this.groups) {
         priority.removeTasksOfType(taskType);
      }
   }

   public List<CombatTask> getAllTasks() {
      List<CombatTask> tasks = new ArrayList<CombatTask>();

      for(TaskGroup group : this.groups) {
         tasks.addAll(group.getTasks());
      }

      return tasks;
   }

   public int countTasks() {
      int count = 0;

      for(TaskGroup group : this.groups) {
         count += group.getTasks().size();
      }

      return count;
   }

   public void clear() {
      this.groups.clear();
   }
}
