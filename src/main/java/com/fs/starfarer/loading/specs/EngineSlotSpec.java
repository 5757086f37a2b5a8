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

		private Color contrailColor;

		public EngineStyleSpec(JSONObject json, String id) throws JSONException {
			this.id = id;
			engineColor = JsonHelper.getColor(json, "engineColor");
			contrailColor = json.has("contrailColor") ? JsonHelper.getColor(json, "contrailColor") : engineColor;
		}

		public EngineStyleSpec(String id, Color engineColor, Color contrailColor) {
			this.id = id;
			this.engineColor = engineColor;
			this.contrailColor = contrailColor;
		}

		public Color getColor() {
			return engineColor;
		}

		public Color getContrailColor() {
			return contrailColor;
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

	/** The default look of the midline style, for slots with no style spec of their own. */
	public static final EngineStyleSpec MIDLINE_STYLE = new EngineStyleSpec("MIDLINE", new Color(255, 145, 75), new Color(255, 145, 75, 150));

	/** The slot's look: its own style spec, or with orDefault the midline look when it has none. */
	public EngineStyleSpec getStyle(boolean orDefault) {
		if (styleSpec == null && orDefault) return MIDLINE_STYLE;
		return styleSpec;
	}

	public SlotNode getPosition() {
		return location;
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

	/** A slot without width or length puts out no flame. */
	public boolean isDisabled() {
		return width <= 0 || length <= 0;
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

	public boolean isContrail() {
		return contrail;
	}
}
