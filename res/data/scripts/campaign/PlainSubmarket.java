package data.scripts.campaign;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;

/** A submarket with no rules of its own: no cargo, no tariff, everything legal. */
public class PlainSubmarket implements SubmarketPlugin {
	public void init(SubmarketAPI submarket) {
	}

	public String getName() {
		return null;
	}

	public void advance(float amount) {
	}

	public CargoAPI getCargo() {
		return null;
	}

	public CargoAPI getCargoNullOk() {
		return null;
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
