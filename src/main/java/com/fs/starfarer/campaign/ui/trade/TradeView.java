/*
 * The cargo screen's view: the player fleet's cargo and, at a market, the other side's cargo (a
 * submarket's), each as a grid of its stacks. Clicking a stack moves it whole to the other side;
 * "Take all" moves everything on the other side to the fleet through a CargoTransferQueue, a few
 * units at a time, with this view as its target; closing the screen meanwhile lands the rest at
 * once. Each move is told to transferred, which the panel at a market overrides to report it.
 */
package com.fs.starfarer.campaign.ui.trade;

import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.ui.CargoTransferQueue;
import com.fs.starfarer.campaign.ui.TransferTarget;
import com.fs.starfarer.campaign.ui.fleet.GenericGridViewContent;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIScroller;
import com.fs.starfarer.ui.newui.UIPanel;
import com.fs.starfarer.util.input.InputEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TradeView extends UIPanel implements TransferTarget {
	public static final float CELL = 96f;

	private final CargoData playerCargo;
	private final CargoData otherCargo;
	private List<GenericGridViewContent<CargoStackView>> grids = new ArrayList<GenericGridViewContent<CargoStackView>>();
	private CargoTransferQueue queue;

	public TradeView(CargoData playerCargo, String playerTitle, CargoData otherCargo, String otherTitle, float width, float height) {
		this.playerCargo = playerCargo;
		this.otherCargo = otherCargo;
		setSize(width, height);
		float sideWidth = otherCargo == null ? width : (width - 20) / 2f;
		addSide(playerCargo, otherCargo, playerTitle, sideWidth, 0);
		if (otherCargo != null) {
			addSide(otherCargo, playerCargo, otherTitle, sideWidth, sideWidth + 20);
			ButtonWidget take = new ButtonWidget("Take all", 160, 30, new Runnable() {
				public void run() {
					takeAll();
				}
			});
			add(take).inBR(0, 0);
		}
	}

	private void addSide(final CargoData cargo, final CargoData to, String title, float width, float x) {
		TextLabel label = new TextLabel(title, "graphics/fonts/orbitron20aa.fnt", ColorPalette.HIGHLIGHT, true);
		label.autoSize();
		add(label).inTL(x, 0);

		int cols = Math.max(1, (int) (width / CELL));
		UIScroller scroller = new UIScroller(new UIPanel());
		GenericGridViewContent<CargoStackView> grid = new GenericGridViewContent<CargoStackView>(scroller,
				new GenericGridViewContent.GridDelegate<CargoStackView>() {
			public List getItems() {
				return new ArrayList<CargoItemStack>(cargo.getStacks());
			}
			public CargoStackView createView(Object item) {
				return new CargoStackView((CargoItemStack) item);
			}
			public boolean canCreateViewFor(Object item) {
				return item instanceof CargoItemStack;
			}
		});
		grid.setCols(cols);
		scroller.setContent(grid);
		if (to != null) {
			grid.setListener(new GenericGridViewContent.CellClickListener<CargoStackView>() {
				public void onCellClick(InputEvent event, GenericGridViewContent.GridDelegate<CargoStackView> delegate, int cellIndex) {
					List items = delegate.getItems();
					if (cellIndex < items.size() && queue == null) {
						moveStack((CargoItemStack) items.get(cellIndex), cargo, to);
					}
				}
			});
		}
		grids.add(grid);
		add(scroller).setSize(cols * CELL + 1, getHeight() - 80).inTL(x, 40);
		fitRows(grid, cargo);
	}

	/** Enough rows for the stacks, and at least enough to fill the scroller. */
	private void fitRows(GenericGridViewContent<CargoStackView> grid, CargoData cargo) {
		int cols = grid.getCols();
		int rows = Math.max((int) ((getHeight() - 80) / CELL), (cargo.getStacks().size() + cols - 1) / cols);
		if (rows != grid.getRows()) {
			grid.setRows(rows);
			grid.setSize(cols * CELL + 1, rows * CELL + 1);
			grid.updateItemViewPositionsAndSizes();
		}
	}

	/** Moves the whole stack from one cargo to the other, as a new stack there. */
	public void moveStack(CargoItemStack stack, CargoData from, CargoData to) {
		CargoItemStack moved = new CargoItemStack(stack.getType(), stack.getData(), to);
		moved.setSize(stack.getSize());
		from.getStacks().remove(stack);
		from.updateSpaceUsed();
		to.addStack(moved);
		refresh();
		transferred(Collections.singletonList(stack), from == playerCargo);
	}

	public void takeAll() {
		if (otherCargo == null || queue != null) return;
		List<CargoItemStack> taken = new ArrayList<CargoItemStack>(otherCargo.getStacks());
		queue = new CargoTransferQueue(otherCargo, this);
		transferred(taken, false);
	}

	/** Stacks that left the fleet's cargo (sold) or the other side's for the fleet (bought). */
	protected void transferred(List<CargoItemStack> stacks, boolean sold) {
	}

	/** A "Take all" still moving stacks ends: the rest lands in the fleet's cargo at once. */
	public void flushTransfer() {
		if (queue != null) queue.flush();
		queue = null;
	}

	/** Rebuilds the grids' views, so each stack sits in the cell of its place in its cargo. */
	public void refresh() {
		for (GenericGridViewContent<CargoStackView> grid : grids) {
			grid.reset();
		}
	}

	public CargoData getCargo() {
		return playerCargo;
	}

	/** The queue emptied the source at its start: its grid drops the views of the taken stacks. */
	public void setSource(CargoData source) {
		refresh();
	}

	@Override
	protected void advanceImpl(float amount) {
		if (queue != null) {
			queue.advance(amount);
			if (queue.isDone()) queue = null;
		}
		fitRows(grids.get(0), playerCargo);
		if (otherCargo != null) fitRows(grids.get(1), otherCargo);
		super.advanceImpl(amount);
	}
}
