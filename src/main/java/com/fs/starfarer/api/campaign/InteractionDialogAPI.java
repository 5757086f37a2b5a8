/*
 * An open interaction dialog, as scripts see it: its text panel, its option list, the entity it
 * talks to, the plugin that handles its options, and dismiss to close it.
 */
package com.fs.starfarer.api.campaign;

public interface InteractionDialogAPI {
	TextPanelAPI getTextPanel();
	OptionPanelAPI getOptionPanel();
	SectorEntityToken getInteractionTarget();
	void dismiss();
	/** Hands the dialog's options to the plugin (calling its init). */
	void setPlugin(InteractionDialogPlugin plugin);
	InteractionDialogPlugin getPlugin();
}
