/*
 * The script that runs an interaction dialog: told when it takes the dialog over and of every
 * option chosen while it does.
 */
package com.fs.starfarer.api.campaign;

public interface InteractionDialogPlugin {
	void init(InteractionDialogAPI dialog);
	void optionSelected(String optionText, Object optionData);
}
