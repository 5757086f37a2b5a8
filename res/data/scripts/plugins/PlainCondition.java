package data.scripts.plugins;

import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionPlugin;

import java.util.List;

/**
 * A market condition with no effect of its own, and the base of those that add supply and demand:
 * they give them in apply under the modifier id, and unapply takes back all given under it.
 */
public class PlainCondition implements MarketConditionPlugin {
	protected MarketAPI market;

	public void init(MarketAPI market, MarketConditionAPI condition) {
		this.market = market;
	}

	public void setParam(Object param) {
	}

	public void apply(String id) {
	}

	public void unapply(String id) {
		List commodities = market.getAllCommodities();
		for (int i = 0; i < commodities.size(); i++) {
			CommodityOnMarketAPI com = (CommodityOnMarketAPI) commodities.get(i);
			com.getSupply().unmodify(id);
			com.getDemand().getDemand().unmodify(id);
			com.getDemand().getNonConsumingDemand().unmodify(id);
		}
	}

	/** The market makes this much of the commodity per step. */
	protected void supply(String id, String commodityId, float amount) {
		market.getCommodityData(commodityId).getSupply().modifyFlat(id, amount);
	}

	/** The market wants this much of the demand class per step. */
	protected void demand(String id, String demandClass, float amount) {
		market.getDemand(demandClass).getDemand().modifyFlat(id, amount);
	}

	/** The market wants this much of the demand class on hand, without using it up. */
	protected void keep(String id, String demandClass, float amount) {
		demand(id, demandClass, amount);
		market.getDemand(demandClass).getNonConsumingDemand().modifyFlat(id, amount);
	}

	public boolean isTransient() {
		return false;
	}
}
