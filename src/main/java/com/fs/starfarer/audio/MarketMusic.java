/*
 * Chooses the music set for a market from the owning faction's reputation with the player. It
 * prefers the faction's own music ids and falls back to default sets. The choice is recomputed on
 * entry and on every update before the base class acts, so it follows reputation changes while the
 * market is open.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSpec;

public class MarketMusic extends SpecMusicState {

    /**
     * Market given to onEnter; any other object leaves no music set chosen.
     */
    private Object target;

    public MarketMusic(MusicManager.MusicMode musicMode) {
        super(musicMode, null, false);
    }
    
    @Override
    public void onDispose() {
        super.onDispose();
        target = null;
    }
    
    @Override
    public void update() {
        updateMarketMusic();
        
        super.update();
    }

    @Override
    public void onEnter(Object target) {
        this.target = target;
        
        updateMarketMusic();
        
        // Here the base onEnter runs only on entry, after the music set has been chosen.
        super.onEnter(target);		
    }

    private void updateMarketMusic() {
        // Cleared first so that a non-market target, or a market without a faction, leaves no set
        // chosen.
        musicSpec = null;
        singleTrack = false;

        if (target instanceof Market) {
            Faction faction = ((Market) target).getFaction(); 
            
            if (faction != null) {
                String key = null;
                
                // Favorable or better maps to friendly, suspicious or worse to hostile, and
                // anything in between to neutral.
                if (faction.isAtWorst("player", RepLevel.FAVORABLE)) {
                    key = "market_friendly";
                } else if (faction.isAtBest("player", RepLevel.SUSPICIOUS)) {
                    key = "market_hostile";
                } else {
                    key = "market_neutral";
                }
                if (key != null) {
                    // The faction's music map may lack the key; that case is handled by the
                    // default lookup below.
                    String music = (String) faction.getSpec().getMusicIds().get(key);
                    if (music != null) {
                        musicSpec = SpecStore.getSpec(MusicSpec.class, music);
                        if (musicSpec.getTrackPicker().getItems().size() == 1) {
                            // A set with exactly one item marks the state as single-track.
                            singleTrack = true;
                        }
                    }
                }
                
                if (musicSpec == null) {
                    String defaultMusic = null;
                    if (faction.isAtWorst("player", RepLevel.FAVORABLE)) {
                        defaultMusic = "music_default_market_friendly";
                    } else if (faction.isAtBest("player", RepLevel.SUSPICIOUS)) {
                        defaultMusic = "music_default_market_hostile";
                    } else {
                        defaultMusic = "music_default_market_neutral";
                    }
                    // The default set is looked up with the same reputation rule, so a friendly
                    // faction without market music gets music_default_market_friendly.
                    musicSpec = SpecStore.getSpec(MusicSpec.class, defaultMusic);
                    if (musicSpec.getTrackPicker().getItems().size() == 1) {
                        singleTrack = true;
                    }
                }
            }
        }
    }

}
