/*
 * Defines a battle objective from JSON, with name, icon, sprite and scale, capture time and the
 * class name of its effect. All six keys are required, and getString or getDouble throws
 * JSONException when one is missing. The id is final, while the other fields can be changed later
 * through setters. getObjectiveEffect makes a new effect object on each call.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.BattleObjectiveEffect;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectiveSpec {

	private final String id;
	private String name;
	private String icon;
	private String sprite;
	private float spriteScale;
	private float captureTime;
	private String effectClass;
	
	public ObjectiveSpec(String id, JSONObject json) throws JSONException {
		this.id = id;
		name = json.getString("name");
		icon = json.getString("icon");
		sprite = json.getString("sprite");
		spriteScale = (float) json.getDouble("spriteScale");
		captureTime = (float) json.getDouble("captureTime");
		effectClass = json.getString("effectClass");
	}
	
	public String getId() {
		return id;
	}

	public float getCaptureTime() {
		return captureTime;
	}

	public void setCaptureTime(float captureTime) {
		this.captureTime = captureTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSprite() {
		return sprite;
	}

	public void setSprite(String sprite) {
		this.sprite = sprite;
	}

	public float getSpriteScale() {
		return spriteScale;
	}

	public void setSpriteScale(float spriteScale) {
		this.spriteScale = spriteScale;
	}

	public String getEffectClass() {
		return effectClass;
	}

	public void setEffectClass(String effectClass) {
		this.effectClass = effectClass;
	}

	public BattleObjectiveEffect getObjectiveEffect() {
		// effectClass can be null here only after setEffectClass(null), since the constructor
		// requires the key.
		if (effectClass == null) return null;
		
		// Unlike the other specs, this uses a direct cast rather than an instanceof check. A
		// non-null object of another type therefore throws ClassCastException instead of giving
		// null.
		return (BattleObjectiveEffect) ScriptStore.createInstance(effectClass);
	}

	
}
