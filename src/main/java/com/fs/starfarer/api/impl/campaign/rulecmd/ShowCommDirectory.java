/*
 * Lists the entries of the comm directory of the dialog entity's market in the text panel, one
 * paragraph each: the mission board by its title, a person by faction and personality.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.CommDirectoryEntryAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.CommandPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc.Token;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.rpg.Person;

import java.util.List;
import java.util.Map;

public class ShowCommDirectory implements CommandPlugin {

	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Token> params, Map<String, MemoryAPI> memoryMap) {
		List<CommDirectoryEntryAPI> entries = dialog.getInteractionTarget().getMarket().getCommDirectory().getEntriesCopy();
		for (CommDirectoryEntryAPI entry : entries) {
			if (entry.getType() == CommDirectoryEntryAPI.EntryType.PERSON) {
				Person person = (Person) entry.getEntryData();
				Faction faction = CampaignEngine.getInstance().getFaction(person.getFactionId());
				String factionName = faction == null ? Faction.NO_FACTION.getDisplayName() : faction.getDisplayName();
				dialog.getTextPanel().addParagraph(factionName + " - " + person.getPersonality());
			} else {
				dialog.getTextPanel().addParagraph(entry.getTitle());
			}
		}
		return !entries.isEmpty();
	}

	public boolean doesCommandAddOptions() {
		return false;
	}

	public int getOptionOrder(List<Token> params, Map<String, MemoryAPI> memoryMap) {
		return 0;
	}
}
