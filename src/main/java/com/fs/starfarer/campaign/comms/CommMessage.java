/*
 * A comm message: the subject, sender and channel it came on, icon and image, where it happened,
 * two text sections (summary and assessment), tags, the price updates it carries, and what
 * clicking it opens. The script set with setOnDelivery runs when the comm system delivers it.
 */
package com.fs.starfarer.campaign.comms;

import com.fs.starfarer.api.campaign.OnMessageDeliveryScript;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.util.Highlights;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Plain holder of message fields: each setter stores the reference it is given, arrays and lists
 * included, so the caller's later changes to them show through.
 */
public class CommMessage implements CommMessageAPI, DoNotObfuscate {
	/** A titled block of paragraphs with words to highlight in it. */
	public static class MessageSection implements DoNotObfuscate {
		private String title;
		private String[] highlights;
		private Color[] highlightColors;
		/**
		 * Paragraph texts; paraColors at the same index holds each one's colour, since addPara
		 * adds to both.
		 */
		private List<String> paras = new ArrayList<String>();
		private List<Color> paraColors = new ArrayList<Color>();

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setHighlights(String[] highlights) {
			this.highlights = highlights;
		}

		public void setHighlightColors(Color[] highlightColors) {
			this.highlightColors = highlightColors;
		}

		/** A paragraph in the given colour; null means the default text colour. */
		public void addPara(Color color, String text) {
			// Adding to both lists here keeps each paragraph's colour at the same index as its
			// text.
			paraColors.add(color);
			paras.add(text);
		}

		/**
		 * Returns the live list, not a copy; adding text through it leaves paraColors one entry
		 * short for that paragraph.
		 */
		public List<String> getParas() {
			return paras;
		}
	}

	/**
	 * A set, so adding the same tag twice keeps one copy.
	 */
	private Set<String> tags = new HashSet<String>();
	/**
	 * Transient, so Java serialization leaves it out and a restored message has none;
	 * CommSystem.advance then just skips the delivery script.
	 */
	private transient OnMessageDeliveryScript onDelivery;
	private Object customData;
	private List priceUpdates;
	private MessageClickAction action;
	/**
	 * Every string field starts as null and stays so until its setter runs.
	 */
	private String channel, type, shortType, smallIcon, image, marketId, subject, sender;
	private String starSystemId, locationString, sound;
	private boolean addToIntelTab = false;
	private Highlights subjectHighlights;
	/**
	 * Both sections exist from construction, so getSection1 and getSection2 never return null and
	 * callers fill them in place.
	 */
	private MessageSection section1 = new MessageSection();
	private MessageSection section2 = new MessageSection();

	public void addTag(String tag) {
		tags.add(tag);
	}

	public OnMessageDeliveryScript getOnDelivery() {
		return onDelivery;
	}

	/**
	 * CommSystem.advance runs this script before it hands the message to the campaign UI, so it
	 * must be set before that advance.
	 */
	public void setOnDelivery(OnMessageDeliveryScript onDelivery) {
		this.onDelivery = onDelivery;
	}

	public void setCustomData(Object customData) {
		this.customData = customData;
	}

	public void setPriceUpdates(List priceUpdates) {
		this.priceUpdates = priceUpdates;
	}

	public void setAction(MessageClickAction action) {
		this.action = action;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setShortType(String shortType) {
		this.shortType = shortType;
	}

	public void setSmallIcon(String smallIcon) {
		this.smallIcon = smallIcon;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setMarketId(String marketId) {
		this.marketId = marketId;
	}

	public boolean isAddToIntelTab() {
		return addToIntelTab;
	}

	public void setAddToIntelTab(boolean addToIntelTab) {
		this.addToIntelTab = addToIntelTab;
	}

	public MessageSection getSection1() {
		return section1;
	}

	public MessageSection getSection2() {
		return section2;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setSubjectHighlights(Highlights subjectHighlights) {
		this.subjectHighlights = subjectHighlights;
	}

	public void setStarSystemId(String starSystemId) {
		this.starSystemId = starSystemId;
	}

	public void setLocationString(String locationString) {
		this.locationString = locationString;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}
}
