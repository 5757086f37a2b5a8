package data.scripts.campaign;

import com.fs.starfarer.api.campaign.SubmarketPlugin;

/** A submarket with no rules of its own. */
public class PlainSubmarket implements SubmarketPlugin {
}
