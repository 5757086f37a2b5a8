/*
 * Run when a comm message is delivered.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.comm.CommMessageAPI;

public interface OnMessageDeliveryScript {
	/** Run just before the message is delivered to the player. */
	void beforeDelivery(CommMessageAPI message);
}
