/*
 * A window onto a taller content component: the content is drawn clipped to the scroller's bounds
 * and the mouse wheel over the scroller moves it up and down, never past its ends.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.util.ScissorUtil;
import com.fs.starfarer.ui.newui.UIPanel;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

public class UIScroller extends UIPanel {
	private static final float SCROLL_STEP = 30f;

	private UIComponent content;
	private float offset = 0f;

	public UIScroller(UIComponent content) {
		setContent(content);
	}

	public UIComponent getContent() {
		return content;
	}

	public void setContent(UIComponent content) {
		if (this.content != null) remove(this.content);
		this.content = content;
		offset = 0f;
		add(content);
		place();
	}

	public float getOffset() {
		return offset;
	}

	public void scrollTo(float offset) {
		float max = Math.max(0f, content.getHeight() - getHeight());
		this.offset = Math.max(0f, Math.min(max, offset));
		place();
	}

	/** The content's top sits at the scroller's top, moved up by the offset. */
	private void place() {
		content.getPosition().inTL(0, -offset);
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		for (InputEvent event : events) {
			if (event.isConsumed() || !event.isMouseScrollEvent()) continue;
			if (!getPosition().containsEvent(event)) continue;
			scrollTo(offset - Math.signum(event.getEventValue()) * SCROLL_STEP);
			event.consume();
		}
		super.processInputImpl(events);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		UIBounds p = getPosition();
		ScissorUtil.begin((int) p.getX(), (int) p.getY(), (int) p.getWidth(), (int) p.getHeight());
		super.renderImpl(alphaMult);
		ScissorUtil.end();
	}
}
