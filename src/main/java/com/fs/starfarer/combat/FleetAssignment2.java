/*
 * Holds one order for a battle group: its kind, plus an optional destination, deployed member or
 * objective as its target. Each constructor sets at most one target, and getLocation and
 * getDescription read whichever one is set.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.entities.BattleObjective;

import org.lwjgl.util.vector.Vector2f;

public class FleetAssignment2 {

	public enum AssignmentType {
		MOVE,
		CAPTURE,
		ATTACK, 
		DEFEND,
		ENGAGE,
		RETREAT,
		REPAIR_AND_REFIT,
	}
	
	private AssignmentType type;
	private Vector2f destination;
	private CombatFleetManager.DeployedFleetMember targetMember;
	private BattleObjective targetObjective;
	
	/**
	 * getDescription compares owner's side with the objective's owner, so owner must be non-null
	 * for CAPTURE orders that have an objective.
	 */
	private BattleGroup owner;

	public String getDescription() {
		// targetName stays empty when no target is set, so ATTACK or CAPTURE without a target
		// gives a label ending in a space.
		String targetName = "";
		if (targetMember != null) {
			FleetMember member = targetMember.getMember();
			if (member.getType() == FleetMemberType.SHIP) {
				targetName = member.getShipName();
			} else {
				// A member that is not a ship is labelled by its hull name and variant display
				// name, followed by a wing suffix.
				targetName = member.getVariant().getHullSpec().getHullName() + " " + member.getVariant().getDisplayName() + " 联队";
			}
		} else if (targetObjective != null) {
			targetName = targetObjective.getDisplayName();
		}
		switch (type) {
		case MOVE:
			return "移动到目的地";
		case CAPTURE:
			// capturing an objective already held by this side means defending it
			if (targetObjective != null && targetObjective.getOwner() == owner.getOwner()) {
				return "防守 " + targetName;
			}
			return "捕获 " + targetName;
		case ATTACK:
			return "攻击 " + targetName;
		case DEFEND:
			return "防守位置";
		case ENGAGE:
			return "搜索 & 摧毁";
		case RETREAT:
			return "撤退";
		case REPAIR_AND_REFIT:
			return "返回母舰 (" + targetName + ")";
		}
		// Every current AssignmentType case returns above this line, and a null type throws in the
		// switch before reaching it.
		return "IDLE";
	}
	
	public FleetAssignment2(BattleGroup owner, AssignmentType type) {
		this.owner = owner;
		this.type = type;
	}
	public FleetAssignment2(BattleGroup owner, AssignmentType type, Vector2f destination) {
		this.owner = owner;
		this.type = type;
		this.destination = destination;
	}
	public FleetAssignment2(BattleGroup owner, AssignmentType type, CombatFleetManager.DeployedFleetMember targetMember) {
		this.owner = owner;
		this.type = type;
		this.targetMember = targetMember;
	}
	public FleetAssignment2(BattleGroup owner, AssignmentType type, BattleObjective targetObjective) {
		this.owner = owner;
		this.type = type;
		this.targetObjective = targetObjective;
	}
	
	public AssignmentType getType() {
		return type;
	}
	public Vector2f getDestination() {
		return destination;
	}
	public CombatFleetManager.DeployedFleetMember getTargetMember() {
		return targetMember;
	}
	public BattleObjective getTargetObjective() {
		return targetObjective;
	}
	/**
	 * The precedence is destination, then target member, then objective; the result is null when
	 * none of them is set.
	 */
	public Vector2f getLocation() {
		if (destination != null) return destination;
		if (targetMember != null) return targetMember.getLocation();
		if (targetObjective != null) return targetObjective.getLocation();
		return null;
	}
}
