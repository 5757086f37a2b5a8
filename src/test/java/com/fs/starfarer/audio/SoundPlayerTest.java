/*
 * SoundPlayer over OpenAL on the null device (ALSOFT_DRIVERS=null; update reads the Display, so
 * an X server too): one-shots start on update and near duplicates are dropped, loops live only
 * while requested and the eleventh evicts the farthest; MusicManager plays each mode's music and
 * resumes the campaign track; the campaign's interaction dialog with a hostile fleet plays the
 * encounter music until it closes; a beam hitting a ship plays its loop and throws sparks.
 */
package com.fs.starfarer.audio;

import com.fs.graphics.particle.BaseParticle;
import com.fs.starfarer.TestGame;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignState;
import com.fs.starfarer.campaign.ai.ModularFleetAI;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.VariantRegistry;
import com.fs.starfarer.loading.specs.ShipBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.loading.LoadingState;
import com.fs.starfarer.loading.LoadingStep;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.state.AppDriver;
import com.fs.util.ResourceLoader;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.util.vector.Vector2f;

import sound.MusicPlayer;
import sound.MusicStream;
import sound.Sound;

public class SoundPlayerTest {

	@BeforeClass
	public static void openAl() throws Exception {
		// before SoundPlayer's class loads: it reads the enabled flag then
		StarfarerSettings.setLaunchChoices(800, 600, false, true);
		ResourceLoader.getInstance().addDefaultSearchPath();
		// campaign entities (the player fleet the campaign music looks at) load textures
		Display.setDisplayMode(new DisplayMode(64, 64));
		Display.create();
		AL.create();
		for (LoadingState.Part part : LoadingStep.getParts()) part.load();
	}

	/**
	 * OpenAL stays open until the JVM exits, as in the game: the loading step started the music, whose
	 * fade timer and poll thread keep calling OpenAL, and AL.destroy unloads the library under them.
	 */
	@AfterClass
	public static void closeDisplay() {
		Display.destroy();
	}

	/** Lets loops and recent one-shots of an earlier test run out. */
	@Before
	public void settle() {
		for (int i = 0; i < 20; i++) frame();
	}

	private static void frame() {
		SoundPlayer.update(0.1f, 0, 0, 0, 0, 100000);
	}

	private static Vector2f at(float x) {
		return new Vector2f(x, 0);
	}

	/** The x of every effect source now playing. */
	private static List<Float> playingX() {
		List<Float> xs = new ArrayList<Float>();
		FloatBuffer position = BufferUtils.createFloatBuffer(3);
		for (int id : sound.SoundPlayer.getInstance().getSourceIds()) {
			if (AL10.alGetSourcei(id, AL10.AL_SOURCE_STATE) != AL10.AL_PLAYING) continue;
			AL10.alGetSource(id, AL10.AL_POSITION, position);
			xs.add(position.get(0));
		}
		return xs;
	}

	@Test
	public void oneShotStartsOnUpdate() {
		Sound sound = SoundPlayer.playSoundById("engine_disabled", 1f, 1f, at(100), new Vector2f());
		assertFalse(sound.isPlaying());
		frame();
		assertTrue(sound.isPlaying());
	}

	@Test
	public void nearDuplicateStartsOnce() {
		Sound first = SoundPlayer.playSoundById("ship_warp_in", 1f, 1f, at(200), new Vector2f());
		Sound second = SoundPlayer.playSoundById("ship_warp_in", 1f, 1f, at(300), new Vector2f());
		frame();
		assertTrue(first.isPlaying());
		assertFalse(second.isPlaying());
	}

	@Test
	public void loopNotRequestedAgainFadesAndStops() {
		SoundPlayer.playLoopById("engine_disabled", this, 1f, 1f, at(1234), new Vector2f());
		frame();
		frame();
		assertTrue("fading, not cut", playingX().contains(1234f));
		for (int i = 0; i < 10; i++) frame();
		assertFalse(playingX().contains(1234f));
	}

