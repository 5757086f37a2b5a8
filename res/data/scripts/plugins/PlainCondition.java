package data.scripts.plugins;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionPlugin;

/** A market condition with no effect. */
public class PlainCondition implements MarketConditionPlugin {
	public void init(MarketAPI market, MarketConditionAPI condition) {
	}

	public void setParam(Object param) {
	}

	public void apply(String id) {
	}

	public void unapply(String id) {
	}

	public boolean isTransient() {
		return false;
	}
}
