/*
 * Condition: the dialog entity's faction is hostile to the player fleet's.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.rules.CommandPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc.Token;
import com.fs.starfarer.campaign.CampaignEngine;

import java.util.List;
import java.util.Map;

public class IsHostile implements CommandPlugin {

	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Token> params, Map<String, MemoryAPI> memoryMap) {
		// The target's faction is compared with the player fleet's faction, taken from the engine
		// singleton rather than from the memory map. Misc.caresAboutPlayerTransponder makes the
		// same isAtBest HOSTILE test, negated and against the "player" faction.
		return dialog.getInteractionTarget().getFaction().isAtBest(CampaignEngine.getInstance().getPlayerFleet().getFaction(), RepLevel.HOSTILE);
	}

	public boolean doesCommandAddOptions() {
		return false;
	}

	public int getOptionOrder(List<Token> params, Map<String, MemoryAPI> memoryMap) {
		return 0;
	}
}
