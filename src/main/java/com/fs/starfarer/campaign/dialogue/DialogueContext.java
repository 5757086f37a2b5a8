/*
 * What a dialogue tree talks with: the text provider that gives each node's text by node id.
 * load() reads the texts from data/strings/dialogue.json (merged from every source).
 */
package com.fs.starfarer.campaign.dialogue;

import com.fs.starfarer.loading.LoadingUtils;

import org.json.JSONObject;

public class DialogueContext {
	public static interface TextProvider {
		String getText(String id);
	}

	public static final String TEXTS_PATH = "data/strings/dialogue.json";

	private TextProvider textProvider;

	public DialogueContext(TextProvider textProvider) {
		this.textProvider = textProvider;
	}

	public TextProvider getTextProvider() {
		return textProvider;
	}

	public static DialogueContext load() {
		try {
			final JSONObject texts = LoadingUtils.loadMergedJson(TEXTS_PATH);
			return new DialogueContext(new TextProvider() {
				public String getText(String id) {
					return texts.optString(id, id);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException("Could not load [" + TEXTS_PATH + "]", e);
		}
	}
}
