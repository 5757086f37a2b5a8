/*
 * Runs the hostile fleet's dialogue tree in the dialog until comms are cut at its greeting.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.CommandPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc.Token;
import com.fs.starfarer.campaign.dialogue.AggressiveDialogueTree;
import com.fs.starfarer.campaign.dialogue.DialogueContext;
import com.fs.starfarer.campaign.dialogue.DialogueTreePlugin;

import java.util.List;
import java.util.Map;

/**
 * The command swaps the dialog's plugin for a dialogue tree plugin and reports success each time
 * it runs.
 */
public class AggressiveDialogue implements CommandPlugin {

	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Token> params, Map<String, MemoryAPI> memoryMap) {
		// dialog.getPlugin() is evaluated as an argument before setPlugin runs, so the tree plugin
		// receives the plugin it replaces rather than itself.
		dialog.setPlugin(new DialogueTreePlugin(new AggressiveDialogueTree(), DialogueContext.load(), dialog.getPlugin()));
		return true;
	}

	/**
	 * Answers true, where the other commands shown here answer false.
	 */
	public boolean doesCommandAddOptions() {
		return true;
	}

	public int getOptionOrder(List<Token> params, Map<String, MemoryAPI> memoryMap) {
		return 0;
	}
}
