/*
 * A Blinker's fader starts dark and takes its fade length to light, one cycle per fade.
 */
package com.fs.starfarer.combat;

import static org.junit.Assert.*;

import org.junit.Test;

public class BlinkerTest {
	@Test
	public void blinkCycleTakesTheFadeLength() {
		Blinker blinker = new Blinker(0);
		blinker.update(1f);
		assertEquals(0.1f, blinker.getBrightness(), 0.001f);
		assertEquals(0, blinker.getCycles());
		blinker.update(9f);
		assertEquals(1, blinker.getCycles());
	}
}
