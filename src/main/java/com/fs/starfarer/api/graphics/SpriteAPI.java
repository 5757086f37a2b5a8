/*
 * A sprite as scripts see it: turned, faded, centred and drawn (whole or a region).
 */
package com.fs.starfarer.api.graphics;

public interface SpriteAPI {
	void setAngle(float angle);
	void setAlphaMult(float alphaMult);
	void setCenterY(float y);
	void renderRegionAtCenter(float x, float y, float tx, float ty, float tw, float th);
}
