/*
 * Contract through which the core UI panels read player, fleet, cargo, variant and hull-mod state,
 * and report a changed fleet member or the UI being dismissed. The trade and fleet panel bases
 * receive one through setContext.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.coreui.refit.auto.SavedVariantData;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.HullModSpec;

import java.util.List;

public interface CoreUIContext {
	boolean isCampaign();
	CharacterStats getPlayerStats();
	CampaignFleet getPlayerFleet();
	CargoAPI getCargo();
	FleetData getFleetData();
	List<FleetMember> getFleetMembers();
	List<HullVariantSpec> getAvailableVariants();
	List<HullModSpec> getAvailableHullMods();
	
	boolean autoSaveRefitChanges();
	
	boolean areShipNamesEditable();
	
	boolean isStockVariantEditor();
	
	SavedVariantData getSavedVariantData();
	/**
	 * Lets a panel report an edited member back to whoever supplies the context.
	 */
	void notifyFleetMemberChanged(FleetMember member);
	void notifyCoreUIDismissed();
}
