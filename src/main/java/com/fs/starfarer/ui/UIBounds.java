/*
 * Where a UI component is: its size and its place, kept as a relation (a corner of the parent
 * panel, below or beside a sibling, or a fixed screen point) so that it follows when the parent or
 * the sibling moves. Coordinates are screen pixels with the origin at the lower left. The layout
 * methods return the bounds, so a caller can chain add(c).setSize(w, h).inTL(x, y).
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.util.input.InputEvent;

public class UIBounds {
	private enum Mode { ABSOLUTE, IN_BL, IN_TL, IN_TR, IN_BR, IN_MID, BELOW_LEFT, ABOVE_LEFT, RIGHT_OF_TOP, LEFT_OF_TOP }

	private final UIComponent owner;
	private UIBounds parent;
	private Mode mode = Mode.IN_BL;
	private float offsetX, offsetY;
	private UIBounds other;
	private float width, height;

	public UIBounds(UIComponent owner) {
		this.owner = owner;
	}

	/** Places these bounds relative to the parent's (a panel does this when it adds a child). */
	public void setParent(UIBounds parent) {
		this.parent = parent;
	}

	public UIBounds getParent() {
		return parent;
	}

	public UIBounds setSize(float width, float height) {
		boolean changed = width != this.width || height != this.height;
		this.width = width;
		this.height = height;
		if (changed && owner != null) owner.sizeChanged(width, height);
		return this;
	}

	/** A fixed screen point for the lower left corner. */
	public UIBounds setLocation(float x, float y) {
		return place(Mode.ABSOLUTE, x, y, null);
	}

	/** The lower left corner x, y in from the parent's lower left corner. */
	public UIBounds inBL(float x, float y) {
		return place(Mode.IN_BL, x, y, null);
	}

	/** The upper left corner x in from the parent's left edge and y down from its top. */
	public UIBounds inTL(float x, float y) {
		return place(Mode.IN_TL, x, y, null);
	}

	/** The upper right corner x in from the parent's right edge and y down from its top. */
	public UIBounds inTR(float x, float y) {
		return place(Mode.IN_TR, x, y, null);
	}

	/** The lower right corner x in from the parent's right edge and y up from its bottom. */
	public UIBounds inBR(float x, float y) {
		return place(Mode.IN_BR, x, y, null);
	}

	/** Centred in the parent, moved by x, y. */
	public UIBounds inMid(float x, float y) {
		return place(Mode.IN_MID, x, y, null);
	}

	/** Left-aligned with the component, pad below it. */
	public UIBounds belowLeft(UIElement component, float pad) {
		return place(Mode.BELOW_LEFT, 0, pad, component.getPosition());
	}

	/** Left-aligned with the component, pad above it. */
	public UIBounds aboveLeft(UIElement component, float pad) {
		return place(Mode.ABOVE_LEFT, 0, pad, component.getPosition());
	}

	/** Top-aligned with the component, pad to its right. */
	public UIBounds rightOfTop(UIElement component, float pad) {
		return place(Mode.RIGHT_OF_TOP, pad, 0, component.getPosition());
	}

	/** Top-aligned with the component, pad to its left. */
	public UIBounds leftOfTop(UIElement component, float pad) {
		return place(Mode.LEFT_OF_TOP, pad, 0, component.getPosition());
	}

	private UIBounds place(Mode mode, float x, float y, UIBounds other) {
		this.mode = mode;
		this.offsetX = x;
		this.offsetY = y;
		this.other = other;
		return this;
	}

	public float getX() {
		switch (mode) {
		case ABSOLUTE: return offsetX;
		case IN_BL:
		case IN_TL: return parentX() + offsetX;
		case IN_TR:
		case IN_BR: return parentX() + parentWidth() - offsetX - width;
		case IN_MID: return parentX() + (parentWidth() - width) / 2f + offsetX;
		case BELOW_LEFT:
		case ABOVE_LEFT: return other.getX();
		case RIGHT_OF_TOP: return other.getX() + other.getWidth() + offsetX;
		case LEFT_OF_TOP: return other.getX() - offsetX - width;
		}
		return offsetX;
	}

	public float getY() {
		switch (mode) {
		case ABSOLUTE: return offsetY;
		case IN_BL:
		case IN_BR: return parentY() + offsetY;
		case IN_TL:
		case IN_TR: return parentY() + parentHeight() - offsetY - height;
		case IN_MID: return parentY() + (parentHeight() - height) / 2f + offsetY;
		case BELOW_LEFT: return other.getY() - offsetY - height;
		case ABOVE_LEFT: return other.getY() + other.getHeight() + offsetY;
		case RIGHT_OF_TOP:
		case LEFT_OF_TOP: return other.getY() + other.getHeight() - height;
		}
		return offsetY;
	}

	private float parentX() {
		return parent == null ? 0 : parent.getX();
	}

	private float parentY() {
		return parent == null ? 0 : parent.getY();
	}

	private float parentWidth() {
		return parent == null ? 0 : parent.getWidth();
	}

	private float parentHeight() {
		return parent == null ? 0 : parent.getHeight();
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getCenterX() {
		return getX() + width / 2f;
	}

	public float getCenterY() {
		return getY() + height / 2f;
	}

	public boolean intersects(UIBounds o) {
		float x = getX(), y = getY(), ox = o.getX(), oy = o.getY();
		return x < ox + o.getWidth() && ox < x + width && y < oy + o.getHeight() && oy < y + height;
	}

	/** Whether the point lies inside, the bounds grown by the margins on each side. */
	public boolean containsLocation(float px, float py, float left, float right, float bottom, float top) {
		float x = getX(), y = getY();
		return px >= x - left && px <= x + width + right && py >= y - bottom && py <= y + height + top;
	}

	public boolean containsEvent(InputEvent event) {
		return containsLocation(event.getX(), event.getY(), 0, 0, 0, 0);
	}
}
