/*
 * Chooses the campaign music spec from whether the player fleet is in hyperspace and hands it to
 * SpecMusicState. The choice is refreshed on every update and on entering the state, before the
 * superclass runs.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSpec;

public class CampaignMusicState extends SpecMusicState {
	
	private Object target;
	
	public CampaignMusicState(MusicManager.MusicMode mode) {
		super(mode, null, true);
	}

	@Override
	public void update() {
		
		updateMarketMusic();
		
		super.update();
	}

	@Override
	public void onEnter(Object target) {
		this.target = target;
		// Refresh before super.onEnter so the superclass starts with the spec for the fleet's
		// current location.
		updateMarketMusic();
		super.onEnter(target);
	}
	
	private void updateMarketMusic() {
		musicSpec = null;
		singleTrack = false;
		String id;
		if (CampaignEngine.getInstance().getPlayerFleet().isInHyperspace()) {
			id = "music_campaign_hyperspace";
		} else {
			id = "music_campaign";
		}
		
		musicSpec = SpecStore.getSpec(MusicSpec.class, id);
		
		if (musicSpec.getTrackPicker().getItems().size() == 1) {
			singleTrack = true;
		}
	}
}
