/*
 * Advances every animation added to it once per advanceAll and drops those that have expired.
 */
package com.fs.graphics.anim;

import java.util.ArrayList;
import java.util.List;

public class AnimationManager {
	private static AnimationManager instance = new AnimationManager();

	/** The manager shared by the combat sandbox; other engines keep their own. */
	public static AnimationManager getInstance() {
		return instance;
	}

	private List<Animation> animations = new ArrayList<Animation>();

	public void addAnimation(Animation animation) {
		animations.add(animation);
	}

	/** Animations added during this call are first advanced next time. */
	public void advanceAll(float amount) {
		for (Animation a : new ArrayList<Animation>(animations)) {
			a.advance(amount);
			if (a.isExpired()) animations.remove(a);
		}
	}
}
