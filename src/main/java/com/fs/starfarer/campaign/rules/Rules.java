/*
 * The interaction rules (trigger, conditions, script, text, options) that drive campaign dialogs,
 * read from data/campaign/rules.csv (merged from every source like other CSVs, keyed by id) the
 * first time they are asked for. The rules matching a trigger are those whose conditions all hold;
 * the highest score wins, and of equal scores the one first in the file.
 */
package com.fs.starfarer.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.rules.RuleAPI;
import com.fs.starfarer.loading.LoadingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class Rules {
	public static final String RULES_PATH = "data/campaign/rules.csv";

	private static List<Rule> rules = null;

	/** Reads the rules file again from the resource loader's current search paths. */
	public static void load() {
		List<Rule> loaded = new ArrayList<Rule>();
		try {
			JSONArray rows = LoadingUtils.loadCsv("id", RULES_PATH);
			for (int i = 0; i < rows.length(); i++) {
				loaded.add(new Rule(rows.getJSONObject(i)));
			}
		} catch (Exception e) {
			throw new RuntimeException("Could not load [" + RULES_PATH + "]", e);
		}
		rules = loaded;
	}

	/** The best-scoring rule of the set for the trigger; null when none matches. */
	public static RuleAPI getBestMatching(String ruleSetId, String trigger, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		List<RuleAPI> all = getAllMatching(ruleSetId, trigger, dialog, memoryMap);
		return all.isEmpty() ? null : all.get(0);
	}

	/** The matching rules, best score first. The table is one rule set, whatever ruleSetId names. */
	public static List<RuleAPI> getAllMatching(String ruleSetId, String trigger, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		if (rules == null) load();
		List<Rule> matching = new ArrayList<Rule>();
		for (Rule rule : rules) {
			if (rule.matches(trigger, dialog, memoryMap)) matching.add(rule);
		}
		Collections.sort(matching, new Comparator<Rule>() {
			public int compare(Rule o1, Rule o2) {
				return o2.getScore() - o1.getScore();
			}
		});
		return new ArrayList<RuleAPI>(matching);
	}
}
