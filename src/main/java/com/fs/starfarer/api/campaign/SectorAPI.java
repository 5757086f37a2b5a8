/*
 * The campaign sector, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.comm.MessagePriority;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.events.CampaignEventPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.rules.RulesAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.campaign.CampaignClock;
import com.fs.starfarer.campaign.PlayerCharacterData;

import java.awt.Color;
import java.util.List;

/**
 * Global.getSector returns this, and it stays null until the engine calls Global.setSector.
 */
public interface SectorAPI {
	CampaignUIAPI getCampaignUI();
	CampaignClock getClock();
	EconomyAPI getEconomy();
	FactionAPI getFaction(String factionId);
	PersonAPI getPlayerPerson();
	MutableCharacterStatsAPI getPlayerStats();
	PluginPickerAPI getPluginPicker();
	boolean isPaused();
	void setCurrentLocation(LocationAPI location);
	/**
	 * The returned script drives the ping, and the overload without a colour takes the same entity
	 * and text.
	 */
	EveryFrameScript addPing(SectorEntityToken entity, String text, Color color);
	/**
	 * These three lists are raw, so their elements must be cast when read.
	 */
	List getAllWeaponIds();
	List getAllEmptyVariantIds();
	List getAllFighterWingIds();
	/**
	 * StarSystemAPI.initStar gives the new system its star, which getCenter then returns as what
	 * the system's entities orbit.
	 */
	StarSystemAPI createStarSystem(String name);
	LocationAPI getHyperspace();
	CampaignFleetAPI getPlayerFleet();
	void setPlayerFleet(CampaignFleetAPI fleet);
	boolean isInFastAdvance();
	RulesAPI getRules();
	/**
	 * This sector-wide memory is the kind that CampaignPlugin.updateGlobalFacts fills before the
	 * rules read it.
	 */
	MemoryAPI getMemory();
	PlayerCharacterData getCharacterData();
	EveryFrameScript addPing(SectorEntityToken entity, String text);
	/**
	 * This registers a script of the same type that addPing returns.
	 */
	void addScript(EveryFrameScript script);
	/**
	 * The priority is a MessagePriority and goes with the reported stage of the event.
	 */
	void reportEventStage(CampaignEventPlugin event, String stage, MessagePriority priority);
}
