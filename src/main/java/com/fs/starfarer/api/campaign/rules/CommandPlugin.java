/*
 * A command a rule's condition or script line calls by its class name; the class is found in the
 * packages the settings' "ruleCommandPackages" list. execute's result is the condition's truth.
 */
package com.fs.starfarer.api.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.util.Misc.Token;

import java.util.List;
import java.util.Map;

public interface CommandPlugin {
	boolean execute(String ruleId, InteractionDialogAPI dialog, List<Token> params, Map<String, MemoryAPI> memoryMap);
	boolean doesCommandAddOptions();
	int getOptionOrder(List<Token> params, Map<String, MemoryAPI> memoryMap);
}
