/*
 * The loading screen runs every part of the loading step and then hands over to the title screen,
 * with the missions of the mission list read.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.title.missions.Mission;
import com.fs.starfarer.title.scene.TitleScene;
import com.fs.state.AppDriver;
import com.fs.util.ResourceLoader;

import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

public class LoadingStateTest {
	@Test
	public void loadingEndsInTheTitleState() throws Exception {
		if (ResourceLoader.getInstance().getSearchPaths().isEmpty()) ResourceLoader.getInstance().addDefaultSearchPath();
		Display.setDisplayMode(new DisplayMode(640, 480));
		Display.create();
		try {
			LoadingState loading = new LoadingState(LoadingStep.getParts());
			AppDriver.getInstance().switchState(loading);
			for (int frame = 0; frame < 1000 && AppDriver.getInstance().getCurrentState() == loading; frame++) {
				loading.advance(0.016f);
			}
			assertTrue(AppDriver.getInstance().getCurrentState() instanceof TitleScene);
			Mission skirmish = SpecStore.getSpec(Mission.class, "skirmish");
			assertEquals(2, skirmish.getSides().size());
			assertEquals("bulwark_standard", skirmish.getSides().get(0).getVariantIds().get(0));
		} finally {
			Display.destroy();
		}
	}
}
