/*
 * A comm message, as scripts see it.
 */
package com.fs.starfarer.api.campaign.comm;

public interface CommMessageAPI {

	/** What clicking the message opens. */
	public static enum MessageClickAction {
		INTEL_TAB,
	}

	String getChannel();
	String getSubject();
	String getSound();
	void setSubject(String subject);
	void setSound(String sound);
	void setSmallIcon(String smallIcon);
	void setAddToIntelTab(boolean addToIntelTab);
}
