/*
 * Callback receiving the source of an action and its target.
 */
package com.fs.starfarer.campaign.ui;

public interface SelectionListener {

	void onAction(Object source, ActionTarget action);
}
