/*
 * Keeps a static map of ship hull variants by id, and falls back to the campaign's saved variants
 * for ids not in the map. Mission variant files are loaded into the map from the save directory.
 * Saving puts a clone in the map and writes it as a .variant JSON file. Stock variants are
 * protected from removal, and deletion clears map entries and their files.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.missions.Mission;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class VariantRegistry {

    private static Logger log = Logger.getLogger(VariantRegistry.class);

    /**
     * Keyed by getHullVariantId; every insert goes through putVariant, which refuses an existing
     * id unless overwrite is set.
     */
    private static Map<String, HullVariantSpec> variants= new HashMap<String,HullVariantSpec>();

	/**
	 * Returns a fresh list, so callers can change the registry while iterating over it.
	 */
	public static List<String> getVariantIds() {
		return new ArrayList<String>(variants.keySet());
	}

	public static void clear() {
        variants.clear();
    }

	public static void addVariant(HullVariantSpec variant) {
        putVariant(variant, false);
    }

    public static void putVariant(HullVariantSpec variant, boolean overwrite) {
        String hullVariantId = variant.getHullVariantId();
        if (variants.containsKey(hullVariantId) && !overwrite) {
            String err = String.format("Ship hull variant [%s] already exists", hullVariantId);
            throw new RuntimeException(err);
        }
        variants.put(hullVariantId, variant);
        // the spec store answers for the same variants (fleet members and wings look them up there)
        SpecStore.putSpec(HullVariantSpec.class, hullVariantId, variant);
    }

	/**
	 * Only the map entry is removed and no file is touched, unlike deleteVariant.
	 */
	public static void removeVariant(String id) {
		if (!hasVariant(id)) return;

		// stock and empty hull variants are never removed
		HullVariantSpec spec = getVariant(id);
		if (spec == null || spec.isStockVariant() || spec.isEmptyHullVariant()) return;

		variants.remove(id);
		SpecStore.removeSpec(HullVariantSpec.class, id);
	}

	/**
	 * Map entries win; otherwise CampaignEngine.getSavedVariant is tried, and a null result there
	 * throws. hasVariant checks the map only, so getVariant can succeed for an id where hasVariant
	 * is false.
	 */
	public static HullVariantSpec getVariant(String id) {
        if (!variants.containsKey(id)) {
            HullVariantSpec spec = CampaignEngine.getInstance().getSavedVariant(id);
            if (spec == null) {
                String err = String.format("Ship hull variant [%s] not found!", id);
                throw new RuntimeException(err);
            }
            return spec;
        }
        return variants.get(id);
    }

	public static boolean hasVariant(String id) {
        return variants.containsKey(id);
    }

	/**
	 * Reads .variant files first from missions/variants and then from each mission's own folder.
	 * An id that is already registered is skipped, so the first file for an id wins and earlier
	 * entries are never replaced. A file that fails to parse or build is logged and skipped
	 * without stopping the load.
	 */
	public static void loadMissionVariants() throws IOException, JSONException {
        log.info("Loading mission-specific ship designs");
        for (String variantFile : LoadingUtils.listResourcesInDir(StarfarerSettings.getSaveDirectory() + "/missions/variants", "variant")) {
            log.info("Loading variant [" + variantFile + "]");
            try {
                JSONObject json = LoadingUtils.loadJson(variantFile);
                if (hasVariant(json.getString("variantId"))) continue;

                HullVariantSpec spec = new HullVariantSpec(json);
                spec.setSource(VariantSource.MISSION_DESIGN);
                putVariant(spec, false);
            } catch (Exception e) {
                log.warn(e.getMessage(), e);
            }
        }

        for (Mission m : SpecStore.getMissions()) {
            log.info("Loading saved variants for mission " + m.getId());
            String missionVariantPath = StarfarerSettings.getSaveDirectory() + "/missions/";
            missionVariantPath += m.getId();
            for (String variantFile : LoadingUtils.listResourcesInDir(missionVariantPath, "variant")) {
                log.info("Loading variant [" + variantFile + "]");
                try {
                    JSONObject json = LoadingUtils.loadJson(variantFile);
                    if (hasVariant(json.getString("variantId"))) continue;

                    HullVariantSpec spec = new HullVariantSpec(json);
                    spec.setSource(VariantSource.MISSION_SAVE);
                    spec.setSourceDetail(m.getId());
                    putVariant(spec, false);
                } catch (Exception e) {
                    log.warn(e.getMessage(), e);
                }
            }
        }
    }

	public static String getMissionVariantId(Mission mission, int index) {
        if (mission == null) return "invalid variant id that won't be found and therefore won't get used";
        // Mission "m1" with index 3 gives "mission_m1_ship_3"; deleteMissionVariants relies on
        // this pattern for indices 0 to 99.
        return "mission_" + mission.getId() + "_ship_" + index;
    }

	/**
	 * Works on a clone, so the caller's spec is left as is. With a mission, the id becomes that
	 * mission's slot id. Without a mission and not referenceOnly, it gets a new missions_common id
	 * built from the hull id and Misc.genUID. With neither, the clone keeps its id and source. The
	 * clone replaces any map entry with that id and is then written as indented JSON. Write errors
	 * are only logged, so the map entry stays even when no file is written.
	 */
	public static HullVariantSpec saveMissionVariant(HullVariantSpec spec, Mission mission, int index, boolean referenceOnly) {
        spec = spec.clone();
        if (mission != null) {
            String id = getMissionVariantId(mission, index);
            spec.setHullVariantId(id);
            spec.setSource(VariantSource.MISSION_SAVE);
        } else if (!referenceOnly) {
            String id = "missions_common_" + spec.getHullSpec().getHullId() + "_" + Misc.genUID();
            spec.setHullVariantId(id);
            spec.setSource(VariantSource.MISSION_DESIGN);
        }
        putVariant(spec, true);
        try {
            String json = spec.toJSONObject().toString(4);

            String filename;
            if (mission != null) {
                filename = StarfarerSettings.getSaveDirectory() + "/missions/" + mission.getId() + "/" + spec.getHullVariantId() + ".variant";
            } else {
                filename = StarfarerSettings.getSaveDirectory() + "/missions/variants/" + spec.getHullVariantId() + ".variant";
            }

            LoadingUtils.writeText(json, filename, true);

        } catch (JSONException e1) {
            log.error(e1.getMessage(), e1);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }

        return spec;

    }

	/**
	 * Marks both the caller's spec and its clone as STOCK, registers the clone over any existing
	 * entry, and writes it to filename, replacing an existing file. Errors are only logged.
	 */
	public static void saveStockVariant(HullVariantSpec spec, String filename) {
        HullVariantSpec copy = spec.clone();
        copy.setSource(VariantSource.STOCK);
        spec.setSource(VariantSource.STOCK);
        putVariant(copy, true);

        try {
            JSONObject json = copy.toJSONObject();
            String output = json.toString(4);
            LoadingUtils.writeText(output, filename, true);
        } catch (JSONException ex) {
            log.error(ex.getMessage(), ex);
        } catch (IOException ex) {
            log.error(ex.getMessage(), ex);
        }
    }

	/**
	 * Deletes writable .variant files in the mission's save folder, then drops the registry ids
	 * for slots 0 to 99; removeVariant keeps stock and empty-hull variants. An absent,
	 * non-directory or unwritable folder returns early, before the registry cleanup.
	 */
	public static void deleteMissionVariants(Mission mission) {
        String missionVariantPath = StarfarerSettings.getSaveDirectory() + "/missions/";
        missionVariantPath += mission.getId();
        log.info("Looking in " + missionVariantPath + " for mission variants to delete");
        File missionVariantFolder = new File(missionVariantPath);
        if (!missionVariantFolder.exists() || !missionVariantFolder.isDirectory() || !missionVariantFolder.canWrite())
            return;
        // only plain .variant file names, no path components
        File[] files = missionVariantFolder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.contains("..") || name.contains("/") || name.contains("\\")) return false;
                return name.endsWith(".variant");
            }
        });
        for (File f : files) {
            if (!f.exists() || !f.isFile() || !f.canWrite()) continue;
            log.info("Removing: " + f.getAbsolutePath());
            f.delete();
        }

        for (int i = 0; i < 100; i++) {
            String id = getMissionVariantId(mission, i);
            removeVariant(id);
        }
    }

	public static void deleteVariant(String id) {
        // Ids with path parts are ignored because the id becomes part of the file path below.
        // Stock variants stay, but empty-hull variants, which removeVariant keeps, are removed
        // here. The file is looked for only in missions/variants.
        if (id.contains("..") || id.contains("/") || id.contains("\\")) return;
        if (!hasVariant(id)) return;

        HullVariantSpec spec = getVariant(id);
        if (spec == null || spec.isStockVariant()) return;
        variants.remove(id);
        SpecStore.removeSpec(HullVariantSpec.class, id);

        String path = StarfarerSettings.getSaveDirectory() + "/missions/variants/" + id + ".variant";
        File f = new File(path);
        if (f.exists() && f.isFile() && f.canWrite()) {
            f.delete();
        }
    }
}
