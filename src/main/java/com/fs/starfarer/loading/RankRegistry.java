/*
 * Maps rank ids and post ids to display names, filled once from the "ranks" and "posts" sections
 * of a JSON object. Lookups return null for unknown ids.
 */
package com.fs.starfarer.loading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Specifies possible ranks, posts in-game. */
public class RankRegistry {

	private Map<String, String> ranks = new HashMap<String, String>();
	private Map<String, String> posts = new HashMap<String, String>();
	
	/**
	 * An empty registry, in which every getRank and getPost call returns null.
	 */
	public RankRegistry() {
		super();
	}
	
	
	public RankRegistry(JSONObject json) throws JSONException {
		// Either section may be missing, and its map then stays empty.
		if (json.has("ranks")) {
			loadEntries(json.getJSONObject("ranks"), ranks);
		}
		if (json.has("posts")) {
			loadEntries(json.getJSONObject("posts"), posts);
		}
	}
	
	private void loadEntries(JSONObject json, Map<String, String> map) throws JSONException {
		JSONArray names = json.names();
		// JSONObject.names() returns null for an object with no keys, hence the early return.
		if (names == null) return;
		for (int i = 0; i < names.length(); i++) {
			String id = names.getString(i);
			// Each entry must be an object with a "name" string; for example
			// {"cpt":{"name":"Captain"}} stores cpt → Captain, and any other shape throws
			// JSONException.
			String name = json.getJSONObject(id).getString("name");
			map.put(id, name);
		}
	}
	
	public String getRank(String id) {
		return ranks.get(id);
	}
	
	public String getPost(String id) {
		return posts.get(id);
	}

}
