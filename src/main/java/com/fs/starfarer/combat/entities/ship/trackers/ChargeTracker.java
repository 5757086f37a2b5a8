/*
 * Runs a charge cycle for a fire command: IDLE to CHARGING_UP while fire is held, ACTIVE once
 * chargeTime has passed, CHARGING_DOWN when fire stops, and back to IDLE after dischargeTime. The
 * optional listener is called on each transition. Leftover time past a transition is kept in
 * overflow and added to the next update's dt.
 */
package com.fs.starfarer.combat.entities.ship.trackers;

public class ChargeTracker {

	public static interface ChargeListener {
		void onStateChange(ChargeState from, ChargeState to);
	}
	
	private ChargeState state = ChargeState.IDLE;
	private float chargeTime;
	private float dischargeTime;
	private float elapsed = 0;			// also used as discharge time elapsed
	private float overflow = 0;
	
	private boolean canRelease = true;
	private boolean canRecharge = true;

	private ChargeListener listener;
	
	public ChargeTracker(float chargeTime, float dischargeTime, 
						 boolean canRelease, boolean canRecharge,
						 ChargeListener listener) {
		this.chargeTime = chargeTime;
		this.dischargeTime = dischargeTime;
		this.canRelease = canRelease;
		this.canRecharge = canRecharge;
		this.listener = listener;
	}
	
	public ChargeState getState() {
		return state;
	}

	public void update(boolean fire, float dt) {
		dt = dt + overflow;
		overflow = 0f;
		
		if (state == ChargeState.IDLE && !fire) return;
		
		// check whether we need to start charging
		if (fire && (state == ChargeState.IDLE || (state == ChargeState.CHARGING_DOWN && canRecharge))) {
			ChargeState oldState = state;
			state = ChargeState.CHARGING_UP;
			
			// Resuming carries the charge level over: dischargeTime 2 with 0.5 elapsed is a
			// discharge ratio of 0.25, so with chargeTime 1 charging restarts at elapsed 0.75.
			if (oldState == ChargeState.CHARGING_DOWN) {
				// resume charge if interrupted
				elapsed = (1f - getDischargeRatio()) * chargeTime;
			} else {
				elapsed = 0f;
			}
			
			notifyStateChange(oldState, state);
		} else if (!fire && state == ChargeState.CHARGING_UP) {
			// if player lets off command mid-charge, immediately release charge
			releaseCharge();
		} else if (!fire && state == ChargeState.ACTIVE) {
			ChargeState oldState = state;
			state = ChargeState.CHARGING_DOWN;
			elapsed = 0f;
			notifyStateChange(oldState, state);
		}
		
		// Any transition above happens before the timers advance, so this same dt already counts
		// toward the new state.
		if (state == ChargeState.IDLE) return;
		
		if (state == ChargeState.CHARGING_UP) {
			elapsed += dt;
			if (elapsed >= chargeTime) {
				// E.g. chargeTime 1, elapsed 0.9, dt 0.3: elapsed reaches 1.2, the state becomes
				// ACTIVE and 0.2 is carried into the next call.
				overflow = elapsed - chargeTime;
				state = ChargeState.ACTIVE;
				notifyStateChange(ChargeState.CHARGING_UP, state);
			}
		}
		
		if (state == ChargeState.CHARGING_DOWN) {
			elapsed += dt;
			if (elapsed >= dischargeTime) {
				overflow = elapsed - dischargeTime;
				state = ChargeState.IDLE;
				notifyStateChange(ChargeState.CHARGING_DOWN, state);
			}
		}
	}
	
	public void reset() {
		state = ChargeState.IDLE;
		elapsed = 0f;
		overflow = 0f;
	}
	
	private void releaseCharge() {
		// elapsed is mapped so the discharge left matches the charge built: chargeTime 1, elapsed
		// 0.4 and dischargeTime 2 start the discharge at 1.2, leaving 0.8 seconds. Without
		// release, or with nothing charged yet, it goes straight to IDLE.
		if (canRelease && elapsed > 0f) {
			// discharge in proportion to the charge built up so far
			state = ChargeState.CHARGING_DOWN;
			
			elapsed = (1f - getChargeRatio()) * dischargeTime;
			notifyStateChange(ChargeState.CHARGING_UP, state);
		} else {
			state = ChargeState.IDLE;
			notifyStateChange(ChargeState.CHARGING_UP, state);
		}
	}
	
	/**
	 * Only meaningful when in CHARGING_UP mode.
	 */
	public float getChargeRatio() {
		// A zero duration counts as complete, which avoids a division by zero.
		if (chargeTime == 0) return 1f;
		return elapsed / chargeTime;
	}

	public float getElapsed() {
		return elapsed;
	}
	
	/**
	 * Only meaningful when in CHARGING_DOWN mode.
	 */
	public float getDischargeRatio() {
		if (dischargeTime == 0) return 1f;
		return elapsed / dischargeTime;
	}
	
	/**
	 * Like setState, this changes the value directly, with no listener call and no timer
	 * adjustment.
	 */
	public void setElapsed(float elapsed) {
		this.elapsed = elapsed;		
	}

	public void setDischargeTime(float dischargeTime) {
		this.dischargeTime = dischargeTime;		
	}

	public void setChargeTime(float chargeTime) {
		this.chargeTime = chargeTime;		
	}
	
	
	private void notifyStateChange(ChargeState oldState, ChargeState newState) {
		if (listener != null) {
			listener.onStateChange(oldState, newState);
		}
	}

	public void setState(ChargeState state) {
		this.state = state;
	}
	
}
