/*
 * Parses CSV text into a JSONArray of row objects keyed by the header row. Quoted fields may hold
 * commas, line breaks and doubled quotes; every value is kept as a string, and empty lines are
 * skipped.
 */
package com.fs.starfarer.loading;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CsvParser {

	public static JSONArray parse(String text) throws JSONException {
		List<List<String>> lines = new ArrayList<List<String>>();
		List<String> line = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quoted) {
				if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
					field.append('"');
					i++;
				} else if (c == '"') {
					quoted = false;
				} else {
					field.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				line.add(field.toString());
				field.setLength(0);
			} else if (c == '\n') {
				line.add(field.toString());
				field.setLength(0);
				lines.add(line);
				line = new ArrayList<String>();
			} else if (c != '\r') {
				field.append(c);
			}
		}
		line.add(field.toString());
		lines.add(line);

		JSONArray result = new JSONArray();
		if (lines.isEmpty()) return result;
		List<String> header = lines.get(0);
		for (List<String> row : lines.subList(1, lines.size())) {
			if (row.size() == 1 && row.get(0).trim().isEmpty()) continue;
			JSONObject object = new JSONObject();
			for (int i = 0; i < header.size(); i++) {
				object.put(header.get(i).trim(), i < row.size() ? row.get(i) : "");
			}
			result.put(object);
		}
		return result;
	}
}
