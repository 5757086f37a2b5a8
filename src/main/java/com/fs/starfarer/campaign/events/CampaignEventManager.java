/*
 * Runs the campaign's ongoing events (CampaignEventPlugin instances started on targets). The
 * events themselves: nothing in this build starts one, so advance has none to step.
 */
package com.fs.starfarer.campaign.events;

import com.fs.util.DoNotObfuscate;

public class CampaignEventManager implements DoNotObfuscate {
	public void advance(float amount) {
	}
}
