/*
 * Something the AnimationManager advances each frame until it is expired.
 */
package com.fs.graphics.anim;

public interface Animation {
	void advance(float amount);

	boolean isExpired();
}
