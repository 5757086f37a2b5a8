/*
 * One kind of fleet a faction sends out at a given size: the fleet's name and how many ships of
 * each role it has, read from JSON ({"name":..., "ships":{role: count, ...}}). createFleetFromSpec
 * builds such a fleet for a faction from the variants the faction fields in those roles.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.Faction;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FleetCreationSpec {
	private final String name;
	private final Map<String, Integer> shipsByRole = new LinkedHashMap<String, Integer>();

	public FleetCreationSpec(JSONObject json) throws JSONException {
		name = json.getString("name");
		JSONObject ships = json.getJSONObject("ships");
		for (String role : ships.length() == 0 ? new String[0] : JSONObject.getNames(ships)) {
			shipsByRole.put(role, ships.getInt(role));
		}
	}

	/** A new fleet of the faction with its AI on; roles the faction has no variant for stay empty. */
	public static CampaignFleetAPI createFleetFromSpec(FleetCreationSpec spec, Faction faction) {
		CampaignFleetAPI fleet = CampaignEngine.getInstance().createEmptyFleet(faction.getId(), spec.name, true);
		for (Map.Entry<String, Integer> entry : spec.shipsByRole.entrySet()) {
			for (int i = 0; i < entry.getValue(); i++) {
				faction.pickShipAndAddToFleet(entry.getKey(), 1f, fleet);
			}
		}
		return fleet;
	}
}
