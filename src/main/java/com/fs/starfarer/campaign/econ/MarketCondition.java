/*
 * Represents a condition attached to a market, linking its id to a spec from the spec store and to
 * a behaviour plugin created from that spec. Construction and deserialization both go through
 * readResolve, which reattaches the spec and creates and initializes a plugin when none is
 * present. At save time, a condition whose plugin reports itself transient is replaced by a copy
 * without a plugin, so a fresh plugin is built on load.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionPlugin;
import com.fs.starfarer.api.impl.campaign.procgen.ConditionGenDataSpec;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.MarketConditionSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.util.DoNotObfuscate;

public class MarketCondition implements DoNotObfuscate, MarketConditionAPI {
	private String id;
	private transient MarketConditionSpec spec;
	private MarketConditionPlugin plugin;
	/**
	 * Generated once per instance and carried into the save copy; getIdForPluginModifications
	 * appends it so that two conditions with the same id get distinct modifier ids.
	 */
	private String unique = Misc.genUID();
	private MarketAPI market;
	private boolean isFromEvent = false;
	
	private boolean isSurveyed = true;
	
	/**
	 * A saved plugin that is not transient is kept as loaded; only a missing plugin is created and
	 * initialized.
	 */
	Object readResolve() {
		spec = (MarketConditionSpec) SpecStore.getSpec(MarketConditionSpec.class, id);
		
		if (plugin == null) {
			plugin = spec.getNewPluginInstance();
			plugin.init(market, this);
		}
		return this;
	}
	
	/**
	 * The copy leaves this instance and its live plugin unchanged.
	 */
	Object writeReplace() {
		// transient plugins are not saved; a fresh one is created on load
		if (plugin != null && plugin.isTransient()) {
			MarketCondition dup = new MarketCondition();
			dup.id = this.id;
			dup.market = this.market;
			dup.spec = this.spec;
			dup.unique = this.unique;
			dup.isFromEvent = this.isFromEvent;
			dup.isSurveyed = this.isSurveyed;
			dup.plugin = null;
			return dup;
		}
		return this;
	}
	
	
	/**
	 * Calling readResolve gives new conditions their spec and plugin the same way loaded ones get
	 * them.
	 */
	public MarketCondition(String id, MarketAPI market) {
		this.id = id;
		this.market = market;
		readResolve();
	}
	
	private MarketCondition() {
		
	}
	
	public boolean isFromEvent() {
		return isFromEvent;
	}
	public void setFromEvent(boolean isFromEvent) {
		this.isFromEvent = isFromEvent;
	}
	public MarketAPI getMarket() {
		return market;
	}
	public String getIdForPluginModifications() {
		return id + "_" + unique;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return spec.getName();
	}
	public MarketConditionPlugin getPlugin() {
		return plugin;
	}
	
	public MarketConditionSpec getSpec() {
		return spec;
	}

	public boolean isSurveyed() {
		return isSurveyed;
	}

	public void setSurveyed(boolean isSurveyed) {
		this.isSurveyed = isSurveyed;
	}

	/**
	 * Null, or an object that is not a ConditionGenDataSpec, yields false.
	 */
	public boolean requiresSurveying() {
		Object test = Global.getSettings().getSpec(ConditionGenDataSpec.class, id, true);
		if (test instanceof ConditionGenDataSpec) {
			return ((ConditionGenDataSpec)test).isRequiresSurvey();
		}
		return false;
	}
	
	public ConditionGenDataSpec getGenSpec() {
		Object test = Global.getSettings().getSpec(ConditionGenDataSpec.class, id, true);
		if (test instanceof ConditionGenDataSpec) {
			return ((ConditionGenDataSpec)test);
		}
		return null;
	}
	
}
