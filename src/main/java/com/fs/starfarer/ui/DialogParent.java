/*
 * A UI panel that can hold child panels and show dialogs over them; the campaign and combat UIs
 * build their screens from it. Children are laid out through the bounds add returns. A shown
 * dialog sits centred on top of the children and, while it shows, takes all the input: the
 * children below get none until it is dismissed.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.ui.newui.UIPanel;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.util.ArrayList;
import java.util.List;

public class DialogParent extends UIPanel {
	private final List<UIComponent> dialogs = new ArrayList<UIComponent>();

	/** Shows the dialog centred over this panel (at its own size) until dismissDialog. */
	public void showDialog(UIComponent dialog) {
		dialogs.add(dialog);
		dialog.getPosition().setParent(getPosition());
		dialog.getPosition().inMid(0, 0);
	}

	public void dismissDialog(UIComponent dialog) {
		if (dialogs.remove(dialog)) {
			dialog.getPosition().setParent(null);
		}
	}

	public boolean isShowingDialog() {
		return !dialogs.isEmpty();
	}

	public List<UIComponent> getDialogs() {
		return new ArrayList<UIComponent>(dialogs);
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		for (UIComponent dialog : getDialogs()) {
			dialog.advance(amount);
		}
	}

	@Override
	protected void renderImpl(float alphaMult) {
		super.renderImpl(alphaMult);
		for (UIComponent dialog : getDialogs()) {
			dialog.render(alphaMult);
			dialog.renderTooltip(alphaMult);
		}
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		if (dialogs.isEmpty()) {
			super.processInputImpl(events);
			return;
		}
		dialogs.get(dialogs.size() - 1).processInput(events);
		for (InputEvent event : events) {
			event.consume();
		}
	}
}
