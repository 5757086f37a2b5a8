/*
 * The rules table, as scripts see it.
 */
package com.fs.starfarer.api.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.util.List;
import java.util.Map;

public interface RulesAPI {
	RuleAPI getBestMatching(String ruleSetId, String trigger, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap);
	List<RuleAPI> getAllMatching(String ruleSetId, String trigger, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap);
	void addTokenReplacementGenerator(RuleTokenReplacementGeneratorPlugin generator);
	/** The tokens every added generator replaces, merged in the order they were added. */
	Map<String, String> getTokenReplacements(String ruleId, SectorEntityToken entity, Map<String, MemoryAPI> memoryMap);
	String performTokenReplacement(String ruleId, String text, SectorEntityToken entity, Map<String, MemoryAPI> memoryMap);
}
