/*
 * The campaign game state (the screen that advances and draws CampaignEngine each frame) comes
 * with a later issue; the engine's UI contract already names its dialog types.
 */
package com.fs.starfarer.campaign;

public class CampaignState {
	/** What kind of dialog the campaign UI is showing. */
	public static enum DialogType {
		INTERACTION,
		CONFIRM,
	}
}
