/*
 * Lays out a copy of a fleet in rows for display. It builds a separate fleet with the same
 * faction, light and facing, and makes one member view per member. Members are sorted by hull size
 * and placed seven to a row, each by overriding its view's offset. advance and render then pass
 * through to every view, lighting them only when the display fleet has a light source.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.CampaignFleetMemberView;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FleetInFormationDisplay {
	private CampaignFleet displayFleet;
	private List<CampaignFleetMemberView> views = new ArrayList<CampaignFleetMemberView>();
	public FleetInFormationDisplay(CampaignFleet fleet, float facing, float width, float height) {
		displayFleet = new CampaignFleet(fleet.getFaction());
		displayFleet.setLightSource(fleet.getLightSource(), fleet.getLightColor());
		displayFleet.setFacing(facing);
		for (FleetMember member : fleet.getMembers()) {
			CampaignFleetMemberView view = new CampaignFleetMemberView(displayFleet, member);
			views.add(view);
			view.setFacing(facing);
		}
		
		List<FleetMember> ordered = new ArrayList<FleetMember>(fleet.getMembers());
		Collections.sort(ordered, new Comparator<FleetMember>() {
			public int compare(FleetMember first, FleetMember second) {
				// Ascending hull-size ordinal, so lower ordinals fill the first rows.
				return first.getHullSpec().getHullSize().ordinal() - second.getHullSpec().getHullSize().ordinal();
			}
		});
		
		float cols = 7;
		float rows = (float) Math.ceil((float)ordered.size() / cols);
		
		// Maps a column slot to a horizontal multiple of dx. Slot 6 is the centre, and slots run
		// outward in alternating pairs from 5 and 4 to 1 and 0.
		float [] offsets = new float [] {-3, 3, -2, 2, -1, 1, 0};
		// Spacing is capped at 40 by 35 and shrinks to fit. A width of 200 gives 180 / 7, about
		// 25.7.
		float dx = Math.min(40, (width - 20) / cols);
		float dy = Math.min(35, (height - 20) / rows);
		
		
		float mult = 1;
		// At facing 270 rows stack the other way vertically.
		if (facing == 270) mult = -1;
		
		float x = 0;
		// Centres the rows on zero. With three rows and dy 35, y starts at 35 and ends at -35.
		float y = mult * (dy * (rows - 1) / 2);
		
		int count = ordered.size();
		int rowCount = (int) Math.ceil((float)count / (float)cols);
		for (int row = 0; row < rowCount; row++) {
			int colStart = row * (int) cols;
			int colEnd = Math.min(colStart + (int) cols, count);
			// members are placed from the end of each row backwards
			for (int i = colEnd - 1; i >= colStart; i--) {
				// A short row uses only the high, central slots. For three members rowOffset is 4,
				// so the slots used are 4..6 (offsets -1, 1, 0). An odd rowOffset also shifts the
				// row left by half of dx.
				int rowOffset = (int) cols - (colEnd - colStart);
				float rowOffset2 = 0;
				if (rowOffset % 2 == 1) rowOffset2 = dx / 2;
				int col = (i - colStart) + rowOffset;
				
				FleetMember member = ordered.get(i);
				// Matches the view by member identity with a linear search.
				for (CampaignFleetMemberView view : views) {
					if (view.getMember() == member) {
						view.overrideOffset(x + offsets[col] * dx - rowOffset2, y);
						break;
					}
				}
			}
			y -= mult * dy;
		}
	}
	
	public void advance(float amount) {
		for (CampaignFleetMemberView view : views) {
			view.advance(amount, null);
		}
	}
	
	public void render(float facing) {
		float f = displayFleet.getFacing();
		
		SectorEntityToken source = displayFleet.getLightSource();
		Color c = displayFleet.getLightColor();
		boolean use = source != null;
		float distance = 0;
		if (use) {
			distance = Utils.getDistance(displayFleet.getLocation(), source.getLocation());
		}
		
		for (CampaignFleetMemberView view : views) {
			// Every view is drawn about the origin with the display fleet's facing. distance stays
			// 0 when there is no light source.
			view.setOrigin(0, 0, f);
			if (use) {
				view.setUseLight(true);
			} else {
				view.setUseLight(false);
			}
			view.render(distance, c, facing, 1f);
		}
	}
}
