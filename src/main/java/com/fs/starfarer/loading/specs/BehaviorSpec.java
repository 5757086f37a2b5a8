/*
 * A special behaviour of a projectile or missile (proximity fuse, splitting into more shots) with
 * the behaviour's own parameters, kept as the JSON object they came in.
 */
package com.fs.starfarer.loading.specs;

import org.json.JSONObject;

public class BehaviorSpec {

	public static enum BehaviorType {
		PROXIMITY_FUSE,
		MIRV,
	}

	private BehaviorType behavior;
	private JSONObject params;
	/** The id of the projectile or missile spec the behaviour belongs to. */
	private String source;

	public BehaviorSpec(BehaviorType behavior, JSONObject params, String source) {
		this.behavior = behavior;
		this.params = params;
		this.source = source;
	}

	public BehaviorType getBehavior() {
		return behavior;
	}

	public String getSource() {
		return source;
	}

	public JSONObject getParams() {
		return params;
	}
}
