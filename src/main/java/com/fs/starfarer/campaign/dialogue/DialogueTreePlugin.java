/*
 * Runs a dialogue tree in an interaction dialog: each node's text goes to the text panel and its
 * options to the option list (labelled by the context's text for the option, the option itself
 * the data the dialog hands back). An option the tree does not move on is answered by the context's
 * "no_response" text, except cutting comms, which hands the dialog back to the plugin it had before
 * as the option "cutComms".
 */
package com.fs.starfarer.campaign.dialogue;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;

public class DialogueTreePlugin implements InteractionDialogPlugin {
	public static final String CUT_COMMS = "切断通讯";
	public static final String CUT_COMMS_OPTION_ID = "cutComms";

	private DialogueTree tree;
	private DialogueContext context;
	private InteractionDialogPlugin previous;
	private InteractionDialogAPI dialog;

	public DialogueTreePlugin(DialogueTree tree, DialogueContext context, InteractionDialogPlugin previous) {
		this.tree = tree;
		this.context = context;
		this.previous = previous;
		tree.setContext(context);
	}

	public void init(InteractionDialogAPI dialog) {
		this.dialog = dialog;
		tree.choose(null);
		showNode();
	}

	public void optionSelected(String optionText, Object optionData) {
		String option = (String) optionData;
		DialogueNode before = tree.getCurrentNode();
		tree.choose(option);
		if (tree.getCurrentNode() != before) {
			showNode();
		} else if (CUT_COMMS.equals(option)) {
			dialog.setPlugin(previous);
			previous.optionSelected(optionText, CUT_COMMS_OPTION_ID);
		} else {
			dialog.getTextPanel().addParagraph(context.getTextProvider().getText("no_response"));
		}
	}

	private void showNode() {
		DialogueNode node = tree.getCurrentNode();
		dialog.getTextPanel().addParagraph(node.getText());
		dialog.getOptionPanel().clearOptions();
		for (String option : node.getOptions()) {
			dialog.getOptionPanel().addOption(context.getTextProvider().getText(option), option);
		}
	}
}
