/*
 * The interaction rules (trigger, conditions, script, text) that drive campaign dialogs. The rule
 * set is read from data/campaign/rules.csv by the dialog work of a later issue; this build has no
 * rules file, so no rule matches yet.
 */
package com.fs.starfarer.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.rules.RuleAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Rules {
	/** The best-scoring rule of the set for the trigger; null when none matches. */
	public static RuleAPI getBestMatching(String ruleSetId, String trigger, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		List<RuleAPI> all = getAllMatching(ruleSetId, trigger, dialog, memoryMap);
		return all.isEmpty() ? null : all.get(0);
	}

	public static List<RuleAPI> getAllMatching(String ruleSetId, String trigger, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		return new ArrayList<RuleAPI>();
	}
}
