/*
 * Closes the interaction dialog. Leaving an AI fleet ends the encounter for its tactical module:
 * it is told it was interacted with and picks its pursuit (PURSUE: the player fleet becomes its
 * priority target; HARRY or LET_THEM_GO: it leaves the player fleet alone for a while), and when
 * it is hostile to the player, the other fleets of the location hear of the hostile action.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.ActionType;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.PursuitOption;
import com.fs.starfarer.api.campaign.rules.CommandPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc.Token;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.ai.ModularFleetAI;
import com.fs.starfarer.campaign.fleet.CampaignFleet;

import java.util.List;
import java.util.Map;

public class DismissDialog implements CommandPlugin {
	/** Days a pursuing fleet keeps the player fleet as its priority target. */
	public static final float PURSUE_DAYS = 1f;
	/** Days a fleet that harried the player fleet, or let it go, leaves it alone. */
	public static final float HARRY_DAYS = 1f;
	public static final float LET_GO_DAYS = 3f;
	/** The memory flag of a fleet answering a hostile action near it. */
	public static final String RESPONSE_FLAG = "$core_respondingToHostileAction";

	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Token> params, Map<String, MemoryAPI> memoryMap) {
		dialog.dismiss();
		if (dialog.getInteractionTarget() instanceof CampaignFleet
				&& ((CampaignFleet) dialog.getInteractionTarget()).getAI() instanceof ModularFleetAI) {
			leave((CampaignFleet) dialog.getInteractionTarget());
		}
		return true;
	}

	private static void leave(CampaignFleet fleet) {
		CampaignFleet player = CampaignEngine.getInstance().getPlayerFleet();
		ModularFleetAI ai = (ModularFleetAI) fleet.getAI();
		ai.getTacticalModule().notifyInteractedWith(player);
		PursuitOption option = ai.getTacticalModule().pickPursuitOption(new FleetEncounterContextPlugin() {
			public PursueAvailability getPursuitAvailability(CampaignFleetAPI fleet, CampaignFleetAPI other) {
				return hasReadyShips(fleet) ? PursueAvailability.AVAILABLE : PursueAvailability.NO_READY_SHIPS;
			}

			public DisengageHarryAvailability getDisengageHarryAvailability(CampaignFleetAPI fleet, CampaignFleetAPI other) {
				return hasReadyShips(fleet) ? DisengageHarryAvailability.AVAILABLE : DisengageHarryAvailability.NO_READY_SHIPS;
			}

			/** The fleets only talked. */
			public boolean isEngagedInHostilities() {
				return false;
			}
		}, player);
		if (option == PursuitOption.PURSUE) {
			ai.getTacticalModule().setPriorityTarget(player, PURSUE_DAYS, false);
		} else {
			ai.getStrategicModule().getDoNotAttack().set(player, option == PursuitOption.HARRY ? HARRY_DAYS : LET_GO_DAYS);
		}
		if (!ai.isHostileTo(player)) return;
		for (CampaignFleet other : fleet.getContainingLocation().getEntities(CampaignFleet.class)) {
			if (other == fleet || !(other.getAI() instanceof ModularFleetAI)) continue;
			((ModularFleetAI) other.getAI()).getTacticalModule().reportNearbyAction(ActionType.HOSTILE, player, fleet, RESPONSE_FLAG);
		}
	}

	private static boolean hasReadyShips(CampaignFleetAPI fleet) {
		return !((CampaignFleet) fleet).getCombatReadyMembers().isEmpty();
	}

	public boolean doesCommandAddOptions() {
		return false;
	}

	public int getOptionOrder(List<Token> params, Map<String, MemoryAPI> memoryMap) {
		return 0;
	}
}