	@Test
	public void eleventhLoopEvictsFarthest() {
		for (int frame = 0; frame < 12; frame++) {
			for (int i = 1; i <= 10; i++) {
				SoundPlayer.playLoopById("engine_disabled", null, 1f, 1f, at(i * 1000), new Vector2f());
			}
			if (frame > 0) SoundPlayer.playLoopById("engine_disabled", null, 1f, 1f, at(-1000), new Vector2f());
			frame();
		}
		List<Float> xs = playingX();
		assertTrue(xs.contains(-1000f));
		for (int i = 1; i < 10; i++) assertTrue(xs.contains(i * 1000f));
		assertFalse("the farthest faded out", xs.contains(10000f));
	}

	private static Ship ship(CombatEngine engine, int owner, float y, float facing) {
		Ship ship = ShipBuilder.createShip(VariantRegistry.getVariant("bulwark_standard"), null, null);
		ship.setOwner(owner);
		ship.getLocation().set(0, y);
		ship.setFacing(facing);
		engine.addObject(ship);
		return ship;
	}

	@Test
	public void beamHittingAShipPlaysItsLoopAndThrowsSparks() {
		CombatEngine engine = TestGame.freshBattle();
		Ship shooter = ship(engine, 0, 0, 90);
		Ship target = ship(engine, 1, 400, 270);
		engine.advance(0.01f);
		for (int i = 0; i < 20; i++) {
			shooter.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.FIRE, new Vector2f(target.getLocation())));
			engine.advance(0.05f);
			frame();
		}
		boolean looping = false;
		for (int id : sound.SoundPlayer.getInstance().getSourceIds()) {
			looping |= AL10.alGetSourcei(id, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING && AL10.alGetSourcei(id, AL10.AL_LOOPING) == AL10.AL_TRUE;
		}
		assertTrue("the beam's loop plays", looping);
		// the flashes stay where the still target was hit; sparks fly off
		List<BaseParticle> particles = new ArrayList<BaseParticle>(engine.getSmoothParticles().getParticles());
		List<Float> before = new ArrayList<Float>();
		for (BaseParticle p : particles) before.add(p.getX() + p.getY());
		engine.advance(0.05f);
		boolean moving = false;
		for (int i = 0; i < particles.size(); i++) moving |= particles.get(i).getX() + particles.get(i).getY() != before.get(i);
		assertTrue("sparks fly", moving);
	}

	private static String musicAfterRefresh() {
		MusicManager.refresh();
		return MusicPlayer.getInstance().getCurrentMusic().getName();
	}

	@Test
	public void musicFollowsTheModeAndCampaignResumes() {
		MusicManager.init();
		// the campaign's music follows where the player fleet is
		CampaignEngine engine = CampaignEngine.getInstance();
		engine.setPlayerFleet(new CampaignFleet(engine.getFaction("player")));
		MusicManager.playTitle();
		assertEquals("title.wav", musicAfterRefresh());
		MusicManager.playCombat();
		assertEquals("combat.wav", musicAfterRefresh());
		MusicManager.playCampaign();
		assertEquals("campaign.wav", musicAfterRefresh());
		MusicStream campaign = MusicPlayer.getInstance().getCurrentMusic();
		MusicManager.playCombat();
		assertEquals("combat.wav", musicAfterRefresh());
		MusicManager.playCampaign();
		MusicManager.refresh();
		assertSame("the paused campaign track resumes", campaign, MusicPlayer.getInstance().getCurrentMusic());
	}

	@Test
	public void theDialogWithAHostileFleetPlaysEncounterMusic() {
		MusicManager.init();
		CampaignState.startNewGame();
		CampaignState state = (CampaignState) AppDriver.getInstance().getCurrentState();
		CampaignEngine engine = state.getEngine();
		CampaignFleet raiders = null;
		for (CampaignFleet fleet : engine.getCurrentLocation().getEntities(CampaignFleet.class)) {
			if ("Raiders".equals(fleet.getName())) raiders = fleet;
		}
		assertTrue(((ModularFleetAI) raiders.getAI()).isHostileTo(engine.getPlayerFleet()));
		state.showInteractionDialog(raiders);
		assertEquals("encounter.wav", musicAfterRefresh());
		state.getCurrentInteractionDialog().dismiss();
		state.advance(0.05f);
		assertEquals(MusicManager.MusicMode.CAMPAIGN_SYSTEM, MusicManager.getCurrentMode());
	}
}
