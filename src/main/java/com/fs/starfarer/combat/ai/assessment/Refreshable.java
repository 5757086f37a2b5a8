/*
 * Implemented by assessment objects whose cached state refresh recomputes.
 */
package com.fs.starfarer.combat.ai.assessment;

public interface Refreshable {
	void refresh();
}
