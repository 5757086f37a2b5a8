/*
 * Mutable record of one event report: its type, stage, probability, relationship, channel and
 * display texts, plus an optional tag set. Setters fill it, and the getters serve ReportAPI
 * callers. The tag set is allocated only on the first addTag, and removeTag drops it again once
 * the last tag is gone.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.events.ReportAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class EventReport implements ReportAPI {
	public enum Relationship {
		UNSET,
		SELF,
		NEUTRAL,
		FRIENDLY,
		HOSTILE,
	}
	
	private String eventType;
	private String eventStage;
	private float probability;
	/**
	 * Stays null, not UNSET, until setRelationship is called.
	 */
	private Relationship relationship;
	private String channel;
	private String subject;
	private String summary;
	private String assessment;
	private String image;
	private String icon;
	private String sound;
	/**
	 * Null means no tags, so every tag method checks for null before it uses the set.
	 */
	private Set<String> tags = null;
	
	public boolean hasTag(String tag) {
		if (tags == null) return false;
		return tags.contains(tag);
	}
	public void addTag(String tag) {
		if (tags == null) {
			tags = new HashSet<String>();
		}
		tags.add(tag);
	}
	public void removeTag(String tag) {
		if (tags == null) return;
		tags.remove(tag);
		if (tags.isEmpty()) {
			// Returns the report to its unallocated state. clearTags does not do this, so an
			// emptied report may hold either null or an empty set.
			tags = null;
		}
	}
	public Collection<String> getTags() {
		// With no tags, each call gets a new empty list, so adding to it changes nothing.
		// Otherwise the live set is returned, and changes made through it alter this report's
		// tags.
		if (tags == null) return new ArrayList<String>();
		return tags;
	}
	public void clearTags() {
		// Empties the set but keeps it allocated, unlike removeTag.
		if (tags != null) tags.clear();
	}
	
	
	public String getEventType() {
		return eventType;
	}
	public String getEventStage() {
		return eventStage;
	}
	public float getProbability() {
		return probability;
	}
	public Relationship getRelationship() {
		return relationship;
	}
	public String getChannel() {
		return channel;
	}
	public String getSubject() {
		return subject;
	}
	public String getSummary() {
		return summary;
	}
	public String getAssessment() {
		return assessment;
	}
	public String getImage() {
		return image;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public void setEventStage(String eventStage) {
		this.eventStage = eventStage;
	}
	public void setProbability(float probability) {
		this.probability = probability;
	}
	public void setRelationship(Relationship relationship) {
		this.relationship = relationship;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setAssessment(String assessment) {
		this.assessment = assessment;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getSound() {
		return sound;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
}
