/*
 * Runs the campaign's ongoing events (CampaignEventPlugin instances started on targets). The
 * events themselves are started by a later issue; until then advance has none to step.
 */
package com.fs.starfarer.campaign.events;

import com.fs.util.DoNotObfuscate;

public class CampaignEventManager implements DoNotObfuscate {
	public void advance(float amount) {
	}
}
