/*
 * Closes the dialog and starts a battle between the player fleet and the dialog's fleet, both
 * attacking.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.CommandPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.util.Misc.Token;
import com.fs.starfarer.campaign.CampaignEngine;

import java.util.List;
import java.util.Map;

public class StartBattle implements CommandPlugin {

	/**
	 * The dialog's target must be a fleet, because it is cast to CampaignFleetAPI for the second
	 * side of the battle.
	 */
	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Token> params, Map<String, MemoryAPI> memoryMap) {
		CampaignEngine engine = CampaignEngine.getInstance();
		// The dialog is dismissed before startBattle is called, so the battle begins with the
		// dialog already closed. Unlike DismissDialog, no fleet AI is told of the encounter here.
		dialog.dismiss();
		// The player fleet is the first side and the target fleet the second. Both get
		// FleetGoal.ATTACK, so neither side starts out trying to escape.
		engine.getCampaignUI().startBattle(new BattleCreationContext(engine.getPlayerFleet(), FleetGoal.ATTACK,
				(CampaignFleetAPI) dialog.getInteractionTarget(), FleetGoal.ATTACK));
		return true;
	}

	public boolean doesCommandAddOptions() {
		return false;
	}

	public int getOptionOrder(List<Token> params, Map<String, MemoryAPI> memoryMap) {
		return 0;
	}
}
