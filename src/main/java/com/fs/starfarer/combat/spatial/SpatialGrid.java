/*
 * Buckets objects into a fixed grid of square cells over a bounded area, so nearby objects can be
 * found without checking every pair. An object goes into every cell its axis-aligned box touches.
 * A box query gathers the contents of the cells it covers into one snapshot with no duplicates.
 * Removal must repeat the position and size used at insertion, because cells are found from those
 * values and nothing records where an object went. A small benchmark at the end times random
 * circle overlap tests done pairwise against the same tests done through a grid.
 */
package com.fs.starfarer.combat.spatial;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.lwjgl.Sys;
import org.lwjgl.util.vector.Vector2f;

public class SpatialGrid {
    // Cells are cellSize x cellSize
    private float cellSize;

    /**
     * originColumn and originRow count the cells before world zero, so a coordinate divided by
     * cellSize plus the origin gives its index. maxColumn and maxRow count the cells after zero,
     * and their sums size the array.
     */
    private int columns, rows, originColumn, maxColumn, originRow, maxRow;

    /**
     * Indexed [column][row]. A cell stays null until something is first added to it, and the same
     * object may sit in many cells.
     */
    private List<Object>[][] cells;

    public SpatialGrid(float left, float right, float top, float bottom, float cellSize) {
        cellSize = 300;
        this.cellSize = cellSize;

        // With left -10000 and a cell size of 300, -10000/300 is -33.3, which floors to -34, so
        // originColumn is 34. Right 10000 gives ceil(33.3) = 34, for 68 columns.
        this.originColumn = -(int)Math.floor(left / cellSize);
        this.maxColumn = (int)Math.ceil(right / cellSize);

        this.originRow = -(int)Math.floor(top / cellSize);
        this.maxRow = (int)Math.ceil(bottom / cellSize);

        this.columns = originColumn + maxColumn;
        this.rows = originRow + maxRow;

        this.cells = new List[columns][rows];
    }

    public void insert(Object obj, Vector2f position, float width, float height) {
        // The int cast truncates the start index while the end uses ceil, so the span errs wide.
        // At x 0, width 200, cell size 300 and origin 34, start is (int)33.67 = 33 and end is 34 +
        // 1 = 35, covering three columns.
        int startColumn = (int) (originColumn + (position.x - width / 2) / cellSize);
        int startRow = (int) (originRow + (position.y - height / 2) / cellSize);
        
        int endColumn = (int) (originColumn+ Math.ceil((position.x + width / 2) / cellSize));
        int endRow = (int) (originRow + Math.ceil((position.y + height / 2) / cellSize));

        for (int column = startColumn; column <= endColumn; column++) {
            for (int row = startRow; row <= endRow; row++) {
                addToCell(column, row, obj);
            }
        }
    }

    /**
     * Walks the same cell span as insert, so it only clears an object fully when given the
     * position and size it was inserted with.
     */
    public void remove2(Object obj, Vector2f position, float width, float height){
        int startColumn = (int) (originColumn + (position.x - width / 2) / cellSize);
        int startRow = (int) (originRow + (position.y - height / 2) / cellSize);

        int endColumn = (int) (originColumn+ Math.ceil((position.x + width / 2) / cellSize));
        int endRow = (int) (originRow + Math.ceil((position.y + height / 2) / cellSize));

        for (int column = startColumn; column <= endColumn; column++) {
            for (int row = startRow; row <= endRow; row++) {
                removeFromCell(column, row, obj);
            }
        }
    }

    /**
     * Cells outside the grid are dropped silently, so an object past the bounds is stored only in
     * the cells that lie inside.
     */
    private void addToCell(int column, int row, Object obj) {
        if (column < 0 || column >= columns || row < 0 || row >= rows) {
            return;
        }

        if (cells[column][row] == null) {
            cells[column][row] = new ArrayList<Object>();
        }

        cells[column][row].add(obj);
    }

    private void removeFromCell(int column, int row, Object obj) {
        if (column < 0 || column >= columns || row < 0 || row >= rows) {
            return;
        }

        if (cells[column][row] == null) {
            return;
        }

        // List.remove drops one matching entry per cell, so an object inserted twice needs two
        // removals.
        cells[column][row].remove(obj);
    }

    /**
     * Cells are read once, when the iterator is built, so later inserts or removals do not change
     * what it returns.
     */
    public Iterator<Object> query(Vector2f position, float width, float height) {
        int startColumn = (int) (originColumn + (position.x - width / 2) / cellSize);
        int startRow = (int) (originRow + (position.y - height / 2) / cellSize);

        int endColumn = (int) (originColumn + Math.ceil((position.x + width / 2) / cellSize));
        int endRow = (int) (originRow + Math.ceil((position.y + height / 2) / cellSize));

        return new GridIterator(startColumn, endColumn, startRow, endRow);
    }

    private class GridIterator implements Iterator<Object> {
        private Iterator<Object> iterator = null;

