/*
 * Keeps a cargo of its own, made in init, that mirrors what the market holds of each economic
 * commodity. updateCargoPrePlayerInteraction adds or removes items until the cargo matches that
 * figure. reportPlayerMarketTransaction then writes the player's resource trades back into the
 * market's stockpiles. init must run first, because both methods read the submarket and cargo
 * fields.
 */
package data.scripts.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.PlayerMarketTransaction;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;

import java.util.List;

/**
 * A submarket with no rules of its own, no tariff, everything legal. Before the player trades, its
 * cargo is stocked with what the market holds of each commodity beyond its own demand; what the
 * player buys leaves the market's stockpile and what the player sells joins it.
 */
public class PlainSubmarket implements SubmarketPlugin {
	private SubmarketAPI submarket;
	private CargoAPI cargo;

	public void init(SubmarketAPI submarket) {
		this.submarket = submarket;
		cargo = Global.getFactory().createCargo(false);
	}

	public String getName() {
		return null;
	}

	public void advance(float amount) {
	}

	public void updateCargoPrePlayerInteraction() {
		List commodities = submarket.getMarket().getAllCommodities();
		for (int i = 0; i < commodities.size(); i++) {
			CommodityOnMarketAPI com = (CommodityOnMarketAPI) commodities.get(i);
			// Non-economic commodities are skipped, so anything the cargo holds of them stays
			// untouched.
			if (com.isNonEcon()) continue;
			float have = cargo.getQuantity(CargoAPI.CargoItemType.RESOURCES, com.getId());
			// The stockpile is cut down to a whole number before the comparison. For example, 12.7
			// above demand becomes 12: with 15 in the cargo, 3 are removed, and with 10, 2 are
			// added.
			float stock = (int) com.getAboveDemandStockpile();
			if (stock > have) cargo.addItems(CargoAPI.CargoItemType.RESOURCES, com.getId(), stock - have);
			if (stock < have) cargo.removeItems(CargoAPI.CargoItemType.RESOURCES, com.getId(), have - stock);
		}
	}

	public void reportPlayerMarketTransaction(PlayerMarketTransaction transaction) {
		List items = transaction.getLineItems();
		for (int i = 0; i < items.size(); i++) {
			PlayerMarketTransaction.TransactionLineItem item = (PlayerMarketTransaction.TransactionLineItem) items.get(i);
			if (item.getCargoType() != CargoAPI.CargoItemType.RESOURCES) continue;
			CommodityOnMarketAPI com = submarket.getMarket().getCommodityData(item.getId());
			// Any resource line not marked SOLD counts as a purchase and is taken out of the
			// stockpile; non-resource lines were skipped above.
			if (item.getItemType() == PlayerMarketTransaction.LineItemType.SOLD) {
				com.addToStockpile(item.getQuantity());
			} else {
				com.removeFromStockpile(item.getQuantity());
			}
		}
	}

	public CargoAPI getCargo() {
		return cargo;
	}

	/**
	 * Returns the same cargo as getCargo, which is null only before init.
	 */
	public CargoAPI getCargoNullOk() {
		return cargo;
	}

	public float getTariff() {
		return 0f;
	}

	public boolean isFreeTransfer() {
		return false;
	}

	public boolean isIllegalOnSubmarket(String commodityId, TransferAction action) {
		return false;
	}

	public boolean isIllegalOnSubmarket(CargoStackAPI stack, TransferAction action) {
		return false;
	}
}
