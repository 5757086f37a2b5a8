/*
 * Runs an interaction dialog by the rules: it opens with the OpenInteractionDialog trigger, and
 * each chosen option is put in the local memory as $option before DialogOptionSelected fires.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;

public class RuleDialogPlugin implements InteractionDialogPlugin {
	public static final String OPEN_TRIGGER = "OpenInteractionDialog";
	public static final String OPTION_TRIGGER = "DialogOptionSelected";

	private RuleMemoryContext context;
	private boolean opened = false;

	public RuleDialogPlugin(RuleMemoryContext context) {
		this.context = context;
	}

	/** The first time: the opening trigger. When the dialog comes back from another plugin, nothing. */
	public void init(InteractionDialogAPI dialog) {
		if (opened) return;
		opened = true;
		context.fire(OPEN_TRIGGER);
	}

	public void optionSelected(String optionText, Object optionData) {
		context.getMemories().get("local").set("$option", optionData);
		context.fire(OPTION_TRIGGER);
	}
}
