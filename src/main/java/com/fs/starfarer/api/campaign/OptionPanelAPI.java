/*
 * The option list of an interaction dialog: each option is a text and the data handed back when
 * it is chosen.
 */
package com.fs.starfarer.api.campaign;

public interface OptionPanelAPI {
	void addOption(String text, Object data);
	void clearOptions();
}
