/*
 * Holds the visual settings of one planet or star type, read from a JSON object, and records how a
 * live copy departs from the loaded one. createDiff compares every public field of a spec with the
 * base spec SpecStore holds under the same id and stores the differing values in a PlanetSpecDiff.
 * updateFromDiff writes those values back through reflection. PlanetSpecDiff keeps its values in a
 * transient map and carries them through serialization as a JSON string in j. Both directions look
 * fields up by name, so only public fields take part and diff keys must match field names exactly.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.campaign.PlanetSpecAPI;
import com.fs.starfarer.loading.JsonHelper;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector3f;

public class PlanetSpec implements Cloneable, PlanetSpecAPI, DoNotObfuscate {
	
	/**
	 * Maps PlanetSpec field names to values that differ from the base spec; a key holding null
	 * means the field was null, which is not the same as a missing key.
	 */
	public static class PlanetSpecDiff implements DoNotObfuscate {
		/**
		 * Transient, so serialization skips it; writeReplace and readResolve carry its contents
		 * through j instead.
		 */
		public transient Map<String, Object> data = new HashMap<String, Object>();
		// JSON form of data, only set while serialized
		private String j = null;
		
		/**
		 * Runs after deserialization, when data is null because it is transient, so a fresh map is
		 * built from j. JSON arrays become Colors through JsonHelper.getColor, numbers become Floats,
		 * and Boolean and String values are copied as they are; values of any other type get no entry.
		 */
		protected Object readResolve() throws JSONException {
			data = new HashMap<String, Object>();
			if (j != null) {
				JSONObject json = new JSONObject(j);
				String[] keys = JSONObject.getNames(json);
				if (keys != null) {
					for (String key : keys) {
						Object obj = json.get(key);
						// The string "null" is the marker writeReplace writes for a null entry, so
						// a String field whose value is literally "null" also reads back as null.
						if (obj != null && !obj.equals("null")) {
							if (obj instanceof JSONArray) {
								Color color = JsonHelper.getColor(json, key);
								data.put(key, color);
							} else {
								if (obj instanceof Number) {
									data.put(key, ((Number) obj).floatValue());
								} else if (obj instanceof Boolean) {
									data.put(key, (Boolean) obj);
								} else if (obj instanceof String) {
									data.put(key, obj);
								}
							}
						} else {
							data.put(key, null);
						}
					}
				}
				// Cleared once the map is rebuilt, so the text is not kept next to the live data.
				j = null;
			}
			return this;
		}
		
		/**
		 * Runs before serialization: encodes every entry of data as JSON, keeps the text in j and
		 * returns this object to be written. Nulls are written as the string "null" because
		 * putting a null into a JSONObject removes the key, which would lose the entry.
		 */
		protected Object writeReplace() throws JSONException {
			JSONObject json = new JSONObject();
			Set<String> keys = data.keySet();
			for (String key : keys) {
				Object obj = data.get(key);
				
				if (obj == null) {
					json.put(key, "null");
					continue;
				}
				
				// Must be written in the form JsonHelper.getColor reads, which readResolve
				// recognizes as a JSONArray.
				if (obj instanceof Color) {
					JsonHelper.putColor(json, key, (Color) obj);
					continue;
				}
				if (obj instanceof Float) {
					json.put(key, ((Float) obj).floatValue());
					continue;
				}
				if (obj instanceof Boolean) {
					json.put(key, ((Boolean) obj).booleanValue());
					continue;
				}
				// Values of any other type, such as the Vector3f in lightPosition, get no JSON
				// entry.
				if (obj instanceof String) {
					json.put(key, obj);
				}
			}
			j = json.toString();
			// An empty diff leaves j null, so readResolve builds an empty map without parsing
			// anything.
			if (JSONObject.getNames(json) == null) j = null;
			return this;
		}
	}
	
	/**
	 * Visits every public field of curr and compares it with the stored spec for planetId. For
	 * example, a stored tilt of 0 and a current tilt of 15 gives the entry tilt mapped to 15f;
	 * unchanged fields get no entry.
	 */
	public static PlanetSpecDiff createDiff(String planetId, PlanetSpec curr) 
								throws IllegalArgumentException, IllegalAccessException, 
								NoSuchFieldException, SecurityException {
		PlanetSpecDiff diff = new PlanetSpecDiff();
		PlanetSpec base = SpecStore.getSpec(PlanetSpec.class, planetId);
		// getFields returns only public fields, so a field that is not public never enters a diff.
		Field [] fields = PlanetSpec.class.getFields();
		for (Field f : fields) {
			checkField(curr, base, diff, f.getName());
		}
		return diff;
	}
	
	/**
	 * Fields without an entry keep whatever value curr already has, so the diff only restores the
	 * recorded changes.
	 */
	public static void updateFromDiff(PlanetSpec curr, PlanetSpecDiff diff) 
									throws IllegalArgumentException, 
									IllegalAccessException, 
									NoSuchFieldException, SecurityException {
		Set<String> keys = diff.data.keySet();
		for (String key : keys) {
			setField(curr, diff, key);
		}
	}
	
	// records the field's current value in the diff when it differs from the base spec
	public static void checkField(PlanetSpec curr, PlanetSpec base, PlanetSpecDiff diff, String field) 
					throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, SecurityException {
		Object baseObj = PlanetSpec.class.getField(field).get(base);
		Object currObj = PlanetSpec.class.getField(field).get(curr);
		
		// same ends up true when the values differ: exactly one of them null, or both non-null and
		// not equal. Boxed floats and Colors compare by value, so 0.1f against 0.1f counts as
		// equal.
		boolean same = false;
		same |= baseObj == null && currObj != null;
		same |= baseObj != null && currObj == null;
		if (baseObj != null && currObj != null) {
			// Assigning instead of OR-ing gives the same result, because both earlier checks are
			// false when both values are non-null.
			same = !baseObj.equals(currObj);
		}
		
		if (same) {
			diff.data.put(field, currObj);
		}
	}
	
	/**
	 * containsKey, not a null check, decides whether to write, so a null entry still clears the
	 * field. Field.set unboxes Float and Boolean into primitive fields and throws
	 * IllegalArgumentException for a null or wrongly typed value there.
	 */
	public static void setField(PlanetSpec curr, PlanetSpecDiff diff, String field) 
		throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, SecurityException {
		if (!diff.data.containsKey(field)) return;
		
		Object obj = diff.data.get(field);
		PlanetSpec.class.getField(field).set(curr, obj);
	}
	
	
	/**
	 * Shallow copy except lightPosition, which is copied because Vector3f is mutable and would
	 * otherwise be shared by both specs; Colors and Strings are immutable. The null return is
	 * unreachable while the class implements Cloneable.
	 */
	@Override
	public PlanetSpec clone() {
		try {
			PlanetSpec res = (PlanetSpec) super.clone();
			res.lightPosition = new Vector3f(lightPosition);
			return res;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	/**
	 * The only constructor assigns every field, so these initializers are always replaced; the
	 * defaults that hold are those passed to its opt calls.
	 */
	public float tilt = 0f;
	public float pitch = 0f;
	public float rotation = 0f;
	public Color planetColor = Color.white;
	
	public float cloudRotation = 0f;
	
	public float atmosphereThickness = 0.1f;
	public float atmosphereThicknessMin = 10f;
	
	public Color atmosphereColor = Color.white;
	public Color cloudColor = Color.white;
	public Color iconColor = Color.white;

	
	public String texture;
	public String descriptionId;
	public String cloudTexture;
	public String iconTexture;
	public String starscapeIcon = null;
	public String glowTexture;
	
	public String coronaTexture;
	public Color coronaColor;
	public Color glowColor = Color.white;
	/**
	 * The constructor's default for this is false, not the true shown here.
	 */
	public boolean useReverseLightForGlow = true;
	public float coronaSize;
	
	public boolean isStar = false;
	public boolean isBlackHole = false;
	public boolean isNebulaCenter = false;
	
	public float scaleMultMapIcon = 1f;
	public float scaleMultStarscapeIcon = 1f;
	
	public Vector3f lightPosition;
	public float cloudAlpha = 255f;
	
	public String planetType;
	public String name;
	public String aOrAn;
	
	public boolean isGasGiant = false;
	public boolean isPulsar = false;

	
	/**
	 * Numbers are read as doubles and narrowed to float. texture and icon use getString, so a
	 * missing one throws JSONException; descriptionId falls back to planetType and coronaTexture
	 * to the default_sun_halo sprite from settings.
	 */
	public PlanetSpec(String planetType, JSONObject data) throws JSONException {
		this.planetType = planetType;
		name = data.optString("name", "未知");
		aOrAn = data.optString("aOrAn", "a");
		tilt = (float) data.optDouble("tilt", 0);
		pitch = (float) data.optDouble("pitch", 0);
		rotation = (float) data.optDouble("rotation", 0);
		cloudRotation = (float) data.optDouble("cloudRotation", 0);
		cloudAlpha = (float) data.optDouble("cloudAlpha", 255);
		atmosphereThickness = (float) data.optDouble("atmosphereThickness", 0.1f);
		atmosphereThicknessMin = (float) data.optDouble("atmosphereThicknessMin", 10f);
		planetColor = JsonHelper.getColor(data, "planetColor");
		iconColor = JsonHelper.getColor(data, "iconColor");
		atmosphereColor = JsonHelper.getColor(data, "atmosphereColor");
		cloudColor = JsonHelper.getColor(data, "cloudColor");
			
		lightPosition = JsonHelper.optVector3f(data, "lightPosition");
		
		texture = data.getString("texture");
		cloudTexture = data.optString("cloudTexture", null);
		descriptionId = data.optString("descriptionId", planetType);
		
		iconTexture = data.getString("icon");
		
		isStar = data.optBoolean("isStar", false);
		coronaTexture = data.optString("starCoronaSprite", StarfarerSettings.getSpriteName("planets", "default_sun_halo"));
		coronaColor = JsonHelper.getColor(data, "starCoronaColor");
		coronaSize = (float) data.optDouble("starCoronaSizeMult", 0);
		
		isGasGiant = data.optBoolean("isGasGiant", false);
		isPulsar = data.optBoolean("isPulsar", false);
		isBlackHole = data.optBoolean("isBlackHole", false);
		isNebulaCenter = data.optBoolean("isNebulaCenter", false);
		
		scaleMultMapIcon = (float) data.optDouble("scaleMultMapIcon", 1);
		scaleMultStarscapeIcon = (float) data.optDouble("scaleMultStarscapeIcon", 1);
		starscapeIcon = data.optString("starscapeIcon", null);
		
		glowTexture = data.optString("glowTexture", null);
		glowColor = JsonHelper.getColor(data, "glowColor");
		useReverseLightForGlow = data.optBoolean("useReverseLightForGlow", false);

	}
	
	/**
	 * These accessors read and write the same public fields createDiff compares, so a change made
	 * through a setter after loading shows up in the next diff.
	 */
	public boolean isPulsar() {
		return isPulsar;
	}

	public void setPulsar(boolean isPulsar) {
		this.isPulsar = isPulsar;
	}

	public String getStarscapeIcon() {
		return starscapeIcon;
	}

	public void setStarscapeIcon(String starscapeIcon) {
		this.starscapeIcon = starscapeIcon;
	}

	public boolean isBlackHole() {
		return isBlackHole;
	}

	public void setBlackHole(boolean isBlackHole) {
		this.isBlackHole = isBlackHole;
	}

	public boolean isNebulaCenter() {
		return isNebulaCenter;
	}

	public void setNebulaCenter(boolean isNebulaCenter) {
		this.isNebulaCenter = isNebulaCenter;
	}

	public float getScaleMultMapIcon() {
		return scaleMultMapIcon;
	}

	public void setScaleMultMapIcon(float scaleMultMapIcon) {
		this.scaleMultMapIcon = scaleMultMapIcon;
	}

	public float getScaleMultStarscapeIcon() {
		return scaleMultStarscapeIcon;
	}

	public void setScaleMultStarscapeIcon(float scaleMultStarscapeIcon) {
		this.scaleMultStarscapeIcon = scaleMultStarscapeIcon;
	}

	public String getAOrAn() {
		return aOrAn;
	}

	public String getDescriptionId() {
		return descriptionId;
	}

	public void setDescriptionId(String descriptionId) {
		this.descriptionId = descriptionId;
	}

	public String getGlowTexture() {
		return glowTexture;
	}

	public void setGlowTexture(String glowTexture) {
		this.glowTexture = glowTexture;
	}

	public Color getGlowColor() {
		return glowColor;
	}

	public void setGlowColor(Color glowColor) {
		this.glowColor = glowColor;
	}

	public boolean isUseReverseLightForGlow() {
		return useReverseLightForGlow;
	}

	public void setUseReverseLightForGlow(boolean useReverseLightForGlow) {
		this.useReverseLightForGlow = useReverseLightForGlow;
	}

	public void setTexture(String texture) {
		this.texture = texture;
	}

	public void setCloudTexture(String cloudTexture) {
		this.cloudTexture = cloudTexture;
	}

	public float getCoronaSize() {
		return coronaSize;
	}

	public void setCoronaSize(float coronaSize) {
		this.coronaSize = coronaSize;
	}

	public String getCoronaTexture() {
		return coronaTexture;
	}

	public void setCoronaTexture(String coronaTexture) {
		this.coronaTexture = coronaTexture;
	}

	public Color getCoronaColor() {
		return coronaColor;
	}

	public void setCoronaColor(Color coronaColor) {
		this.coronaColor = coronaColor;
	}

	public boolean isGasGiant() {
		return isGasGiant;
	}

	public void setGasGiant(boolean isGasGiant) {
		this.isGasGiant = isGasGiant;
	}

	public String getName() {
		return name;
	}

	public float getTilt() {
		return tilt;
	}

	public float getPitch() {
		return pitch;
	}

	public float getRotation() {
		return rotation;
	}

	public Color getPlanetColor() {
		return planetColor;
	}

	public float getAtmosphereThickness() {
		return atmosphereThickness;
	}

	public Color getAtmosphereColor() {
		return atmosphereColor;
	}

	public String getTexture() {
		return texture;
	}
	
	
	public String getIconTexture() {
		return iconTexture;
	}

	public boolean isStar() {
		return isStar;
	}

	public String getPlanetType() {
		return planetType;
	}

	public float getAtmosphereThicknessMin() {
		return atmosphereThicknessMin;
	}
	
	/**
	 * Returns the spec's own vector, not a copy, so changing it changes this spec.
	 */
	public Vector3f getLightPosition() {
		return lightPosition;
	}

	public String getCloudTexture() {
		return cloudTexture;
	}

	public float getCloudRotation() {
		return cloudRotation;
	}

	public Color getIconColor() {
		return iconColor;
	}

	public Color getCloudColor() {
		return cloudColor;
	}

	public void setTilt(float tilt) {
		this.tilt = tilt;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public void setPlanetColor(Color planetColor) {
		this.planetColor = planetColor;
	}

	public void setCloudRotation(float cloudRotation) {
		this.cloudRotation = cloudRotation;
	}

	public void setAtmosphereThickness(float atmosphereThickness) {
		this.atmosphereThickness = atmosphereThickness;
	}

	public void setAtmosphereThicknessMin(float atmosphereThicknessMin) {
		this.atmosphereThicknessMin = atmosphereThicknessMin;
	}

	public void setAtmosphereColor(Color atmosphereColor) {
		this.atmosphereColor = atmosphereColor;
	}

	public void setCloudColor(Color cloudColor) {
		this.cloudColor = cloudColor;
	}

	public void setIconColor(Color iconColor) {
		this.iconColor = iconColor;
	}

}