        @SuppressWarnings("unchecked")
        private GridIterator(int startColumn, int endColumn, int startRow, int endRow) {
            // LinkedHashSet drops duplicates from overlapping cells and keeps insertion order.
            Set set = new LinkedHashSet();

            // Clamping here means a box partly off the grid reads only the cells inside. A box
            // wholly past one side ends with start above end and returns nothing.
            startColumn = startColumn < 0 ? 0 : startColumn;
            endColumn = endColumn >= columns ? columns - 1 : endColumn;

            startRow = startRow < 0 ? 0 : startRow;
            endRow = endRow >= rows ? rows - 1 : endRow;

            for (int column = startColumn; column <= endColumn; column++) {
                for (int row = startRow; row <= endRow; row++) {
                    if (cells[column][row] != null) {
                        set.addAll(cells[column][row]);
                    }
                }
            }

            this.iterator = set.iterator();
        }

        @Override
        public boolean hasNext() {
            return iterator.hasNext();
        }

        @Override
        public Object next() {
            return iterator.next();
        }

        @Override
        public void remove() {
            // The iterator walks a private snapshot, so removing through it could not reach the
            // grid.
            throw new UnsupportedOperationException();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        Particle[] particles = new Particle[200];

        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Particle();
        }

        // Ten untimed rounds of both methods run before the timed loops.
        for (int i = 0; i < 10; i++){
            collideBruteForce(particles);
            collideGrid(particles);
        }

        int hits = 0;
        double startTime = currentTimeSeconds();
        for (int i = 0; i < 60; i++) {
            // Each timed block runs 60 rounds and prints total seconds. Only the last round's hit
            // count is kept.
            hits = collideBruteForce(particles).size();
        }
        double timeTaken = currentTimeSeconds() - startTime;
        System.out.println("hitsOne: " + timeTaken + ", " + hits + " 命中");

        startTime = currentTimeSeconds();
        for (int i = 0; i < 60; i++) {
            hits = collideGrid(particles).size();
        }
        timeTaken = currentTimeSeconds() - startTime;
        System.out.println("hitsTwo: " + timeTaken + ", " + hits + " 命中");
    }

    /**
     * There is no equals or hashCode, so the result sets count every created pair as distinct.
     */
    private static class CollisionPair {
        Particle first;
        Particle second;
    }

    private static float spareA = 0;
    private static float spareB = 0;

    private static class Particle {
        Vector2f position = new Vector2f();
        float radius;

        private Particle() {
            // Positions are uniform in [-10000, 10000) on both axes, matching the bounds
            // collideGrid uses. Radius lies in [100, 500).
            position.x =  -10000 + (float)Math.random() * 20000;
            position.y = -10000 +  (float)Math.random() * 20000;
            float spare = (float)Math.random();
            this.radius = (float)Math.random() * 400 + 100;
        }

        private Particle(float x, float y, float radius) {
            position.set(x, y);
            this.radius = radius;
        }
    }

    private static Set<CollisionPair> collideBruteForce(Particle[] particles) {
        Set<CollisionPair> hits = new HashSet<CollisionPair>();
        for (int i = 0; i < particles.length; i++) {
            Particle p1 = particles[i];
            // Starting k after i tests each unordered pair once.
            for (int k = i + 1; k < particles.length; k++) {
                Particle p2 = particles[k];
                if (p1 != p2) {
                    Vector2f relative = Vector2f.sub(p1.position, p2.position, new Vector2f());
                    // Half of each radius field is used, so radius acts as a diameter. Radii 200
                    // and 300 give r 250, so centres 240 apart hit. Squared lengths avoid a square
                    // root, and a distance exactly equal to r is not a hit.
                    float r = p1.radius / 2f + p2.radius / 2f;
                    if (relative.lengthSquared() < r * r) {
                        CollisionPair cp = new CollisionPair();
                        cp.first = p1;
                        cp.second = p2;
                        hits.add(cp);
                    }
                }
            }

        }
        return hits;
    }

    private static Set<CollisionPair> collideGrid(Particle[] particles) {
        // A fresh grid is built on each call, so insertion time is part of what the benchmark
        // measures.
        SpatialGrid grid = new SpatialGrid(-10000, 10000, -10000, 10000, 1500);
        for (int i = 0; i < particles.length; i++) {
            // The box side equals radius, the same diameter the distance test uses, so each box
            // encloses its circle.
            grid.insert(particles[i], particles[i].position, particles[i].radius, particles[i].radius);
        }


        Set<CollisionPair> hits = new HashSet<CollisionPair>();
        for (int i = 0; i < particles.length; i++) {
            Particle p1 = particles[i];
            // Removing p1 before its query keeps it from matching itself and from being found
            // again by later particles. Each pair is then reported at most once, by the earlier of
            // the two, as in the brute-force loop.
            grid.remove2(p1, p1.position, p1.radius, p1.radius);
            Iterator<Object> iterator = grid.query(p1.position, p1.radius, p1.radius);
            while (iterator.hasNext()) {

                // Only particles are inserted into this grid, so the cast holds.
                Particle p2 = (Particle) iterator.next();
                Vector2f relative = Vector2f.sub(p1.position, p2.position, new Vector2f());
                float r = p1.radius / 2f + p2.radius / 2f;

                if (relative.lengthSquared() < r * r) {
                    CollisionPair cp = new CollisionPair();
                    cp.first = p1;
                    cp.second = p2;
                    hits.add(cp);
                }
            }
        }
        return hits;
    }

    public static double currentTimeSeconds() {
        // Sys.getTime returns ticks and timerResolution is ticks per second, so the quotient is
        // seconds.
        return (double)Sys.getTime() / timerResolution;
    }

    public static long timerResolution = Sys.getTimerResolution();

}
