/*
 * Dialog parent that can act as an action target, holding a listener and owner.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.ui.DialogParent;

public class ListenerPanel extends DialogParent implements ActionTarget {

	private SelectionListener listener;
	private DialogParent owner;
	
}
