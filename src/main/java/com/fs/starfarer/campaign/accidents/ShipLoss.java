/*
 * Describes one ship-level loss for an Accident, choosing its title and description from the loss
 * type and from whether the member is a fighter wing. Accident.describe lists the titles, and
 * describeEntries lists the descriptions.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.util.DoNotObfuscate;

public class ShipLoss implements AccidentEntry {

	public static enum ShipLossType implements DoNotObfuscate {
		CR_LOST,
		DAMAGED,
		DESTROYED,
	}
	
	private String description;
	private String title;
	private FleetMember member;
	private final ShipLossType type;
	private float cr = 0f;
	
	/**
	 * member must be non-null, because it is dereferenced for its name and fighter flag.
	 */
	public ShipLoss(ShipLossType type, FleetMember member) {
		this.type = type;
		if (type == ShipLossType.DAMAGED) {
			if (member.isFighterWing()) {
				title = "战机联队受伤";
				description = "受伤了 " + member.getShortName();				
			} else {
				title = "舰船受伤";
				description = "受伤了 " + member.getShortName();
			}
		} else if (type == ShipLossType.DESTROYED) {
			if (member.isFighterWing()) {
				title = "战机联队损毁";
				description = "一个损毁 " + member.getShortName();
			} else {
				title = "舰船损毁";
				description = "损毁了 " + member.getShortName();
			}
		} else {
			if (member.isFighterWing()) {
				title = "降低战备CR";
				description = "降低战备CR " + member.getShortName();
			} else {
				title = "降低战备CR";
				description = "降低战备CR " + member.getShortName();
			}
		}
		
		this.member = member;
	}
	
	public float getCr() {
		return cr;
	}
	
	/**
	 * Overwrites the texts set in the constructor with a rounded percentage, whatever the type;
	 * for example, 0.125 becomes "13%".
	 */
	public void setCr(float cr) {
		this.cr = cr;
		String crPercentStr = Math.round(cr * 100f) + "%";
		if (member.isFighterWing()) {
			title = "损毁了 " + crPercentStr + " 战备CR";
			description = "一艘 " + member.getShortName() + " 损毁 " + crPercentStr + " 战备CR";
		} else {
			title = "损毁了 " + crPercentStr + " 战备CR";
			description = "这 " + member.getShortName() + " 损毁 " + crPercentStr + " 战备CR";
		}
	}
	
	
	public ShipLossType getType() {
		return type;
	}
	
	@Override
	public String getDescription() {
		return description;
	}
	
	@Override
	public String getName() {
		return title;
	}
	
	public FleetMember getMember() {
		return member;
	}
}
