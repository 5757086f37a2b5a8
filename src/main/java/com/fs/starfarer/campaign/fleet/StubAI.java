/*
 * The AI of a fleet stub: it works through the stub's assignment queue, counting down the current
 * assignment's days and, when they run out, running its completion script and moving on.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.ai.FleetStubAI;
import com.fs.starfarer.campaign.ai.CampaignFleetAI.FleetAssignmentData;

public class StubAI implements FleetStubAI {
	private FleetStub stub;

	public StubAI(FleetStub stub) {
		this.stub = stub;
	}

	public void advance(float amount) {
		if (stub.getAssignments().isEmpty()) return;
		FleetAssignmentData curr = stub.getAssignments().get(0);
		curr.advanceDays(Global.getSector().getClock().convertToDays(amount));
		if (curr.isExpired()) {
			stub.removeFirstAssignment();
			if (curr.getOnCompletion() != null) {
				curr.getOnCompletion().run();
			}
		}
	}
}
