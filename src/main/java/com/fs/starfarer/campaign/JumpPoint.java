/*
 * A jump point: a map entity fleets pass through to reach other locations. open starts its
 * opening animation, which fades back to closed by itself.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.util.DoNotObfuscate;

public class JumpPoint extends BaseCampaignEntity implements JumpPointAPI, DoNotObfuscate {
	private float radius = 50f;
	private Fader openFader = new Fader(0f, 0.5f, 1f);

	public JumpPoint(String id, String name) {
		super(id);
		setName(name);
	}

	public float getRadius() {
		return radius;
	}

	public void open() {
		openFader.fadeIn();
	}

	public boolean isOpen() {
		return openFader.getBrightness() > 0f;
	}

	public void advance(float amount) {
		super.advance(amount);
		openFader.advance(amount);
		if (openFader.isFadedIn()) openFader.fadeOut();
	}
}
