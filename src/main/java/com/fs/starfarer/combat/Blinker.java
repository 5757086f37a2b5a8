/*
 * Counts blink cycles. Each time the fader reaches full brightness it is forced out and faded in
 * again, adding one cycle until the count reaches MAX_CYCLES. decrementCycles lowers the count but
 * never below 0.
 */
package com.fs.starfarer.combat;

import com.fs.graphics.util.Fader;

public class Blinker {
	
	public static final int MAX_CYCLES = 10;
	private int cycles = 0;
	private Fader fader;
	
	public Blinker(int cycles) {
		this.cycles = cycles;
		fader = new Fader(0, MAX_CYCLES);
		fader.fadeIn();
	}
	
	public void update(float amount) {
		fader.advance(amount);
		if (fader.getBrightness() == 1f) {
			if (cycles < MAX_CYCLES) {
				fader.forceOut();
				fader.fadeIn();
				cycles++;
			}
		}
	}
	
	public int getCycles() {
		return cycles;
	}
	
	public float getBrightness() {
		return fader.getBrightness();
	}
	
	public void decrementCycles() {
		cycles--;
		if (cycles <= 0) cycles = 0;
	}
	
	public boolean hasCycles() {
		if (cycles > 0) return true;
		return false;
	}
}
