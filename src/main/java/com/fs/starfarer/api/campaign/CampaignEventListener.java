/*
 * Receives campaign-wide notices (fleet despawned, ...).
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.EngagementResultAPI;

/**
 * Every method here is abstract, so an implementation must supply all the report hooks, even the
 * ones it does not use.
 */
public interface CampaignEventListener {

	/**
	 * Both reportFleetDespawned and FleetDespawnListener receive this reason; NO_REASON_PROVIDED
	 * covers a despawn that gives no cause.
	 */
	public static enum FleetDespawnReason {
		NO_REASON_PROVIDED,
		REACHED_DESTINATION,
	}

	void reportPlayerOpenedMarket(MarketAPI market);
	void reportPlayerClosedMarket(MarketAPI market);
	void reportPlayerOpenedMarketAndCargoUpdated(MarketAPI market);
	/**
	 * The transaction's line items list what was bought and sold, and UPDATE lines carry prices
	 * without a trade.
	 */
	void reportPlayerMarketTransaction(PlayerMarketTransaction transaction);
	void reportPlayerDumpedCargo(CargoAPI cargo);
	void reportPlayerDidNotTakeCargo(CargoAPI cargo);
	void reportEncounterLootGenerated(FleetEncounterContextPlugin plugin, CargoAPI loot);
	/**
	 * BattleAPI.getSide and getOtherSide give the fleets on each side of the battle.
	 */
	void reportBattleOccurred(CampaignFleetAPI primaryWinner, BattleAPI battle);
	void reportBattleFinished(CampaignFleetAPI primaryWinner, BattleAPI battle);
	void reportPlayerEngagement(EngagementResultAPI result);
	/**
	 * param is an untyped Object, so a listener must check its type before casting it.
	 */
	void reportFleetDespawned(CampaignFleetAPI fleet, FleetDespawnReason reason, Object param);
	void reportFleetSpawned(CampaignFleetAPI fleet);
	/**
	 * The fleet arrives near to.getDestination(), between that destination's minimum and maximum
	 * distance from it.
	 */
	void reportFleetJumped(CampaignFleetAPI fleet, SectorEntityToken from, JumpPointAPI.JumpDestination to);
	void reportFleetReachedEntity(CampaignFleetAPI fleet, SectorEntityToken entity);
	void reportShownInteractionDialog(InteractionDialogAPI dialog);
	void reportPlayerReputationChange(String faction, float delta);
	/**
	 * This overload reports a change with one person rather than with a faction id.
	 */
	void reportPlayerReputationChange(PersonAPI person, float delta);
	void reportPlayerActivatedAbility(AbilityPlugin ability, Object param);
	void reportPlayerDeactivatedAbility(AbilityPlugin ability, Object param);
}
