/*
 * Estimates how much armor a ship has left in each direction and picks the angle within an arc
 * whose armor cone scores highest. advance refreshes the armor grid summary on a timer, as 18 bins
 * of 20 degrees each. getAverageArmor reads neighbouring bins in a cone relative to the ship's
 * facing, and findBestArmorAngle scores candidate angles with it.
 */
package com.fs.starfarer.combat.ai;

import com.fs.profiler.Profiler;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.util.container.Pair;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class ArmorAnalyzer {

	private Ship ship;
	private IntervalTracker angleTracker = new IntervalTracker(0.2f, 0.4f);
	
	/**
	 * Armor per 20-degree bin, in armor-rating units. Every bin starts at the full rating, so
	 * reads before the first update see undamaged armor.
	 */
	private float [] armorValues = new float[18];
	/**
	 * Fixed per instance. It decides which side of center is tried first, which matters because
	 * earlier candidates win ties.
	 */
	private float sideBias = (float) Math.random();
	
	
	/**
	 * Angle of each integer cell offset, computed once per offset.
	 */
	private Map<Pair<Integer, Integer>, Float> cache = new HashMap<Pair<Integer,Integer>, Float>();
	/**
	 * Reused lookup key, so a cache hit allocates nothing. On a miss a new Pair is stored, because
	 * this key is overwritten on the next call.
	 */
	private Pair<Integer, Integer> cacheData = new Pair <Integer, Integer>();
	
	public ArmorAnalyzer(Ship ship) {
		this.ship = ship;
		ArmorGrid grid = ship.getArmorGrid();
		for (int i = 0; i < armorValues.length; i++) {
			armorValues[i] = grid.getArmorRating();
		}
	}
	
	public void advance(float amount) {
		angleTracker.advance(amount);
		
		if (angleTracker.intervalElapsed()) {
			updateArmorState();
		}
	}

	public float findBestArmorAngle(float center, float arc) {
		Profiler.begin("Finding good armor angle to use");
		List<Float> angles = new LinkedList<Float>();
		
		// candidates in 10 degree steps, one side first depending on the random bias
		angles.add(center);
		if (sideBias > 0.5f) {
			for (float i = 10f; i <= arc / 2f; i += 10f) {
				angles.add(center + i);
			}
			for (float i = 10f; i <= arc / 2f; i += 10f) {
				angles.add(center - i);
			}
		} else {
			for (float i = 10f; i <= arc / 2f; i += 10f) {
				angles.add(center - i);
			}
			for (float i = 10f; i <= arc / 2f; i += 10f) {
				angles.add(center + i);
			}
		}
		
		float bestArmor = 0f;
		float bestAngle = 0f;
		
		// a later angle must beat the best by 5% of the armor rating, which avoids flip-flopping
		float flipFlopFilter = ship.getArmorGrid().getArmorRating() * 0.05f;
		// Example: a rating of 1000 gives a margin of 50. If center scores 800, a neighbour at 840
		// doesn't replace it but one at 860 does. If no candidate scores above 50, the result is
		// 0.
		for (Float angle : angles) {
			float armor = getAverageArmor(angle, 30f);
			if (armor - flipFlopFilter > bestArmor) {
				bestArmor = armor;
				bestAngle = angle;
			}
		}
		
		Profiler.end();
		
		return bestAngle;
	}

	/**
	 * Returns the angle of the offset (xInt, yInt), which updateArmorState uses to pick the bin.
	 */
	private float getCachedArmor(int xInt, int yInt) {
		
		cacheData.one = xInt;
		cacheData.two = yInt;
		
		Float arm = (Float) cache.get(cacheData);
		if (arm == null) {
			arm = Utils.computeAngle(new Vector2f(xInt, yInt));
			cache.put(new Pair<Integer, Integer>(xInt, yInt), arm);
		}
		
		
		return arm;
	}
	
	private void updateArmorState() {
		Profiler.begin("Updating armor state");
		float binSize = 360f / armorValues.length;
		
		float countTest [] = new float[armorValues.length];
						  
		for (int i = 0; i < armorValues.length; i++) {
			armorValues[i] = 0f;
			countTest[i] = 0f;
		}
		
		ArmorGrid grid = ship.getArmorGrid();
		int gridWidth = grid.getGridWidth();
		int gridHeight = grid.getGridHeight();
		
		// average the armor fraction of all cells per angular bin around the ship
		for (int x = 0; x < gridWidth; x++) {
			// Cell offsets are measured from the point that getLeftOf and getBelow mark, so each
			// angle is taken around that point.
			int xInt = (int) (x - grid.getLeftOf());
			
			for (int y = 0; y < gridHeight; y++) {
				int yInt = (int) (y - grid.getBelow());
				
				float armor = getCachedArmor(xInt, yInt);
				
				
				// The bin index is angle / 20, clamped to 0..17 so any out-of-range angle lands in
				// an end bin.
				int index = (int) (armor / binSize);
				if (index > armorValues.length - 1) {
					index = armorValues.length - 1;
				}
				if (index < 0) {
					index = 0;
				}
				
				armorValues[index] += grid.getArmorFraction(x, y);
				countTest[index] = countTest[index] + 1;
			}
		}
		
		for (int i = 0; i < armorValues.length; i++) {
			// A bin that no cell falls into counts as full armor. Every other bin becomes its mean
			// armor fraction times the rating.
			if (countTest[i] <= 0f) {
				armorValues[i] = grid.getArmorRating();
				continue;
			}
			armorValues[i] /= countTest[i];
			armorValues[i] *= grid.getArmorRating();
		}
		
		Profiler.end();
	}
	
	public float getAverageArmor(float angle, float coneWidth) {
		float binSize = 360f / armorValues.length;
		
		// A 30-degree cone gives binWidth 1, and because the loop uses <=, it samples binWidth + 1
		// bins, here 2.
		int binWidth = (int) (coneWidth / binSize);
		
		float pick = angle;
		
		float total = 0f;
		float count = 0f;
		
		float shipFacing = ship.getFacing();
		
		for (int i = 0; i <= binWidth; i++) {
			// The requested angle is shifted by the ship's facing and by 90 degrees into the
			// grid's angle frame. Example: with the angle equal to the facing and a 30-degree
			// cone, the samples fall at 75 and 95 degrees, which are bins 3 and 4.
			int index = (int) (Utils.normalizeAngle(pick - coneWidth / 2f - shipFacing + 90f + i * binSize) / binSize);
			if (index > armorValues.length - 1) {
				index = armorValues.length - 1;
			}
			if (index < 0) index = 0;
			
			total += armorValues[index];
			count++;
		}
		
		return total / count;
	}
	
	public static void main(String [] args) {
		float size = 20f;
	}
}
