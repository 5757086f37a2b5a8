/*
 * Fires a trigger: the best rule matching it shows its text in the dialog's text panel, puts its
 * options (if it has any) in place of the dialog's, then runs its script. As a script line,
 * "FireBest <trigger>". False when no rule matches.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.CommandPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.rules.RuleAPI;
import com.fs.starfarer.api.campaign.rules.RulesAPI;
import com.fs.starfarer.api.util.Misc.Token;

import java.util.List;
import java.util.Map;

public class FireBest implements CommandPlugin {

	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Token> params, Map<String, MemoryAPI> memoryMap) {
		return fire(ruleId, dialog, memoryMap, params.get(0).string);
	}

	public static boolean fire(String ruleId, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap, String trigger) {
		RulesAPI rules = Global.getSector().getRules();
		RuleAPI rule = rules.getBestMatching(null, trigger, dialog, memoryMap);
		if (rule == null) return false;

		if (!rule.getText().isEmpty()) {
			dialog.getTextPanel().addParagraph(rules.performTokenReplacement(rule.getId(), rule.getText(), dialog.getInteractionTarget(), memoryMap));
		}
		if (!rule.getOptions().isEmpty()) {
			dialog.getOptionPanel().clearOptions();
			for (Map.Entry<String, String> option : rule.getOptions().entrySet()) {
				dialog.getOptionPanel().addOption(rules.performTokenReplacement(rule.getId(), option.getValue(), dialog.getInteractionTarget(), memoryMap), option.getKey());
			}
		}
		rule.runScript(dialog, memoryMap);
		return true;
	}

	public boolean doesCommandAddOptions() {
		return false;
	}

	public int getOptionOrder(List<Token> params, Map<String, MemoryAPI> memoryMap) {
		return 0;
	}
}
