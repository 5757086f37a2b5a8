/*
 * The map tab's view of a star system: a marker per entity, a jump point's own marker, labels
 * shortened to fit and set apart from close neighbours.
 */
package com.fs.starfarer.coreui.map;

import static org.junit.Assert.*;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.CampaignPlanet;
import com.fs.starfarer.campaign.JumpPoint;
import com.fs.util.ResourceLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

public class StarSystemMapTest {
	@BeforeClass
	public static void openDisplay() throws Exception {
		if (ResourceLoader.getInstance().getSearchPaths().isEmpty()) ResourceLoader.getInstance().addDefaultSearchPath();
		Display.setDisplayMode(new DisplayMode(800, 600));
		Display.create();
	}

	@AfterClass
	public static void closeDisplay() {
		Display.destroy();
	}

	@Test
	public void markersAndLabels() {
		com.fs.starfarer.campaign.StarSystem system = new com.fs.starfarer.campaign.StarSystem("Test");
		CampaignPlanet star = new CampaignPlanet("star", "Test Star", 500);
		system.addEntity(star);
		CampaignPlanet planet = new CampaignPlanet("planet", "Heavy Driver Station of the Outer Reaches", 100);
		planet.setLocation(4000, 0);
		system.addEntity(planet);
		JumpPoint jump = new JumpPoint("jp", "Inner Jump-point");
		jump.setLocation(4300, 0);
		system.addEntity(jump);

		StarSystem map = new StarSystem(system, 800, 600);
		assertEquals(3, map.getMarkers().size());
		assertTrue(map.getMarkers().get(2) instanceof JumpPointMarker);
		// the long name is shortened to fit the label width
		String label = map.getLabel(map.getMarkers().get(1));
		assertTrue(label.endsWith("..."));
		assertTrue(label, label.startsWith("Heavy Drvr St"));
		// the planet and the jump point beside it put their labels on opposite sides
		Alignment planetSide = map.getLabelAlignment(map.getMarkers().get(1));
		Alignment jumpSide = map.getLabelAlignment(map.getMarkers().get(2));
		assertNotEquals(planetSide, jumpSide);
		map.getPosition().setSize(800, 600).setLocation(0, 0);
		map.advance(0.1f);
		map.render(1f);
	}
}
