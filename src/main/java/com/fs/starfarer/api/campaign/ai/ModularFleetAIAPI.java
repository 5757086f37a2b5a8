/*
 * A campaign fleet AI built from modules: the assignment queue, and the navigation that steers
 * the fleet to where the assignment takes it.
 */
package com.fs.starfarer.api.campaign.ai;

public interface ModularFleetAIAPI extends CampaignFleetAIAPI {
	AssignmentModulePlugin getAssignmentModule();
	NavigationModulePlugin getNavModule();
	TacticalModulePlugin getTacticalModule();
	StrategicModulePlugin getStrategicModule();
}
