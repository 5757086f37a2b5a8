/*
 * A piece of code run once, as a callback.
 */
package com.fs.starfarer.api;

public interface Script {
	void run();
}
