/*
 * An open interaction dialog, as scripts see it: its text panel, its option list, the entity it
 * talks to, and dismiss to close it.
 */
package com.fs.starfarer.api.campaign;

public interface InteractionDialogAPI {
	TextPanelAPI getTextPanel();
	OptionPanelAPI getOptionPanel();
	SectorEntityToken getInteractionTarget();
	void dismiss();
}
