/*
 * Carries comm messages to the player. Messages queued during a frame are delivered on the next
 * advance: the message's delivery script runs first, then the message goes to the campaign UI.
 * The relay-range check happens before queuing (CampaignEngine.reportEventStage), so the entity or
 * event target a message comes from is kept only as its origin.
 */
package com.fs.starfarer.campaign.comms;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.MessagePriority;
import com.fs.starfarer.api.campaign.events.CampaignEventTarget;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.List;

public class CommSystem implements DoNotObfuscate {
	private List<CommMessage> pending = new ArrayList<CommMessage>();

	public void addMessage(SectorEntityToken origin, MessagePriority priority, CommMessage message) {
		pending.add(message);
	}

	public void addMessage(CampaignEventTarget origin, MessagePriority priority, CommMessage message) {
		pending.add(message);
	}

	public void advance(float amount) {
		if (pending.isEmpty()) return;
		List<CommMessage> deliver = pending;
		pending = new ArrayList<CommMessage>();
		for (CommMessage message : deliver) {
			if (message.getOnDelivery() != null) {
				message.getOnDelivery().beforeDelivery(message);
			}
			CampaignEngine.getInstance().getCampaignUI().addMessage(message);
		}
	}
}
