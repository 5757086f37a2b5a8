/*
 * Holds the starSystemLocations object from a merged JSON file and turns its entries into 2D
 * points. load must run before getLocation, because the field is null until then.
 */
package com.fs.starfarer.loading;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

public class StarSystemLocations {

    private static JSONObject starSystemLocations;

    public static void load(String path) throws IOException, JSONException
    {
        starSystemLocations = LoadingUtils.loadMergedJson(path).getJSONObject("starSystemLocations");
    }

    public static Vector2f getLocation(String id)
    {

        // Unknown ids give null; an entry that is not an array holding two number-readable values
        // throws RuntimeException wrapping the JSONException.
        if (!starSystemLocations.has(id)) return null;

        try {
            JSONArray array = starSystemLocations.getJSONArray(id);
            Vector2f location = new Vector2f((float)array.getDouble(0), (float)array.getDouble(1));

            return location;

        } catch (JSONException ex){
            throw new RuntimeException(ex);
        }
    }
}
