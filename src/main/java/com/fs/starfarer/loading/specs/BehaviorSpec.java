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

	public BehaviorSpec(BehaviorType behavior, JSONObject params) {
		this.behavior = behavior;
		this.params = params;
	}

	public JSONObject getParams() {
		return params;
	}
}
