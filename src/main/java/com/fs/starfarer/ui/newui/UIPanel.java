/*
 * A UI component that holds children: it advances and draws them in the order they were added
 * (later ones on top) and offers input to the topmost first, then draws the tooltip of any child
 * the mouse rests on above them all. A child's place is kept relative to this panel.
 */
package com.fs.starfarer.ui.newui;

import com.fs.starfarer.ui.UIBounds;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.util.input.InputEventList;

import java.util.ArrayList;
import java.util.List;

public class UIPanel extends UIComponent {
	private final List<UIComponent> children = new ArrayList<UIComponent>();

	/** Adds the child at this panel's lower left corner; place it through the returned bounds. */
	public UIBounds add(UIComponent child) {
		children.remove(child);
		children.add(child);
		child.getPosition().setParent(getPosition());
		return child.getPosition().inBL(0, 0);
	}

	public void remove(UIComponent... removed) {
		for (UIComponent child : removed) {
			if (children.remove(child)) {
				child.getPosition().setParent(null);
			}
		}
	}

	public void clearChildren() {
		for (UIComponent child : children) {
			child.getPosition().setParent(null);
		}
		children.clear();
	}

	public List<UIComponent> getChildrenCopy() {
		return new ArrayList<UIComponent>(children);
	}

	@Override
	protected void advanceImpl(float amount) {
		for (UIComponent child : getChildrenCopy()) {
			child.advance(amount);
		}
	}

	@Override
	protected void renderImpl(float alphaMult) {
		List<UIComponent> copy = getChildrenCopy();
		for (UIComponent child : copy) {
			child.render(alphaMult);
		}
		for (UIComponent child : copy) {
			child.renderTooltip(alphaMult);
		}
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		List<UIComponent> copy = getChildrenCopy();
		for (int i = copy.size() - 1; i >= 0; i--) {
			copy.get(i).processInput(events);
		}
	}
}
