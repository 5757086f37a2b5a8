/*
 * A tooltip whose parts are made by createImpl when it is first shown, and made again, longer,
 * through setExpanded unless makeNonExpandable turned that off.
 */
package com.fs.starfarer.ui.impl;

public abstract class StandardTooltipV2Expandable extends StandardTooltipV2 {
	private boolean expandable;
	private boolean expanded;
	private boolean created = false;

	public StandardTooltipV2Expandable(float width, boolean expandable, boolean expanded) {
		super(width);
		this.expandable = expandable;
		this.expanded = expanded;
	}

	public abstract void createImpl(boolean expanded);

	public void makeNonExpandable() {
		expandable = false;
	}

	public void setExpanded(boolean expanded) {
		if (expandable && expanded != this.expanded) recreate(expanded);
	}

	public boolean isExpanded() {
		return expanded;
	}

	/** Makes the parts again for the given state. */
	public void recreate(boolean expanded) {
		this.expanded = expanded;
		clearChildren();
		setSize(width + MARGIN * 2, MARGIN * 2);
		resetContent();
		createImpl(expanded);
		created = true;
	}

	@Override
	protected void advanceImpl(float amount) {
		if (!created) recreate(expanded);
		super.advanceImpl(amount);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		if (!created) recreate(expanded);
		super.renderImpl(alphaMult);
	}
}
