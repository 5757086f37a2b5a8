/*
 * The sector's factions by id. It starts with the two factions the engine itself refers to,
 * "player" and "neutral".
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FactionManager implements DoNotObfuscate {
	private Map<String, Faction> factions = new LinkedHashMap<String, Faction>();

	public FactionManager() {
		addFaction(new Faction(new FactionSpec("player", "玩家")));
		addFaction(new Faction(new FactionSpec("neutral", "中立")));
	}

	/** The manager of the current campaign engine. */
	public static FactionManager getInstance() {
		return CampaignEngine.getInstance().getFactionManager();
	}

	public void addFaction(Faction faction) {
		factions.put(faction.getId(), faction);
	}

	/** Null when no faction has that id. */
	public Faction getFaction(String id) {
		return factions.get(id);
	}

	public List<FactionAPI> getAllFactions() {
		return new ArrayList<FactionAPI>(factions.values());
	}
}
