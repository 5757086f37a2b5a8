/*
 * A battle between campaign fleets, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface BattleAPI {
	/** The side of a battle a fleet is on, or would join; NO_JOIN when it would join neither. */
	public static enum BattleSide {
		ONE,
		TWO,
		NO_JOIN,
	}

	boolean canJoin(CampaignFleetAPI fleet);
	BattleSide pickSide(CampaignFleetAPI fleet);
	List<CampaignFleetAPI> getSide(BattleSide side);
	List<CampaignFleetAPI> getOtherSide(BattleSide side);
	/** The first fleet of the side, the one the side is named after. */
	CampaignFleetAPI getPrimary(List<CampaignFleetAPI> side);
}
