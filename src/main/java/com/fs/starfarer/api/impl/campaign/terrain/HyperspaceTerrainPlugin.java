/*
 * Hyperspace's terrain: a grid of cells, each of which may be signaling (about to storm) or
 * storming. Cells are kept by grid index as storms start; the plain sector has none, so
 * getCellAt finds no cell until one is added.
 */
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.util.HashMap;
import java.util.Map;

public class HyperspaceTerrainPlugin extends BaseTerrain {
	/** The side of one cell, in map units. */
	public static final float CELL_SIZE = 200f;

	/** One cell's weather. */
	public static class CellStateTracker {
		private boolean signaling;
		private boolean storming;

		public boolean isSignaling() {
			return signaling;
		}

		public boolean isStorming() {
			return storming;
		}

		public void setSignaling(boolean signaling) {
			this.signaling = signaling;
		}

		public void setStorming(boolean storming) {
			this.storming = storming;
		}
	}

	private Map<Long, CellStateTracker> cells = new HashMap<Long, CellStateTracker>();

	private static long key(int x, int y) {
		return ((long) x << 32) | (y & 0xffffffffL);
	}

	/** The cell under the entity's place (the radius is the entity's size), or null for calm space. */
	public CellStateTracker getCellAt(SectorEntityToken entity, float radius) {
		int x = (int) Math.floor(entity.getLocation().x / CELL_SIZE);
		int y = (int) Math.floor(entity.getLocation().y / CELL_SIZE);
		return cells.get(key(x, y));
	}

	/** The cell at grid index x, y, made when first asked for. */
	public CellStateTracker getOrAddCell(int x, int y) {
		CellStateTracker cell = cells.get(key(x, y));
		if (cell == null) {
			cell = new CellStateTracker();
			cells.put(key(x, y), cell);
		}
		return cell;
	}
}
