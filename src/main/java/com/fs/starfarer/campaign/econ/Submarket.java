/*
 * Binds a market to a submarket spec looked up by id, a faction, and a plugin instance that
 * supplies the name, cargo, legality checks and tariff. The spec is transient, so readResolve
 * re-fetches it and resolves the faction; Java serialization calls readResolve after
 * deserializing, and the constructor calls it before creating the plugin so the spec and faction
 * exist when the plugin's init runs.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.SubmarketSpec;
import com.fs.util.DoNotObfuscate;

public class Submarket implements SubmarketAPI, DoNotObfuscate {

	/**
	 * Transient, so it is not serialized; readResolve looks it up again from specId.
	 */
	private transient SubmarketSpec spec = null;
	private Market market;
	private String specId;
	private SubmarketPlugin plugin;
	private Faction faction;

	public Submarket(Market market, String specId) {
		this.market = market;
		this.specId = specId;

		// loads the spec and resolves the faction
		readResolve();

		plugin = spec.getNewPluginInstance();
		plugin.init(this);
	}

	private void initFaction() {
		// Keeps a faction that is already set, such as one restored from a save or assigned
		// through setFaction.
		if (faction != null) return;
		// A null or empty faction id in the spec means the submarket takes its market's faction.
		if (spec.getFactionId() == null || spec.getFactionId().isEmpty()) {
			faction = market.getFaction();
		} else {
			faction = CampaignEngine.getInstance().getFaction(spec.getFactionId());
		}
		if (faction == null) {
			throw new RuntimeException("Faction with id [" + spec.getFactionId() + "] not found while instantiating" +
					" submarket with id [" + spec.getId() + "]");
		}
	}
	
	public String getName() {
		String name = plugin.getName();
		if (name != null) return name;
		return spec.getName();
	}
	
	public String getNameOneLine() {
		String name = plugin.getName();
		// The plugin's name wins over the spec name; every newline becomes a space, so
		// "Black\nMarket" reads "Black Market".
		if (name != null) return name.replaceAll("\\n", " ");
		return spec.getName().replaceAll("\\n", " ");
	}

	public String getIcon() {
		if (spec.getIcon() != null && !spec.getIcon().isEmpty()) {
			return spec.getIcon();
		}
		// With no icon in the spec, the faction spec's icon is used instead.
		return faction.getSpec().getIcon();
	}

	public Faction getFaction() {
		return faction;
	}
	public void setFaction(FactionAPI faction) {
		// The cast throws ClassCastException for any FactionAPI that is not a Faction.
		this.faction = (Faction) faction;
	}
	protected Object readResolve() {
		spec = SpecStore.getSpec(SubmarketSpec.class, specId);
		initFaction();
		return this;
	}
	public SubmarketPlugin getPlugin() {
		return plugin;
	}
	public SubmarketSpec getSpec() {
		return spec;
	}
	public Market getMarket() {
		return market;
	}
	public String getSpecId() {
		return specId;
	}

	public CargoData getCargo() {
		return (CargoData) plugin.getCargo();
	}
	public CargoData getCargoNullOk() {
		return (CargoData) plugin.getCargoNullOk();
	}
	public boolean isIllegalOnSubmarket(String commodityId, SubmarketPlugin.TransferAction action) {
		return plugin.isIllegalOnSubmarket(commodityId, action);
	}
	public boolean isIllegalOnSubmarket(CargoStackAPI stack, SubmarketPlugin.TransferAction action) {
		return plugin.isIllegalOnSubmarket(stack, action);
	}
	
	public float getTariff() {
		return plugin.getTariff();
	}
}
