/*
 * Steers a campaign fleet: where it is headed, set by the fleet's other AI modules.
 */
package com.fs.starfarer.api.campaign.ai;

import org.lwjgl.util.vector.Vector2f;

public interface NavigationModulePlugin {
	void advance(float days);
	void setDestination(Vector2f destination);
	Vector2f getDestination();
}
