/*
 * A fight between campaign fleets: two sides, each a list of fleets, the first of each the
 * primary. A fleet joins the side of the fleets it is friendly to and hostile to the other side's.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.RepLevel;

import java.util.ArrayList;
import java.util.List;

public class Battle implements BattleAPI {
	private List<CampaignFleetAPI> sideOne = new ArrayList<CampaignFleetAPI>();
	private List<CampaignFleetAPI> sideTwo = new ArrayList<CampaignFleetAPI>();

	public Battle(CampaignFleetAPI fleet1, CampaignFleetAPI fleet2) {
		sideOne.add(fleet1);
		sideTwo.add(fleet2);
	}

	public boolean canJoin(CampaignFleetAPI fleet) {
		return pickSide(fleet) != BattleSide.NO_JOIN;
	}

	/** The side the fleet is on, or the one whose primary it is not hostile to while hostile to the other's. */
	public BattleSide pickSide(CampaignFleetAPI fleet) {
		if (sideOne.contains(fleet)) return BattleSide.ONE;
		if (sideTwo.contains(fleet)) return BattleSide.TWO;
		boolean hostileToOne = isHostile(fleet, getPrimary(sideOne));
		boolean hostileToTwo = isHostile(fleet, getPrimary(sideTwo));
		if (hostileToTwo && !hostileToOne) return BattleSide.ONE;
		if (hostileToOne && !hostileToTwo) return BattleSide.TWO;
		return BattleSide.NO_JOIN;
	}

	private static boolean isHostile(CampaignFleetAPI fleet, CampaignFleetAPI other) {
		if (other == null) return false;
		return fleet.getFaction().getRelationshipLevel(other.getFaction().getId()) == RepLevel.HOSTILE;
	}

	public List<CampaignFleetAPI> getSide(BattleSide side) {
		if (side == BattleSide.ONE) return sideOne;
		if (side == BattleSide.TWO) return sideTwo;
		return new ArrayList<CampaignFleetAPI>();
	}

	public List<CampaignFleetAPI> getOtherSide(BattleSide side) {
		if (side == BattleSide.ONE) return sideTwo;
		if (side == BattleSide.TWO) return sideOne;
		return new ArrayList<CampaignFleetAPI>();
	}

	public CampaignFleetAPI getPrimary(List<CampaignFleetAPI> side) {
		return side.isEmpty() ? null : side.get(0);
	}
}
