/*
 * Condition: the dialog's entity has a market.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.CommandPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc.Token;

import java.util.List;
import java.util.Map;

public class HasMarket implements CommandPlugin {

	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Token> params, Map<String, MemoryAPI> memoryMap) {
		// Only the presence of a market is tested, so a market of any faction or size makes the
		// condition true. The dialog must have an interaction target, since its market is read
		// without a check.
		return dialog.getInteractionTarget().getMarket() != null;
	}

	public boolean doesCommandAddOptions() {
		return false;
	}

	public int getOptionOrder(List<Token> params, Map<String, MemoryAPI> memoryMap) {
		return 0;
	}
}
