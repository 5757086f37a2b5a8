/*
 * One engine of a hull or missile: where it sits, its flame size and angle, and its look, either a
 * built-in style or a custom style spec.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.loading.JsonHelper;

import java.awt.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class EngineSlotSpec implements Cloneable {

	public static enum EngineStyle {
		MIDLINE,
		CUSTOM,
	}

	/** A custom engine look, from data/config/engine_styles.json or inline in a slot. */
	public static class EngineStyleSpec {
		private String id;
		private Color engineColor;

		public EngineStyleSpec(JSONObject json, String id) throws JSONException {
			this.id = id;
			engineColor = JsonHelper.getColor(json, "engineColor");
		}
	}

	private SlotNode location;
	private EngineStyle style;
	private EngineStyleSpec styleSpec;
	private float width, length, angle;
	private boolean contrail;

	public EngineSlotSpec(SlotNode location, EngineStyle style, float width, float length, float angle) {
		this.location = location;
		this.style = style;
		this.width = width;
		this.length = length;
		this.angle = angle;
	}

	@Override
	public EngineSlotSpec clone() {
		try {
			return (EngineSlotSpec) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public EngineStyle getStyle() {
		return style;
	}

	public void setStyle(EngineStyle style) {
		this.style = style;
	}

	public void setStyleSpec(EngineStyleSpec styleSpec) {
		this.styleSpec = styleSpec;
	}

	/** Builds the slot's own style spec from an inline JSON object. */
	public void setStyleSpec(JSONObject json, String id) throws JSONException {
		this.styleSpec = new EngineStyleSpec(json, id);
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setLength(float length) {
		this.length = length;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setContrail(boolean contrail) {
		this.contrail = contrail;
	}

	/** The slot's place in the ship's frame (x along the facing). */
	public org.lwjgl.util.vector.Vector2f getLocation() {
		return location.getPosition();
	}

	public float getWidth() {
		return width;
	}

	public float getLength() {
		return length;
	}

	public float getAngle() {
		return angle;
	}

	public boolean isContrail() {
		return contrail;
	}
}
