/*
 * The ship variants the player saved in the refit screen during a campaign, by variant id; kept
 * with the campaign.
 */
package com.fs.starfarer.coreui.refit.auto;

import com.fs.starfarer.loading.specs.HullVariantSpec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class SavedVariantData {
	private final Map<String, HullVariantSpec> variants = new LinkedHashMap<String, HullVariantSpec>();

	public void saveVariant(HullVariantSpec variant) {
		variants.put(variant.getHullVariantId(), variant);
	}

	/** The saved variant, or null when there is none with that id. */
	public HullVariantSpec getSavedVariant(String id) {
		return variants.get(id);
	}

	public Collection<String> getAllSavedVariantIds() {
		return new ArrayList<String>(variants.keySet());
	}
}
