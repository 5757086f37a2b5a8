/*
 * Stores the type and target passed to init and hands them back from the two getters. Every
 * display query answers with null or with a newly made empty array, map or list, so the event
 * shows no icon, image, highlights or token replacements. Before init runs, both getters return
 * null.
 */
package data.scripts.campaign;

import com.fs.starfarer.api.campaign.events.CampaignEventPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventTarget;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An event that only remembers its type and target. */
public class PlainEvent implements CampaignEventPlugin {
	public String type;
	public CampaignEventTarget target;

	public void init(String type, CampaignEventTarget target) {
		this.type = type;
		this.target = target;
	}

	public String getEventType() { return type; }
	public CampaignEventTarget getEventTarget() { return target; }
	public String getEventIcon() { return null; }
	public String getCurrentMessageIcon() { return null; }
	public String getCurrentImage() { return null; }
	/**
	 * Each call builds a new zero-length array, so a caller that keeps or changes the result
	 * touches nothing shared with other callers.
	 */
	public String[] getHighlights(String stageId) { return new String[0]; }
	public Color[] getHighlightColors(String stageId) { return new Color[0]; }
	public Map<String, String> getTokenReplacements() { return new HashMap<String, String>(); }
	public List getPriceUpdates() { return new ArrayList(); }
}
