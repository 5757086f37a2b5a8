package data.scripts.plugins;

import com.fs.starfarer.api.campaign.econ.MarketConditionPlugin;

/** A market condition with no effect. */
public class PlainCondition implements MarketConditionPlugin {
}
