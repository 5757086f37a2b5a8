/*
 * Animates moving cargo into a target's cargo a little at a time. The constructor gathers the
 * source's non-null, non-empty stacks into a pending list, clears the source and hands it to the
 * target. Each call to advance counts the timer down and, once it runs out, does one step: it
 * either opens the next pending stack by moving a single unit, or moves a chunk of the open stack.
 * flush adds everything still outstanding to the target at once, and isDone reports when nothing
 * is pending or open.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;

import java.util.ArrayList;
import java.util.List;

public class CargoTransferQueue {
	/**
	 * Seconds between chunk steps. The last two fields are the pause after a stack empties and the
	 * bounds on the chunk size.
	 */
	public static float stepDelay = 0.05f;
	public static float emptyPauseDelay = 0.25f;
	
	public static float maxStepSize = 37f;
	public static float sizeFraction = 0.3f;
	
	private CargoData sourceData;
	private TransferTarget target;
	private List<CargoItemStack> pendingStacks = new ArrayList<CargoItemStack>();
	private CargoItemStack currentSource = null;
	private CargoItemStack currentTarget = null;
	
	private float timer; 
	
	public CargoTransferQueue(CargoData source, TransferTarget target) {
		this.target = target;
		for (CargoItemStack s : source.getStacks()) {
			if (s.isNull() || s.isEmpty()) continue;
			pendingStacks.add(s);
		}
		source.clear();
		target.setSource(source);
		timer = 2.2f; // delay before transfer begins
	}
	
	public void advance(float amount) {
		if (currentSource == null && pendingStacks.isEmpty()) return;
		
		timer -= amount;
		if (timer > 0) return;
		
		if (currentSource == null) {
			// Stacks are taken in source order. A new target stack is created already holding one
			// unit, so it appears in the target cargo before the first chunk step.
			currentSource = pendingStacks.remove(0);
			
			SoundPlayer.playUiSound(currentSource.getSoundIdDrop(), 1f, 1f);
			
			currentTarget = new CargoItemStack(currentSource.getType(), currentSource.getData(), target.getCargo());
			currentTarget.setMaxSize((int) currentSource.getMaxSize());
				
			currentSource.subtract(1f);
			currentTarget.add(1f);
			
			target.getCargo().addStack(currentTarget);
			
			timer = stepDelay;
		} else {
			float remaining = currentSource.getSize();
			// Once the open stack is drained, both references are dropped and a longer pause runs
			// before the next stack begins.
			if (remaining <= 0) {
				currentSource = null;
				currentTarget = null;
				timer = emptyPauseDelay;
			} else {
				// The chunk is 30% of what remains, truncated, then clamped to 1..37 and to what
				// remains. Remaining 100 gives 30; 200 gives 60, capped to 37; 2 gives 0, raised
				// to 1; 0.5 gives 1, lowered to 0.5.
				float part = (float) ((int) (remaining * sizeFraction));
				if (part > maxStepSize) part = maxStepSize;
				if (part < 1) part = 1;
				if (part > remaining) part = remaining;
				
				currentTarget.add(part);
				currentSource.subtract(part);
				
				// The target stack never shows less than one unit while the transfer runs.
				if (currentTarget.getSize() < 1) currentTarget.setSize(1f);
				
				SoundPlayer.playUiSound("ui_number_scrolling", 1f, 1f);
				timer = stepDelay;
			}
		}
	}
	
	public void flush() {
		String sound = null;
		// The open stack's leftover is added to its existing target stack. Pending stacks get new
		// target stacks at their full sizes, and only the last drop sound found is played.
		if (currentSource != null) {
			currentTarget.add(currentSource.getSize());
			sound = currentTarget.getSoundIdDrop();
		}
		
		for (CargoItemStack s : pendingStacks) {
			CargoItemStack c = new CargoItemStack(s.getType(), s.getData(), target.getCargo());
			c.setSize(s.getSize());
			
			target.getCargo().addStack(c);
			sound = c.getSoundIdDrop();
		}
		
		if (sound != null) SoundPlayer.playUiSound(sound, 1f, 1f);
	}
	
	
	public boolean isDone() {
		return pendingStacks.isEmpty() && currentSource == null;
	}
}
