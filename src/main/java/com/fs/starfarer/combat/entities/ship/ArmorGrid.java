/*
 * A ship's armour as a grid of cells over its sprite, each holding a share of the hull's armour
 * rating. A hit at a point is reduced by the armour of the cells around it, wears those cells
 * down, and what they could not hold goes on to the hull. The grid also knows which weapons and
 * engines sit in which cell, so hits there damage them.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.effects.WeaponRenderable;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class ArmorGrid {

	/** Told about each hit on a cell, e.g. to draw cracks there. */
	public static interface ArmorGridListener {
		void applyHit(int x, int y, Vector2f hitLocation, float damageAmount, boolean instant,
					  float hitpointsLeftAfterHit, float maxArmor, float hull);
	}

	/** Armour keeps at least this part of its effect even when worn away. */
	public static final float MIN_ARMOR_FRACTION = 0.05f;
	/** A hit never does less than this part of its damage. */
	public static final float MIN_DAMAGE_FRACTION = 0.15f;

	private Ship ship;
	private float cellSize;
	private int width, height;
	private float[][] cells;
	private float maxArmorInCell;
	private float armorRating;
	private ArmorGridListener listener;
	private Map<Integer, List<HealthTracker.Disableable>> components = new HashMap<Integer, List<HealthTracker.Disableable>>();

	public ArmorGrid(Ship ship) {
		this.ship = ship;
		switch (ship.getHullSize()) {
			case FIGHTER: cellSize = 10f; break;
			case FRIGATE: cellSize = 12f; break;
			case DESTROYER: cellSize = 15f; break;
			case CRUISER: cellSize = 20f; break;
			default: cellSize = 25f; break;
		}
		float w = ship.getSprite().getWidth();
		float h = ship.getSprite().getHeight();
		width = (int) Math.ceil(w / cellSize) + 4;
		height = (int) Math.ceil(h / cellSize) + 4;
		cells = new float[width][height];
		armorRating = ship.getHullSpec().getArmorSpec() == null ? 1f : ship.getHullSpec().getArmorSpec().getSecondary();
		armorRating = ship.getStats().getArmorBonus().computeEffective(armorRating);
		maxArmorInCell = armorRating / 15f;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				cells[x][y] = maxArmorInCell;
			}
		}
	}

	public void setListener(ArmorGridListener listener) {
		this.listener = listener;
	}

	/** Places the ship's weapons and engines in the cells under them, and refills the armour. */
	public void buildComponentMap() {
		armorRating = ship.getHullSpec().getArmorSpec() == null ? 1f : ship.getHullSpec().getArmorSpec().getSecondary();
		armorRating = ship.getStats().getArmorBonus().computeEffective(armorRating);
		maxArmorInCell = armorRating / 15f;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				cells[x][y] = maxArmorInCell;
			}
		}
		components.clear();
		for (WeaponRenderable w : ship.getModules()) {
			if (!(w instanceof BeamWeaponSystem)) continue;
			addComponent(((BeamWeaponSystem) w).getSlot().getNode().getPosition(), w);
		}
		for (EngineController.ShipComponentAPI engine : ship.getEngineController().getEngines()) {
			addComponent(engine.getRelativeLocation(), engine);
		}
	}

	private void addComponent(Vector2f shipFrameLoc, HealthTracker.Disableable component) {
		// slot positions are in the ship's frame with x along the facing; the grid's x is across it
		int[] cell = cellOfLocal(-shipFrameLoc.y, shipFrameLoc.x);
		int key = cell[0] * 1000 + cell[1];
		List<HealthTracker.Disableable> list = components.get(key);
		if (list == null) {
			list = new ArrayList<HealthTracker.Disableable>();
			components.put(key, list);
		}
		list.add(component);
	}

	/** The weapons and engines within one cell of the hit. */
	public List<HealthTracker.Disableable> getComponentsNear(Vector2f point) {
		int[] c = getCellAtLocation(point);
		List<HealthTracker.Disableable> result = new ArrayList<HealthTracker.Disableable>();
		for (int x = c[0] - 1; x <= c[0] + 1; x++) {
			for (int y = c[1] - 1; y <= c[1] + 1; y++) {
				List<HealthTracker.Disableable> list = components.get(x * 1000 + y);
				if (list != null) result.addAll(list);
			}
		}
		return result;
	}

	private int[] cellOfLocal(float lx, float ly) {
		int x = (int) Math.floor(lx / cellSize + getLeftOf());
		int y = (int) Math.floor(ly / cellSize + getBelow());
		x = Math.max(0, Math.min(width - 1, x));
		y = Math.max(0, Math.min(height - 1, y));
		return new int[] {x, y};
	}

	/** The cell under a world point; the grid turns with the sprite (facing - 90). */
	public int[] getCellAtLocation(Vector2f point) {
		float dx = point.x - ship.getLocation().x;
		float dy = point.y - ship.getLocation().y;
		double a = Math.toRadians(-(ship.getFacing() - 90f));
		float lx = (float) (dx * Math.cos(a) - dy * Math.sin(a));
		float ly = (float) (dx * Math.sin(a) + dy * Math.cos(a));
		return cellOfLocal(lx, ly);
	}

	/**
	 * Applies a hit of that damage; armourMult is how well the damage type works on armour. The
	 * 21 cells around the hit (inner 3x3 at full weight, the ring beyond at half) make up the armour
	 * that reduces it; returns the damage that reaches the hull.
	 */
	public float applyDamage(Vector2f point, float damage, float armorMult, boolean dps, DamageResult result) {
		int[] c = getCellAtLocation(point);
		float armor = 0f;
		for (int x = c[0] - 2; x <= c[0] + 2; x++) {
			for (int y = c[1] - 2; y <= c[1] + 2; y++) {
				float w = weight(x - c[0], y - c[1]);
				if (w > 0 && x >= 0 && y >= 0 && x < width && y < height) armor += cells[x][y] * w;
			}
		}
		armor = Math.max(armor, armorRating * MIN_ARMOR_FRACTION);
		float strength = damage * armorMult;
		float reduction = Math.max(MIN_DAMAGE_FRACTION, strength / (strength + armor));
		float armorDamage = strength * reduction;
		float leftover = 0f;
		float taken = 0f;
		for (int x = c[0] - 2; x <= c[0] + 2; x++) {
			for (int y = c[1] - 2; y <= c[1] + 2; y++) {
				float w = weight(x - c[0], y - c[1]);
				if (w <= 0) continue;
				float share = armorDamage * w / 15f;
				if (x < 0 || y < 0 || x >= width || y >= height) {
					leftover += share;
					continue;
				}
				float t = Math.min(cells[x][y], share);
				cells[x][y] -= t;
				taken += t;
				leftover += share - t;
			}
		}
		if (result != null) result.setDamageToArmor(taken);
		if (listener != null) {
			listener.applyHit(c[0], c[1], point, armorDamage, dps, cells[c[0]][c[1]], maxArmorInCell, ship.getHitpoints());
		}
		return leftover / armorMult;
	}

	private static float weight(int dx, int dy) {
		int ax = Math.abs(dx), ay = Math.abs(dy);
		if (ax == 2 && ay == 2) return 0f;
		if (ax <= 1 && ay <= 1) return 1f;
		return 0.5f;
	}

	public float getArmorValue(int x, int y) {
		return cells[x][y];
	}

	public void setArmorValue(int x, int y, float value) {
		cells[x][y] = value;
	}

	public float getArmorFraction(int x, int y) {
		if (maxArmorInCell <= 0) return 1f;
		return cells[x][y] / maxArmorInCell;
	}

	public float getMaxArmorInCell() {
		return maxArmorInCell;
	}

	public float getArmorRating() {
		return armorRating;
	}

	public float getGridSize() {
		return cellSize;
	}

	public int getGridWidth() {
		return width;
	}

	public int getGridHeight() {
		return height;
	}

	public int getLeftOf() {
		return width / 2;
	}

	public int getBelow() {
		return height / 2;
	}

	public float[][] getGrid() {
		return cells;
	}
}
