/*
 * One rule of the rules table: what FireBest shows and runs when the rule wins.
 */
package com.fs.starfarer.api.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;

import java.util.Map;

public interface RuleAPI {
	String getId();
	/** The text for the dialog's text panel; empty when the rule has none. */
	String getText();
	/** Option id to option text, in the file's order; empty when the rule leaves the options alone. */
	Map<String, String> getOptions();
	/** Runs the script lines in order. */
	void runScript(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap);
}
