/*
 * The text panel of an interaction dialog: paragraphs added one after another.
 */
package com.fs.starfarer.api.campaign;

public interface TextPanelAPI {
	void addParagraph(String text);
}
