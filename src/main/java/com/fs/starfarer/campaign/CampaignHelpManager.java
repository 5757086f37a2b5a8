/*
 * Shows the campaign's help popups. The popups belong to the campaign UI of a later issue, so
 * advance has nothing to show yet.
 */
package com.fs.starfarer.campaign;

import com.fs.util.DoNotObfuscate;

public class CampaignHelpManager implements DoNotObfuscate {
	public void advance(float amount) {
	}
}
