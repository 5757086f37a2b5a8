/*
 * Makes the token replacements used in rule texts.
 */
package com.fs.starfarer.api.campaign.rules;

import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.util.Map;

public interface RuleTokenReplacementGeneratorPlugin {
	Map<String, String> getTokenReplacements(String ruleId, SectorEntityToken entity, Map<String, MemoryAPI> memoryMap);
}
