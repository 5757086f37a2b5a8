/*
 * The battle screen (an AppState; the sandbox's prototype.CombatState is another). Made with a
 * battle map, each side's fleet and goal, and a listener for the outcome, while the state to come
 * back to is current; AppDriver.switchState enters it. init starts a fresh CombatEngine battle,
 * the HUD, the camera, the starfield, the cursors and the combat music. On the first frame the
 * enemy's admiral deploys, and the HUD's deploy dialog lets the player choose the ships to send in
 * (with the HUD's deployment dialog turned off, all go in). Each frame the HUD reads input and
 * gives the flagship its commands, the engine and camera advance (the engine not while paused),
 * and the map's background, the starfield, battle, overlays and HUD are drawn. When a side is
 * defeated the HUD says so; closing that (or leaving through Escape) tells the listener who won,
 * drops the engine and goes back to the state it came from.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.audio.MusicManager;
import com.fs.starfarer.audio.SoundFilter;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.map.BattleMap;
import com.fs.starfarer.combat.overlay.Warroom;
import com.fs.starfarer.cursor.CursorManager;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.state.AppDriver;
import com.fs.state.AppState;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class CombatState implements AppState {
	public static final String STATE_ID = "CombatState";
	private static Logger log = Logger.getLogger(CombatState.class);

	/** World units per screen pixel in the battle view until the camera gives its zoom. */
	private static final float VIEW_MULT = 2f;
	private static final float STAR_DENSITY = 2f;

	/** Which dialog the HUD shows. */
	public static enum DialogType {
		NONE, INFO, DEPLOY, DEFEAT, LEAVE,
	}

	/** Told how a battle ended: winner 0 (the player's side), 1 (the enemy's), or -1 (the player left). */
	public static interface BattleListener {
		void battleEnded(CombatState state, int winner, CombatFleetManager playerSide, CombatFleetManager enemySide);
	}

	private final BattleMap map;
	private final DeploymentFleet playerFleet, enemyFleet;
	private final FleetGoal playerGoal, enemyGoal;
	private final BattleListener listener;
	private final AppState previous;

	private CombatEngine engine;
	private CombatFleetManager playerSide, enemySide;
	private CombatHudPanel hud;
	private CombatViewport viewport;
	private CameraTracker camera;
	private StarfieldBackground starfield;
	private boolean started = false;
	private boolean over = false;
	private boolean left = false;
	private int winner = -1;

	public CombatState(BattleMap map, DeploymentFleet playerFleet, FleetGoal playerGoal,
			DeploymentFleet enemyFleet, FleetGoal enemyGoal, BattleListener listener) {
		this.map = map;
		this.playerFleet = playerFleet;
		this.playerGoal = playerGoal;
		this.enemyFleet = enemyFleet;
		this.enemyGoal = enemyGoal;
		this.listener = listener;
		this.previous = AppDriver.getInstance().getCurrentState();
	}

	public String getID() {
		return STATE_ID;
	}

	public void init() {
		// the selection brackets read the player's control groups from the campaign; making the
		// campaign engine drops any combat engine, so it comes first
		CampaignEngine.getInstance();
		CombatEngine.destroyInstance();
		engine = CombatEngine.getInstance();
		playerSide = new CombatFleetManager(0, playerFleet, playerGoal);
		enemySide = new CombatFleetManager(1, enemyFleet, enemyGoal);
		engine.startBattle(map, playerSide, enemySide);
		engine.setPlayerId(0);

		int w = Display.getWidth(), h = Display.getHeight();
		viewport = new CombatViewport(-w * VIEW_MULT / 2f, -h * VIEW_MULT / 2f, w * VIEW_MULT, h * VIEW_MULT);
		engine.setViewport(viewport);
		hud = new CombatHudPanel(this, w, h);
		engine.setCombatUI(hud);

		// the enemy's admiral (its side's AdmiralAI) deploys on the battle's first frame, as much as
		// the side's strength allows, and sends in the rest as its ships are lost
		camera = new CameraTracker();
		starfield = new StarfieldBackground(viewport.getLLX(), viewport.getLLY(), viewport.getVisibleWidth(), viewport.getVisibleHeight(), STAR_DENSITY);

		try {
			CursorManager.loadCursors();
			CursorManager.setCursor(CursorManager.CursorType.STANDARD);
		} catch (IOException e) {
			log.error("Could not load the cursors", e);
		}
		if (StarfarerSettings.isSoundEnabled()) MusicManager.playCombat();
		log.info("Battle started: " + playerFleet.getMembers().size() + " ships against " + enemyFleet.getMembers().size());
	}

	/** All the player's reserves enter the battle. */
	public void deployPlayerFleet() {
		CombatFleetManager.DeploymentSpec spec = new CombatFleetManager.DeploymentSpec();
		for (FleetMember member : playerSide.getReserves()) spec.add(member);
		deployPlayerShips(spec);
	}

	/** The chosen reserves enter the battle; the first of them becomes the flown ship if none is flown. */
	public void deployPlayerShips(CombatFleetManager.DeploymentSpec spec) {
		List<CombatFleetManager.DeployedFleetMember> deployed = playerSide.deploy(spec);
		engine.executeAdds();
		if (hud.getPlayerShip() == null && !deployed.isEmpty()) {
			hud.setPlayerShip(deployed.get(0).getShip());
			Vector2f at = deployed.get(0).getShip().getLocation();
			camera.setTarget(at.x, at.y);
			camera.setPosition(camera.getTarget().x, camera.getTarget().y);
		}
	}

	public CombatHud getHud() {
		return hud;
	}

	public CombatViewport getViewport() {
		return viewport;
	}

	public CameraTracker getCamera() {
		return camera;
	}

	public void processInput(InputEventList events) {
		hud.processInput(events);
	}

	public void advance(float amount) {
		if (!started) {
			// on the first frame, so that the battle's maker can set the HUD's flag after entering
			started = true;
			if (hud.isShowDeploymentDialogOnStart() && !playerSide.getReserves().isEmpty()) {
				hud.showDeployDialog();
			} else {
				deployPlayerFleet();
			}
		}
		hud.advance(amount);
		// the battle waits while the HUD shows a dialog (deploy, info, leave, codex)
		if (!hud.isShowingDialog()) engine.advance(amount);
		if (!engine.isPaused()) {
			Warroom.FollowTarget follow = hud.getEntityToFollow();
			if (follow != null) {
				Vector2f at = follow.getLocation();
				float oldX = camera.getTarget().x, oldY = camera.getTarget().y;
				camera.setTarget(at.x + hud.getViewMouseOffset().getX(), at.y + hud.getViewMouseOffset().getY());
				if (camera.getTarget().x != oldX || camera.getTarget().y != oldY) camera.startMoving();
			}
			camera.advance(amount);
		}
		placeViewport();
		starfield.fillNewArea(viewport.getLLX(), viewport.getLLY(), viewport.getVisibleWidth(), viewport.getVisibleHeight());
		advanceSound(amount);
		checkForEnd();
	}

	/**
	 * The battle's sounds are heard from the view's centre: a paused battle muffled, music too; the
	 * flown ship overloaded muffled, phased thin.
	 */
	private void advanceSound(float amount) {
		Ship flown = hud.getPlayerShip();
		if (engine.isPaused() || hud.isShowingDialog()) {
			SoundFilter.setLowpass(1f, 0.1f);
			SoundFilter.setMusicFilter(1f, 0.3f);
		} else if (flown != null && flown.getFluxTracker().isOverloaded()) {
			SoundFilter.setLowpass(1f, 0.3f);
		} else if (flown != null && flown.isPhased()) {
			SoundFilter.setHighpass(1f, 0.3f);
		}
		Vector2f center = viewport.getCenter();
		SoundPlayer.update(amount, center.x, center.y, 0, 0, SoundPlayer.maxDistance);
	}

	/** The battle view follows the camera; the war room shows the whole map. */
	private void placeViewport() {
		int w = Display.getWidth(), h = Display.getHeight();
		if (hud.getWarroom().isVisible()) {
			float mult = Math.max(map.getWidth() / w, map.getHeight() / h) * 1.1f;
			viewport.set(map.getCenter().x - w * mult / 2f, map.getCenter().y - h * mult / 2f, w * mult, h * mult);
		} else {
			// the camera keeps its points multiplied by its zoom, the world units a pixel shows
			float zoom = camera.getZoom();
			viewport.set(camera.getX() / zoom - w * zoom / 2f, camera.getY() / zoom - h * zoom / 2f, w * zoom, h * zoom);
		}
	}

	private void checkForEnd() {
		if (over) return;
		// a side that brought no ships (the tutorial's) is not beaten
		if (!enemyFleet.getMembers().isEmpty() && enemySide.isDefeated()) {
			winner = 0;
		} else if (playerSide.isDefeated() && playerSide.getReserves().isEmpty()) {
			winner = 1;
		} else {
			return;
		}
		over = true;
		log.info("Battle over, winner: side " + winner);
		if (winner == 0 || hud.isShowDefeatDialogOnExit()) {
			hud.showEndDialog(winner);
		} else {
			endBattle();
		}
	}

	/** The player leaves before either side is defeated. */
	public void leaveBattle() {
		left = true;
		endBattle();
	}

	/** Tells the listener the outcome, drops the engine and returns to the state the battle came from. */
	public void endBattle() {
		int result = left ? -1 : winner;
		if (listener != null) listener.battleEnded(this, result, playerSide, enemySide);
		engine.setCombatUI(null);
		CombatEngine.destroyInstance();
		if (AppDriver.getInstance().getCurrentState() == this && previous != null) {
			AppDriver.getInstance().switchState(previous);
		}
	}

	/** Screen pixels per world unit in the current view. */
	public float getScreenPerWorld() {
		return Display.getWidth() / viewport.getVisibleWidth();
	}

	public Warroom.PointMapper getPointMapper() {
		return new Warroom.PointMapper() {
			public Vector2f toWorld(float screenX, float screenY) {
				float f = 1f / getScreenPerWorld();
				return new Vector2f(viewport.getLLX() + screenX * f, viewport.getLLY() + screenY * f);
			}

			public Vector2f toScreen(Vector2f world) {
				float f = getScreenPerWorld();
				return new Vector2f((world.x - viewport.getLLX()) * f, (world.y - viewport.getLLY()) * f);
			}
		};
	}

	public void render() {
		int w = Display.getWidth(), h = Display.getHeight();
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GL11.glOrtho(viewport.getLLX(), viewport.getLLX() + viewport.getVisibleWidth(),
				viewport.getLLY(), viewport.getLLY() + viewport.getVisibleHeight(), -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		map.renderBelow(viewport);
		starfield.render2(0f, 1f);
		engine.render(viewport);

		// overlays and HUD in screen pixels
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GL11.glOrtho(0, w, 0, h, -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		float scale = getScreenPerWorld();
		GL11.glPushMatrix();
		GL11.glTranslatef(-viewport.getLLX() * scale, -viewport.getLLY() * scale, 0f);
		if (hud.getWarroom().isVisible() && engine.getPlayerPOVFog() != null) {
			engine.getPlayerPOVFog().renderForWarroom(viewport, scale, 0f);
			GL11.glColorMask(true, true, true, true);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		}
		hud.getWarroom().render(scale, 1f);
		GL11.glPopMatrix();
		engine.renderInScreenCoords();
		hud.render(1f);
	}
}
