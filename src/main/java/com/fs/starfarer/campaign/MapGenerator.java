/*
 * Fills a mission definition with a battlefield built from two campaign fleets: bounds centred on
 * the origin, nebulae, objectives, an asteroid field and a background. Both generators count the
 * asteroids within 300 units of the player fleet and scale the asteroid field by that count.
 * generateBattleMap also sizes the map from fleet counts and goals and decides how many objectives
 * to place, while generateSmallMap uses a fixed 16000 square. initMap is called before anything is
 * added.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.title.mission.MissionDefinition;

import java.util.List;

public class MapGenerator
{
	
	public static void generateSmallMap(CampaignFleet playerFleet, CampaignFleet otherFleet, MissionDefinition map)
	{
		float badness = 0;
		for (CampaignAsteroid asteroid : (List<CampaignAsteroid>) (List) playerFleet.getContainingLocation().getObjects().getList(CampaignAsteroid.class))
		{
			float dist = Utils.getDistance(playerFleet.getLocation(), asteroid.getLocation());
			if (dist < 300) badness++;
		}
		
		float width = 16000;
		float height = 16000;
		map.initMap(-width/2, width/2, -height/2, height/2);
		
		for (int i = 0; i < 15; i++)
			map.addNebula((float)Math.random() * width - width/2, (float)Math.random() * height - height/2, 100 + (float)Math.random() * 400);
		
		
		// Twenty asteroids plus twenty per nearby asteroid, capped at 400: badness 0 gives 20,
		// badness 3 gives 80, and badness 19 or more gives 400.
		int roids = Math.min(400, (int) ((badness + 1) * 20f));
		map.addAsteroidField(0, 0, (float) Math.random() * 360f, width, 20f, 70f, roids);
		
		setRandomBackground(map);
	}
	
	private static void setRandomBackground(MissionDefinition map)
	{
		java.lang.String[] choices = new java.lang.String[] {
				"graphics/backgrounds/background1.jpg",
				"graphics/backgrounds/background2.jpg",
				"graphics/backgrounds/background3.jpg",
				"graphics/backgrounds/background4.jpg",
		};
		// Math.random is below 1, so the index is 0 to 3 and always in range.
		map.setBackgroundSpriteName(choices[(int) (Math.random() * choices.length)]);
	}
	
	public static void generateBattleMap(CampaignFleet playerFleet, FleetGoal playerGoal, CampaignFleet otherFleet, FleetGoal otherGoal, MissionDefinition map)
	{
		float badness = 0;
		for (CampaignAsteroid asteroid : (List<CampaignAsteroid>) (List) playerFleet.getContainingLocation().getObjects().getList(CampaignAsteroid.class))
		{
			float dist = Utils.getDistance(playerFleet.getLocation(), asteroid.getLocation());
			if (dist < 300) badness++;
		}
		
		float baseSize = 6000;
		float fleetSize = playerFleet.getCombatReadyMembers().size() + otherFleet.getCombatReadyMembers().size();
		// Height grows 2000 per four combined combat-ready ships, up to four steps: 10 ships give
		// 6000 + 2000*2 = 10000, and width becomes 12000.
		float height = baseSize + 2000 * Math.min(4, (int) (fleetSize / 4));
		float width = height + 2000;
		// Attack goals shrink only the height, after the width is set, with 8000 as the floor: if
		// both sides attack, 10000 becomes 6000 and is raised to 8000.
		if (playerGoal == FleetGoal.ATTACK) height -= 2000;
		if (otherGoal == FleetGoal.ATTACK) height -= 2000;
		if (height < 8000) height = 8000;
		
		// Escape goals are applied after the floor, so each escaping side always adds 4000 of
		// width and 1000 of height.
		if (playerGoal == FleetGoal.ESCAPE)
		{
			width += 4000;
			height += 1000;
		}
		if (otherGoal == FleetGoal.ESCAPE)
		{
			width += 4000;
			height += 1000;
		}
		
		map.initMap(-width/2, width/2, -height/2, height/2);
		
		// One nebula per 3000x3000 of area, truncated: 12000 by 8000 gives 10.
		int neb = (int)(width * height / (3000 * 3000));
		for (int i = 0; i < neb; i++)
			map.addNebula((float)Math.random() * width - width/2, (float)Math.random() * height - height/2, 100 + (float)Math.random() * 400);
		
		// Fleet size over six, clamped to 2..5 and truncated: 10 ships give 2, 20 give 3, which
		// becomes 4, and 30 give 5, which drops to 4 with a 65% chance.
		int objects = (int) Math.max(2, Math.min(5, fleetSize / 6));
		if (objects == 3) objects = 4;
		if (objects == 5)
		{
			if ((float)Math.random() < 0.65f) objects = 4;
		}
		addObjectives(map, width, height, objects);
		
		
		int roids = Math.min(400, (int) ((badness + 1) * 20f));
		map.addAsteroidField(0, 0, (float) Math.random() * 360f, width, 20f, 70f, roids);
		
		setRandomBackground(map);
	}

	private static void addObjectives(MissionDefinition map, float width, float height, int count)
	{
		// Positions are fractions of the bounds, shifted by half the size so 0.5 is the centre:
		// 0.25 of a 12000 width gives x = -3000.
		float offsetX = -width/2;
		float offsetY = -height/2;
		if (count == 2)
		{
			addObjective(map, pickNavOrSensor(), offsetX + width * 0.25f, offsetY + height * 0.5f, true, false);
			addObjective(map, pickNavOrSensor(), offsetX + width * 0.75f, offsetY + height * 0.5f, true, false);
		}
		else if (count == 3)
		{
			addObjective(map, pickCommOrSensor(), offsetX + width * 0.50f, offsetY + height * 0.5f, false, false);
			addObjective(map, pickNavOrSensor(), offsetX + width * 0.25f, offsetY + height * 0.3f, true, false);
			addObjective(map, pickNavOrSensor(), offsetX + width * 0.75f, offsetY + height * 0.7f, true, false);
		}
		else if (count == 4)
		{
			addObjective(map, pickCommOrSensor(), offsetX + width * 0.25f, offsetY + height * 0.5f, true, false);
			addObjective(map, pickCommOrSensor(), offsetX + width * 0.75f, offsetY + height * 0.5f, true, false);
			addObjective(map, "nav_buoy", offsetX + width * 0.33f, offsetY + height * 0.25f, true, false);
			addObjective(map, "nav_buoy", offsetX + width * 0.67f, offsetY + height * 0.75f, true, false);
		}
		else if (count == 5)
		{
			addObjective(map, "comm_relay", offsetX + width * 0.50f, offsetY + height * 0.50f, false, false);
			
			addObjective(map, pickNavOrSensor(), offsetX + width * 0.25f, offsetY + height * 0.25f, true, true);
			addObjective(map, "comm_relay", offsetX + width * 0.25f, offsetY + height * 0.75f, true, true);
			addObjective(map, "comm_relay", offsetX + width * 0.75f, offsetY + height * 0.25f, true, true);
			addObjective(map, pickNavOrSensor(), offsetX + width * 0.75f, offsetY + height * 0.75f, true, true);
		}
	}
	
	private static void addObjective(MissionDefinition map, java.lang.String type, float x, float y, boolean allowX, boolean allowY)
	{
		float dist = 1000;
		// Math.round of a value in [-1, 1) gives -1, 0 or 1 with chances of 25%, 50% and 25%, so
		// each allowed axis shifts by -1000, 0 or +1000.
		float xoff = (float) Math.round((Math.random() - 0.5) * 2) * dist;
		float yoff = (float) Math.round((Math.random() - 0.5) * 2) * dist;
		if (!allowX) xoff = 0;
		if (!allowY) yoff = 0;
		
		map.addObjective(x + xoff, y + yoff, type);
		// About 40% of objectives also get a nebula of radius 500 to 2000 on top of them.
		if ((float) Math.random() > 0.6f)
		{
			map.addNebula(x + xoff, y + yoff, (float) Math.random() * 1500f + 500f);
		}
	}
	
	private static java.lang.String pickCommOrSensor()
	{
		float r = (float) Math.random();
		if (r < 0.5f) return "comm_relay";
		else return "sensor_array";
	}
	
	private static java.lang.String pickNavOrSensor()
	{
		float r = (float) Math.random();
		if (r < 0.5f) return "nav_buoy";
		else return "sensor_array";
	}
	
	private static java.lang.String pickRandomObjective()
	{
		float r = (float) Math.random();
		if (r < 0.33f)
		{
			return "nav_buoy";
		}
		else if (r < 0.67f)
		{
			return "sensor_array";
		}
		else
		{
			return "comm_relay";
		}
	}
}
