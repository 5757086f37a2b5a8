package data.scripts.campaign;

import com.fs.starfarer.api.campaign.events.CampaignEventPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventTarget;

/** An event that only remembers its type and target. */
public class PlainEvent implements CampaignEventPlugin {
	public String type;
	public CampaignEventTarget target;

	public void init(String type, CampaignEventTarget target) {
		this.type = type;
		this.target = target;
	}
}
