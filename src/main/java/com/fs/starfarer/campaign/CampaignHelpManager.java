/*
 * Shows the campaign's help popups. This build has no help popups, so advance has nothing to
 * show.
 */
package com.fs.starfarer.campaign;

import com.fs.util.DoNotObfuscate;

public class CampaignHelpManager implements DoNotObfuscate {
	public void advance(float amount) {
	}
}
