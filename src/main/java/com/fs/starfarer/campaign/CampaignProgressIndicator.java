/*
 * A progress overlay shown over a campaign entity (a labelled bar that fills as some action
 * proceeds). It is kept in a location's object list, and the engine draws the overlays of the
 * current location in screen coordinates under the UI. Drawing it needs the campaign view's
 * screen mapping, which the engine does not have; nothing in this build creates an indicator, and
 * renderOverlay draws nothing.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignProgressIndicatorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.util.DoNotObfuscate;

public class CampaignProgressIndicator implements CampaignProgressIndicatorAPI, DoNotObfuscate {
	private String text;
	private SectorEntityToken entity;
	private float alpha;

	public CampaignProgressIndicator(String text, SectorEntityToken entity, float alpha) {
		this.text = text;
		this.entity = entity;
		this.alpha = alpha;
	}

	public void renderOverlay(float alphaMult) {
	}
}
