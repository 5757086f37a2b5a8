/*
 * Defines a contact or channel from JSON. name, sound, type and shortType are required keys, and a
 * missing one throws JSONException. faction, subChannelOf, logo, icon and image are optional and
 * stay null when absent. subChannelOf, sound, type and shortType have no setters, so they keep
 * their parsed values.
 */
package com.fs.starfarer.loading.specs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactSpec {
	/**
	 * Static and mutable, so these two lists start empty and are shared by every ContactSpec
	 * rather than held per instance.
	 */
	public static List<String> idRegistry = new ArrayList<String>();
	public static List<String> entryRegistry = new ArrayList<String>();
	
	private String id;
	private String subChannelOf;
	private String name;
	private String faction;
	private String logo;
	private String icon;
	private String image;
	private String sound;
	private String type;
	private String shortType;

	public ContactSpec(String id, JSONObject json) throws JSONException {
		this.id = id;
		name = json.getString("name");
		faction = json.optString("faction", null);
		subChannelOf = json.optString("subChannelOf", null);
		logo = json.optString("logo", null);
		icon = json.optString("icon", null);
		image = json.optString("image", null);
		sound = json.getString("sound");
		type = json.getString("type");
		shortType = json.getString("shortType");
	}
	
	public String getSubChannelOf() {
		return subChannelOf;
	}

	public String getSound() {
		return sound;
	}
	
	public String getFaction() {
		return faction;
	}
	public String getType() {
		return type;
	}
	public String getShortType() {
		return shortType;
	}
	public void setFaction(String faction) {
		this.faction = faction;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
