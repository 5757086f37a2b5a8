/*
 * The script behind a submarket; its spec names the class and makes a new one per market. It
 * holds the submarket's cargo and decides its name, tariff and what may be traded there.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.SubmarketAPI;

public interface SubmarketPlugin {

	/** Which way goods move between the player and the submarket. */
	public static enum TransferAction {
		PLAYER_BUY,
		PLAYER_SELL,
	}

	void init(SubmarketAPI submarket);
	/** The name to show, or null for the spec's name. */
	String getName();
	void advance(float amount);
	/** Stocks the cargo before the player trades in it. */
	void updateCargoPrePlayerInteraction();
	/** Hears what the player bought here and sold here. */
	void reportPlayerMarketTransaction(PlayerMarketTransaction transaction);
	CargoAPI getCargo();
	/** The cargo if there is one yet, else null. */
	CargoAPI getCargoNullOk();
	float getTariff();
	/** True when moving goods here costs nothing (storage). */
	boolean isFreeTransfer();
	boolean isIllegalOnSubmarket(String commodityId, TransferAction action);
	boolean isIllegalOnSubmarket(CargoStackAPI stack, TransferAction action);
}
