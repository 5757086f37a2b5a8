/*
 * Chooses the music set for a campaign encounter and hands it to the base state. The choice rests
 * on the target faction's reputation with the player and, for fleets, on their hostility and
 * whether they know the player. The choice is recomputed on entry and again on every update before
 * the base update runs, so it follows reputation changes during the encounter.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.campaign.ai.ModularFleetAI;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSpec;

public class EncounterMusic extends SpecMusicState {

    /**
     * Encounter target given to onEnter. Anything other than a SectorEntityToken with a faction
     * leaves musicSpec null.
     */
    private Object target;

    public EncounterMusic(MusicManager.MusicMode musicMode) {
        super(musicMode, null, false);
    }
    
    @Override
    public void onDispose() {
        super.onDispose();
        target = null;
    }
    
    @Override
    public void update() {
        updateEncounterMusic();
        
        super.update();
    }
    
    @Override
    public void onEnter(Object target) {
        this.target = target;
        
        updateEncounterMusic();
    }

    private void updateEncounterMusic() {
        // Cleared first so that a target without a faction hands a null set to the base state.
        musicSpec = null;
        singleTrack = false;
        
        if (target instanceof SectorEntityToken) {
            SectorEntityToken sector = (SectorEntityToken) target;
            
            if (sector.getFaction() != null) {
                Faction faction = (Faction) sector.getFaction();
                String key = null;
                boolean isHostile = false;
                boolean seesPlayer = false;
    
                // Only fleets can count as hostile or as aware of the player; other entities keep
                // both flags false.
                if (sector instanceof CampaignFleet) {
                	CampaignFleet fleet = (CampaignFleet) sector;
                	if (fleet.getAI() instanceof ModularFleetAI) {
						ModularFleetAI ai = (ModularFleetAI) fleet.getAI();
                		isHostile = ai.isHostileTo(CampaignEngine.getInstance().getPlayerFleet());
                	}
                	seesPlayer = fleet.knowsWhoPlayerIs();
                }
                
                
    
                // Friendly needs favorable reputation, recognition and no hostility. For example,
                // a favorable faction whose fleet does not know the player gets encounter_neutral,
                // while any hostile fleet gets encounter_hostile.
                if (faction.isAtWorst("player", RepLevel.FAVORABLE) && seesPlayer && !isHostile) {
                    key = "encounter_friendly";
                } else if (!faction.isAtBest("player", RepLevel.SUSPICIOUS) && !isHostile) {
                    key = "encounter_neutral";
                } else {
                    key = "encounter_hostile";
                }
    
                if (key != null) {
                    // If the faction has no entry for the key, the default lookup below is used
                    // instead.
                    String music = (String) faction.getSpec().getMusicIds().get(key);
                    if (music != null) {
                        musicSpec = SpecStore.getSpec(MusicSpec.class, music);
                        if (musicSpec.getTrackPicker().getItems().size() == 1) {
                            singleTrack = true;
                        }
                    }
                }
                
                // Defaults depend only on reputation, so a hostile fleet of a neutral-standing
                // faction without its own music gets the neutral default.
                if (musicSpec == null) {
                    String defaultMusic = null;
                    if (faction.isAtWorst("player", RepLevel.FAVORABLE)) {
                        defaultMusic = "music_default_encounter_friendly";
                    } else if (faction.isAtBest("player", RepLevel.SUSPICIOUS)) {
                        defaultMusic = "music_default_encounter_hostile";
                    } else {
                        defaultMusic = "music_default_encounter_neutral";
                    }
                    musicSpec = SpecStore.getSpec(MusicSpec.class, defaultMusic);
                    if (musicSpec.getTrackPicker().getItems().size() == 1) {
                        singleTrack = true;
                    }
                }
                
            }
        }
        
        // Called at the end of every recompute, so the base onEnter runs on each update as well as
        // on entry.
        super.onEnter(target);		
    }

}
