/*
 * The codex's contents, read from SpecStore: a root category holding one category per kind of spec
 * (ships, weapons, fighter wings, hull mods, commodities), one entry per spec with the spec as its
 * data, and on the ships, weapons and wings categories the filters the codex dialog shows as
 * toggles: hull size; weapon size (priority 0) and weapon type (priority 1); wing role.
 */
package com.fs.starfarer.codex;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.VariantRegistry;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.WeaponSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CodexData {

	/**
	 * Matches entries whose spec has the given value as its hull size, weapon size or type, or wing
	 * role.
	 */
	public static class SpecValueFilter extends CodexFilter {
		private final Object value;

		public SpecValueFilter(Object value, int priority) {
			super(value.toString(), true, priority);
			this.value = value;
		}

		public boolean matches(CodexItem item) {
			if (!(item instanceof CodexEntry)) return false;
			return getValues(((CodexEntry) item).getData()).contains(value);
		}
	}

	private static List<Object> getValues(Object spec) {
		List<Object> result = new ArrayList<Object>();
		if (spec instanceof HullSpec) {
			result.add(((HullSpec) spec).getHullSize());
		} else if (spec instanceof WeaponSpec) {
			result.add(((WeaponSpec) spec).getSize());
			result.add(((WeaponSpec) spec).getType());
		} else if (spec instanceof FighterWingSpec) {
			result.add(((FighterWingSpec) spec).getRole());
		}
		return result;
	}

	public static CodexCategory createRoot() {
		CodexCategory root = new CodexCategory("Codex");

		CodexCategory ships = new CodexCategory("Ships");
		for (HullSpec spec : sorted(SpecStore.getAllSpecs(HullSpec.class))) {
			// fighters are listed with their wings, and D-hulls (damaged copies) not at all
			if (spec.getHullSize() == ShipAPI.HullSize.FIGHTER || spec.isDHullOldMethod()) continue;
			ships.addEntry(new CodexEntry(spec.getHullId(), "Ship", spec.getHullNameWithDashClass(), spec.getHullName(), spec));
		}
		addFilters(ships, 0, 0);
		root.addSubcategory(ships);

		CodexCategory weapons = new CodexCategory("Weapons");
		for (WeaponSpec spec : sorted(SpecStore.getAllSpecs(WeaponSpec.class))) {
			weapons.addEntry(new CodexEntry(spec.getWeaponId(), "Weapon", spec.getWeaponName(), spec.getWeaponName(), spec));
		}
		addFilters(weapons, 0, 1);
		root.addSubcategory(weapons);

		CodexCategory wings = new CodexCategory("Fighter wings");
		for (FighterWingSpec spec : sorted(SpecStore.getAllSpecs(FighterWingSpec.class))) {
			String name = VariantRegistry.getVariant(spec.getVariantId()).getHullSpec().getHullName() + " wing";
			wings.addEntry(new CodexEntry(spec.getId(), "Fighter wing", name, name, spec));
		}
		addFilters(wings, 0, 0);
		root.addSubcategory(wings);

		CodexCategory mods = new CodexCategory("Hull mods");
		for (HullModSpec spec : sorted(SpecStore.getAllSpecs(HullModSpec.class))) {
			if (spec.isHiddenEverywhere()) continue;
			mods.addEntry(new CodexEntry(spec.getId(), "Hull mod", spec.getDisplayName(), spec.getDisplayName(), spec));
		}
		root.addSubcategory(mods);

		CodexCategory commodities = new CodexCategory("Commodities");
		for (CommoditySpec spec : sorted(SpecStore.getAllSpecs(CommoditySpec.class))) {
			commodities.addEntry(new CodexEntry(spec.getId(), "Commodity", spec.getName(), spec.getName(), spec));
		}
		root.addSubcategory(commodities);
		return root;
	}

	/**
	 * One filter per value the category's entries have, in the order the values first occur;
	 * the first value of each spec gets firstPriority, the second one secondPriority.
	 */
	private static void addFilters(CodexCategory category, int firstPriority, int secondPriority) {
		Set<Object> first = new LinkedHashSet<Object>();
		Set<Object> second = new LinkedHashSet<Object>();
		for (CodexEntry entry : category.getEntries()) {
			List<Object> values = getValues(entry.getData());
			if (values.size() > 0 && values.get(0) != null) first.add(values.get(0));
			if (values.size() > 1 && values.get(1) != null) second.add(values.get(1));
		}
		for (Object value : first) category.addFilter(new SpecValueFilter(value, firstPriority));
		for (Object value : second) category.addFilter(new SpecValueFilter(value, secondPriority));
	}

	/**
	 * The entry whose data is the given spec, searched through the whole tree; null if none.
	 */
	public static CodexEntry findEntry(CodexCategory category, Object spec) {
		for (CodexEntry entry : category.getEntries()) {
			if (entry.getData() == spec) return entry;
		}
		for (CodexCategory sub : category.getSubcategories()) {
			CodexEntry entry = findEntry(sub, spec);
			if (entry != null) return entry;
		}
		return null;
	}

	private static <T> List<T> sorted(java.util.Collection<T> specs) {
		List<T> result = new ArrayList<T>(specs);
		Collections.sort(result, new Comparator<T>() {
			public int compare(T a, T b) {
				return getId(a).compareTo(getId(b));
			}
		});
		return result;
	}

	private static String getId(Object spec) {
		if (spec instanceof HullSpec) return ((HullSpec) spec).getHullId();
		if (spec instanceof WeaponSpec) return ((WeaponSpec) spec).getWeaponId();
		if (spec instanceof FighterWingSpec) return ((FighterWingSpec) spec).getId();
		if (spec instanceof HullModSpec) return ((HullModSpec) spec).getId();
		return ((CommoditySpec) spec).getId();
	}
}
