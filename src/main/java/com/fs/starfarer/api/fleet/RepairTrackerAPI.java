/*
 * A fleet member's combat readiness and repair state.
 */
package com.fs.starfarer.api.fleet;

public interface RepairTrackerAPI {
	float getCR();
	void setCR(float cr);
	float getMaxCR();
	boolean isMothballed();
	void setMothballed(boolean mothballed);
	boolean isCrashMothballed();
	void setCrashMothballed(boolean crashMothballed);
}
