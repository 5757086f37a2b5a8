/*
 * Represents a numbered rally point as a stationary entity that combat tasks can target, which
 * never expires and cannot be damaged. It stores only its location, an ally flag and a display
 * label built from the number. advance, render, init and cleanup do nothing, damage returns null,
 * and the task-target getters report a default hull size with no source or fleet member.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatLayer;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.combat.spatial.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.TextFormat;

import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class BattlefieldWaypoint extends BaseEntity implements CombatTask.TaskTarget {
   private String displayName;
   private final boolean ally;

   public BattlefieldWaypoint(int waypointNumber, Vector2f loc, boolean ally) {
      this.ally = ally;
      // 集合点 %s
      this.displayName = new StringBuilder("\u96c6\u5408\u70b9 ").append(TextFormat.formatNumber(new Integer(waypointNumber))).toString();
      // Copies the coordinates into the entity's own vector instead of keeping the caller's,
      // unlike setLoc.
      this.getLocation().set(loc);
      // The owner field is set to the waypoint number.
      this.setOwner(waypointNumber);
   }

   public boolean isAlly() {
      return this.ally;
   }

   public void advance(float amount) {
   }

   public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean predictOnly, float damageMult, Object damageModifier) {
      return null;
   }

   public void cleanup() {
   }

   public EnumSet<CombatLayer> getActiveLayers() {
      // Listed on two layers, although render draws nothing for either.
      return EnumSet.of(CombatLayer.BELOW_SHIPS_LAYER, CombatLayer.JUST_BELOW_WIDGETS);
   }

   public void init() {
   }

   public boolean isExpired() {
      return false;
   }

   public void render(CombatLayer layer, CombatViewport viewport) {
   }

   public Collidable getSource() {
      return null;
   }

   public String getIconName() {
      return StarfarerSettings.getSpriteName("warroom", "icon_waypoint");
   }

   public String getDisplayName() {
      return this.displayName;
   }

   public String getDisplayNameForTask() {
      return this.displayName;
   }

   /**
    * Reports a default hull size because the waypoint has no hull.
    */
   public ShipAPI.HullSize getTargetSize() {
      return ShipAPI.HullSize.DEFAULT;
   }

   public CombatFleetManager.DeployedFleetMember getAsDFM() {
      return null;
   }
}
