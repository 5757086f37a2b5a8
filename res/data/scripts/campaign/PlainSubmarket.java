package data.scripts.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;

/** A submarket with no rules of its own: a cargo that starts empty, no tariff, everything legal. */
public class PlainSubmarket implements SubmarketPlugin {
	private CargoAPI cargo;

	public void init(SubmarketAPI submarket) {
		cargo = Global.getFactory().createCargo(false);
	}

	public String getName() {
		return null;
	}

	public void advance(float amount) {
	}

	public CargoAPI getCargo() {
		return cargo;
	}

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
