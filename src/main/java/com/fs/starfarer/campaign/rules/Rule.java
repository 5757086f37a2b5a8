/*
 * One row of data/campaign/rules.csv: a trigger, condition lines that must all hold, script lines
 * run when the rule fires, a text and options ("id:text" one a line). Its score is the sum of its
 * conditions' scores (1 each unless a line ends in score:N).
 */
package com.fs.starfarer.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.rules.RuleAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Rule implements RuleAPI {
	private String id;
	private String trigger;
	private List<RuleExpression> conditions = new ArrayList<RuleExpression>();
	private List<RuleExpression> script = new ArrayList<RuleExpression>();
	private String text;
	private Map<String, String> options = new LinkedHashMap<String, String>();
	private int score = 0;

	public Rule(JSONObject row) {
		id = row.optString("id");
		trigger = row.optString("trigger").trim();
		for (String line : lines(row.optString("conditions"))) {
			RuleExpression condition = new RuleExpression(line);
			conditions.add(condition);
			score += condition.getScore();
		}
		for (String line : lines(row.optString("script"))) {
			script.add(new RuleExpression(line));
		}
		text = row.optString("text").trim();
		for (String line : lines(row.optString("options"))) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				options.put(line, line);
			} else {
				options.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
		}
	}

	/** The non-blank lines of a cell, trimmed; lines starting with # are comments. */
	private static List<String> lines(String cell) {
		List<String> result = new ArrayList<String>();
		for (String line : cell.split("\n")) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			result.add(line);
		}
		return result;
	}

	public boolean matches(String trigger, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		if (!this.trigger.equals(trigger)) return false;
		for (RuleExpression condition : conditions) {
			if (!condition.isTrueFor(id, dialog, memoryMap)) return false;
		}
		return true;
	}

	public void runScript(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		for (RuleExpression line : script) {
			line.execute(id, dialog, memoryMap);
		}
	}

	public String getId() {
		return id;
	}

	public String getTrigger() {
		return trigger;
	}

	public String getText() {
		return text;
	}

	public Map<String, String> getOptions() {
		return options;
	}

	public int getScore() {
		return score;
	}
}
