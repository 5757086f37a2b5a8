/*
 * Lays out a rows-by-cols grid of cells inside a scroller, keeps one child view per item that a
 * GridDelegate supplies, draws the grid lines and turns left clicks into cell indexes for a
 * CellClickListener. Each advance syncs a CollectionView with the delegate's current items. That
 * view was built with this object as its delegate, which it reaches through shouldCreateViewFor
 * and createItemView, and those place each new view in its cell. Grid lines are recorded once into
 * a cached GL list; any change to rows, cols, height, colour or children invalidates it. Cell
 * index 0 is the top-left cell, counted across then down, while placement measures up from the
 * bottom, so the row math flips.
 */
package com.fs.starfarer.campaign.ui.fleet;

import com.fs.graphics.SpriteTexture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.ColorUtil;
import com.fs.graphics.util.GLListManager;
import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.campaign.util.CollectionItemView;
import com.fs.starfarer.campaign.util.CollectionView;
import com.fs.starfarer.renderers.ArcRenderer;
import com.fs.starfarer.renderers.BeamRenderer;
import com.fs.starfarer.ui.DialogParent;
import com.fs.starfarer.ui.UIBounds;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.UIScroller;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.List;

import org.lwjgl.opengl.GL11;

public class GenericGridViewContent<T extends CollectionItemView> extends DialogParent 
														implements CollectionView.CollectionViewDelegate<T> {

	public static interface GridDelegate<T extends CollectionItemView> {
		List getItems();
		T createView(Object item);
		boolean canCreateViewFor(Object item);
	}
	public static interface CellClickListener<T extends CollectionItemView> {
		void onCellClick(InputEvent event, GridDelegate<T> delegate, int cellIndex);
	}
	
	/**
	 * Cell size in pixels. setCellSize changes both and clears the views so they are rebuilt at
	 * the new size.
	 */
	public float cellWidth = 96;
	public float cellHeight = 96;
	
	private int rows, cols;
	private GridDelegate<T> delegate;
	private CellClickListener<T> listener;
	private SpriteTexture texture;
	private SpriteTexture texture2;
	private CollectionView<T> itemView;
	private UIScroller scroller;
	/**
	 * Handle of the recorded grid-line list; null until the first render records one.
	 */
	private GLListManager.GLListToken token = null;
	/**
	 * Last grid colour with alpha already applied. Because Color.equals compares all four
	 * channels, a fade in alpha also forces the list to be recorded again.
	 */
	private Color prevColor = null;
	
	public GenericGridViewContent(UIScroller scroller, GridDelegate<T> delegate) {
		this.delegate = delegate;
		this.scroller = scroller;
		texture = TextureLoader.load("graphics/hud/line4x4.png");
		texture2 = TextureLoader.load(BeamRenderer.BeamStyle.ROUGH.getFringePath());
		itemView = new CollectionView<T>(this);
	}
	
	public void setCellSize(float w, float h) {
		cellWidth = w;
		cellHeight = h;
		
		reset();
	}
	
	@Override
	protected void advanceImpl(float amount) {
		// sync and finishSync run as a pair, in this order, every frame while a delegate is set,
		// so views follow the delegate's item list as it changes.
		super.advanceImpl(amount);
		if (delegate != null) {
			itemView.sync(delegate.getItems());
			itemView.finishSync();
		}
	}

	@Override
	protected void renderImpl(float alpha) {
		UIBounds p = getPosition();
		float x = p.getX();
		float y = p.getY();
		float w = p.getWidth();
		float h = p.getHeight();
		
		GL11.glPushMatrix();
		// Lines are recorded in local coordinates after this translate, and the translate itself
		// is not part of the list, so moving the grid needs no rebuild. The height h is baked into
		// the list, which is why sizeChanged invalidates it.
		GL11.glTranslatef(x, y, 0);
		
		float thickness = 1f;
		float x1 = 0, x2 = 0, y1 = 0, y2 = 0;
		float boxPad = 0;
		
		Color color = ColorUtil.alphaMult(ColorPalette.GRID_LINE, alpha);
		if (!color.equals(prevColor)) {
			prevColor = color;
			GLListManager.invalidateList(token);
		}
		
		// When callList returns false, the lines are recorded again and the new token kept.
		// Horizontal lines run down from the top edge: with rows 3 and cellHeight 96 they sit at
		// h, h-96, h-192 and h-288, each one pixel wider than cols * cellWidth.
		if (!GLListManager.callList(token)) {
			token = GLListManager.beginList();
			for (float i = 0; i <= rows; i++) {
				x1 = boxPad;
				x2 = boxPad + 1 + cols * cellWidth;
				y1 = y2 = boxPad - i * cellHeight; 
				y1 += h;
				y2 += h;
				ArcRenderer.renderLine(texture, 
						x1, y1, x2, y2, thickness, 
						color,
						1f, 1f, 1f, false);
			}
			// There is one vertical line at each multiple of cellWidth, cols + 1 in all. Each
			// spans from the bottom of the last row, h - rows*cellHeight, up to the top edge.
			for (float j = 0; j <= cols; j++) {
				x1 = x2 = boxPad + j * cellWidth; 
				y1 = boxPad - rows * cellHeight; 
				y1 += h;
				y2 = boxPad + h;
				ArcRenderer.renderLine(texture, 
						x1, y1, x2, y2, thickness, 
						color,
						1f, 1f, 1f, false);
			}

			// second pass: wide, dimmed lines over the same grid
			for (float i = 0; i <= rows; i++) {
				x1 = boxPad;
				x2 = boxPad + 1 + cols * cellWidth;
				y1 = y2 = boxPad - i * cellHeight; 
				y1 += h;
				y2 += h;
				ArcRenderer.renderLine(texture2, 
						x1, y1, x2, y2, 12f, 
						color,
						0.5f, 0.5f, 0.5f, true);
			}
			for (float j = 0; j <= cols; j++) {
				x1 = x2 = boxPad + j * cellWidth; 
				y1 = boxPad - rows * cellHeight; 
				y1 += h;
				y2 = boxPad + h;
				ArcRenderer.renderLine(texture2, 
						x1, y1, x2, y2, 12f, 
						color,
						0.5f, 0.5f, 0.5f, true);
			}
			GLListManager.endList();
		}
		
		GL11.glPopMatrix();
		
		// Children outside the scroller's visible area are skipped, so only cells on screen are
		// drawn.
		for (UIComponent curr : getChildrenCopy()) {
			if (curr.getPosition().intersects(scroller.getPosition())) {
				curr.render(alpha);
			}
		}
	}
	
	/**
	 * Every unconsumed left press inside the scroller is consumed, even one that falls past the
	 * grid and gets index -1, and the list's keyboard events go with it. With no listener set,
	 * nothing is consumed here.
	 */
	public void processCellClicksOnly(InputEventList events) {
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			if (!event.isLMBDownEvent()) continue;
			if (listener == null) continue;
			
			if (!scroller.getPosition().containsEvent(event)) continue;
			
			int index = getIndexFor(event);
			if (index >= 0) {
				listener.onCellClick(event, delegate, index);
			}
			event.consume();
			events.consumeKeyboardEvents();
		}
	}
	@Override
	protected void processInputImpl(InputEventList events) {
		// Clicks are handled before the children get the events, so a child never sees a press the
		// grid already consumed.
		processCellClicksOnly(events);
		super.processInputImpl(events);
	}
	
	public int getIndexFor(InputEvent event) {
		// Positions are taken relative to the scroller's content, so scrolling is already
		// included. Example: rows 3, cols 4, cells 96, click at content point (200, 10): x = 2, y
		// = 0, index = (3-0-1)*4+2 = 10, the third cell of the bottom row.
		float contentX = event.getX() - scroller.getContent().getPosition().getX();
		float contentY = event.getY() - scroller.getContent().getPosition().getY();
		int x = (int) (contentX / cellWidth);
		int y = (int) (contentY / cellHeight);
		if (x >= 0 && x < cols && y >= 0 && y < rows) {
			int index = (rows - y - 1) * cols + x;
			return index;
		}
		return -1;
	}
	
	public void reset() {
		// Also forgets the synced items through the clearChildren override, so the next advance
		// recreates every view from the delegate.
		clearChildren();
	}
	

	@Override
	public void sizeChanged(float newWidth, float newHeight) {
		super.sizeChanged(newWidth, newHeight);
		GLListManager.invalidateList(token);
	}

	@Override
	public void clearChildren() {
		super.clearChildren();
		itemView.clear();
		GLListManager.invalidateList(token);
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		if (this.rows != rows) {
			// Only a real change drops the cached lines. Views already placed keep their old
			// positions until updateItemViewPositionsAndSizes runs.
			GLListManager.invalidateList(token);
		}
		this.rows = rows;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		if (this.cols != cols) {
			GLListManager.invalidateList(token);
		}
		this.cols = cols;
	}

	public void setDelegate(GridDelegate<T> delegate) {
		this.delegate = delegate;
		reset();
	}

	public void setListener(CellClickListener<T> listener) {
		this.listener = listener;
	}

	public T createItemView(Object item) {
		// The cell comes from the item's place in the delegate's list. With rows 3, cols 4 and
		// cells 96, index 5 lands in column 1, row 1, whose bottom-left corner is (96, 96). Needs
		// cols > 0. Views that are not UIComponents are returned without being added.
		CollectionItemView created = delegate.createView(item);
		
		if (created instanceof UIComponent) {
			int index = delegate.getItems().indexOf(item);
			int x = index % cols;
			int y = index / cols;
			float cellX = x * cellWidth;
			float cellY = (rows - y - 1) * cellHeight;
			
			UIComponent comp = (UIComponent) created;
			add(comp).setSize(cellWidth, cellHeight).inBL(cellX, cellY);
		}
		
		
		return (T) created;
	}

	public void updateItemViewPositionsAndSizes() {
		// Repositions existing views after rows, cols or cell size change, without recreating
		// them. Views whose item is no longer in the list stay where they are.
		for (CollectionItemView civ : itemView.getViews()) {
			if (civ instanceof UIComponent) {
				UIComponent comp = (UIComponent) civ;
				int index = delegate.getItems().indexOf(civ.getItem());
				if (index >= 0) {
					int x = index % cols;
					int y = index / cols;
					float cellX = x * cellWidth;
					float cellY = (rows - y - 1) * cellHeight;
					
					comp.setSize(cellWidth, cellHeight).inBL(cellX, cellY);
				}
			}
		}
	}
	
	public boolean shouldCreateViewFor(Object item) {
		return delegate.canCreateViewFor(item);
	}

}
