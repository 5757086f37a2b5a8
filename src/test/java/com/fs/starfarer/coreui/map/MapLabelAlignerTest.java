/*
 * A map label moving off the side where a close neighbour sits.
 */
package com.fs.starfarer.coreui.map;

import static org.junit.Assert.*;

import com.fs.starfarer.api.ui.Alignment;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class MapLabelAlignerTest {

	private static MapLabelAligner.Positioned at(final float x, final float y) {
		return new MapLabelAligner.Positioned() {
			public Vector2f getPosition() {
				return new Vector2f(x, y);
			}
		};
	}

	@Test
	public void labelMovesOffCloseNeighbour() {
		MapLabelAligner aligner = new MapLabelAligner(400, 40);
		MapLabelAligner.Positioned label = at(0, 0);
		aligner.getNeighbors().add(label);
		// alone, the label sits to the right of its marker
		assertEquals(Alignment.RMID, aligner.getAlignment(label));

		// a marker close by on the right, in the same row: the label goes below instead
		MapLabelAligner.Positioned right = at(100, 0);
		aligner.getNeighbors().add(right);
		assertEquals(Alignment.BMID, aligner.getAlignment(label));
		// and the neighbour's own label, with the first marker to its left, goes above
		assertEquals(Alignment.TMID, aligner.getAlignment(right));
	}
}
