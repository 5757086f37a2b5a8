/*
 * Gathers the memory scopes that rule firing reads and fires triggers against them. A token is
 * required: the faction-only constructor makes a location token at 0,0 tagged with the faction id.
 * init stores the token and owner, creates an interaction dialog for them, and then builds a map
 * from scope names to memories. fire passes that dialog, the map and a trigger to FireBest.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireBest;
import com.fs.starfarer.campaign.BaseLocation;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.ui.newui.UIPanel;

import java.util.HashMap;
import java.util.Map;

public class RuleMemoryContext {
	private UIPanel uiOwner;
	private InteractionDialogAPI dialog;
	private SectorEntityToken token;
	private Map<String, MemoryAPI> memories;
	
	public RuleMemoryContext(Faction faction, UIPanel owner) {
		BaseLocation.LocationToken loc = new BaseLocation.LocationToken(null, 0, 0);
		loc.setFaction(faction.getId());
		init(loc, owner);
	}
	
	public RuleMemoryContext(SectorEntityToken token, UIPanel owner) {
		init(token, owner);
	}
	
	private void init(SectorEntityToken token, UIPanel owner) {
		this.token = token;
		this.uiOwner = owner;
		this.dialog = InteractionDialogFactory.createDialog(token, owner);
		// Must run after the token is stored, since it reads this.token.
		buildMemories();
	}
	
	private void buildMemories() {
		memories = new HashMap<String, MemoryAPI>();
		
		MemoryAPI memory = this.token.getMemory();
		if (memory != null) {
			memories.put("local", memory);
		}
		
		if (this.token.getFaction() != null) {
			memories.put("faction", this.token.getFaction().getMemory());
		} else {
			// With no faction, a fresh memory is used so the "faction" key is always present.
			memories.put("faction", Global.getFactory().createMemory());
		}
		
		MemoryAPI globalMemory = Global.getSector().getMemory();
		memories.put("global", globalMemory);
		
		memories.put("player", Global.getSector().getCharacterData().getMemory());
		
		MarketAPI market = this.token.getMarket();
		if (market != null) memories.put("market", market.getMemory());
		
		// If local memory names a $sourceMarket id, that market's memory is added under
		// "sourceMarket". It is added only when the economy knows that id.
		if (memory.contains("$sourceMarket")) {
			String marketId = memory.getString("$sourceMarket");
			MarketAPI sourceMarket = Global.getSector().getEconomy().getMarket(marketId);
			if (sourceMarket != null) memories.put("sourceMarket", sourceMarket.getMemory());
		}
	}
	
	
	public boolean fire(String trigger) {
		return FireBest.fire(null, dialog, memories, trigger);
	}

	public UIPanel getUiOwner() {
		return uiOwner;
	}

	public SectorEntityToken getToken() {
		return token;
	}

	public Map<String, MemoryAPI> getMemories() {
		return memories;
	}

	public InteractionDialogAPI getDialog() {
		return dialog;
	}
}
