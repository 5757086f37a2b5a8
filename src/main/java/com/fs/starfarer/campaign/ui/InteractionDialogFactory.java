/*
 * Makes interaction dialogs: a new dialog for the entity, shown over the owner panel (as its modal
 * dialog when the owner is a DialogParent).
 */
package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.ui.DialogParent;
import com.fs.starfarer.ui.newui.UIPanel;

public class InteractionDialogFactory {
	public static InteractionDialogAPI createDialog(SectorEntityToken token, UIPanel owner) {
		InteractionDialog dialog = new InteractionDialog(token, owner);
		if (owner instanceof DialogParent) {
			((DialogParent) owner).showDialog(dialog);
		} else {
			owner.add(dialog).inMid(0, 0);
		}
		return dialog;
	}
}
