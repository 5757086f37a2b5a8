/*
 * Holds the ships of one side as FleetMember objects tagged with a fleet id, which is passed to
 * each member created through the add methods. It keeps flagship flags consistent and sums
 * deployment point costs.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.FleetMember;

import java.util.ArrayList;
import java.util.List;

public class DeploymentFleet {
   private String name = null;
   private int fleetId;
   private List<FleetMember> members = new ArrayList<FleetMember>();
   private String tag = null;

   public DeploymentFleet(int fleetId) {
      this(fleetId, null);
   }

   public DeploymentFleet(int fleetId, String name) {
      this.name = name;
      this.fleetId = fleetId;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   /**
    * Does nothing unless the ship is already in the list; otherwise exactly that instance is
    * flagged and every other member is cleared.
    */
   public void setFlagship(FleetMember flagship) {
      if (this.members.contains(flagship)) {
         for(FleetMember member : this.members) {
            if (member == flagship) {
               member.setFlagship(true);
            } else {
               member.setFlagship(false);
            }
         }
      }
   }

   public void addMember(String variantId, FleetMemberType memberType) {
      this.members.add(new FleetMember(this.fleetId, variantId, memberType));
   }

   public void addMemberWithFlag(String variantId, FleetMemberType memberType, boolean flagship) {
      this.addMemberWithVariant(variantId, null, memberType, flagship);
   }

   public FleetMember addMemberWithVariant(String variantId, String rest, FleetMemberType memberType, boolean flagship) {
      FleetMember fm = new FleetMember(this.fleetId, variantId, memberType, rest);
      fm.setFlagship(flagship);
      this.members.add(fm);
      return fm;
   }

   /**
    * Adds the member as it is, without clearing flagship flags on the others.
    */
   public void addExistingMember(FleetMember member) {
      this.members.add(member);
   }

   public List<FleetMember> getMembers() {
      return this.members;
   }

   public int getFleetId() {
      return this.fleetId;
   }

   /**
    * Only changes the id handed to members created later; members already in the list are not
    * touched.
    */
   public void setFleetId(int fleetId) {
      this.fleetId = fleetId;
   }

   public String getTag() {
      return this.tag;
   }

   public void setTag(String tag) {
      this.tag = tag;
   }

   /**
    * The running sum is truncated to int after every addition, so fractions are dropped step by
    * step: costs 2.5 and 2.5 give 2, then 4.
    */
   public int getTotalDeploymentPoints() {
      int total = 0;

      for(FleetMember member : this.members) {
         total = (int)(total + member.getDeploymentPointsCost());
      }

      return total;
   }
}
