/*
 * A map entity of a custom type that may be hidden from the campaign map.
 */
package com.fs.starfarer.campaign;

import com.fs.util.DoNotObfuscate;

public class CustomCampaignEntity extends BaseCampaignEntity implements DoNotObfuscate {
	private float radius;
	private boolean showInCampaign = true;

	public CustomCampaignEntity(String id, String name, float radius) {
		super(id);
		setName(name);
		this.radius = radius;
	}

	public float getRadius() {
		return radius;
	}

	public boolean isShowInCampaign() {
		return showInCampaign;
	}

	public void setShowInCampaign(boolean showInCampaign) {
		this.showInCampaign = showInCampaign;
	}
}
