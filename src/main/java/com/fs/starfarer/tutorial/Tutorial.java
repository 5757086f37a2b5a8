/*
 * The combat tutorial, run inside a battle as one of its map's plugins: once the player's ship is
 * in the battle it runs its stages in order (shields, a practice fight, capturing a nav buoy, the
 * closing words). Each stage gets its owner and begins, its intro goes to the message log and its
 * hint to the tutorial overlay; it is advanced every unpaused frame and, once complete, ended and
 * followed by the next. The stages build their scenes through prepareScene, spawnShip,
 * createObjective, addBillboard and addMessage.
 */
package com.fs.starfarer.tutorial;

import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatHud;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.Billboard;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.map.BattleMap;
import com.fs.starfarer.combat.map.MapPlugin;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.VariantRegistry;
import com.fs.starfarer.loading.specs.ShipBuilder;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.tutorial.combat.CombatPracticeStage;
import com.fs.starfarer.tutorial.combat.FinalStage;
import com.fs.starfarer.tutorial.combat.NavBuoyStage;
import com.fs.starfarer.tutorial.combat.ShieldsUpStage;
import com.fs.starfarer.util.input.InputEventList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;

public class Tutorial implements MapPlugin {
	private static Logger log = Logger.getLogger(Tutorial.class);

	/** One step of the tutorial: a scene with a goal. */
	public interface TutorialStage {
		void setOwner(Tutorial owner);

		/** Sets up the stage's scene. */
		void begin();

		void advance(float amount);

		void end();

		/** Posted as a message when the stage begins; null for none. */
		String getIntroText();

		/** Shown on the tutorial overlay while the stage runs. */
		String getHintText();

		boolean isComplete();
	}

	private final List<TutorialStage> stages = Arrays.<TutorialStage>asList(new ShieldsUpStage(), new CombatPracticeStage(), new NavBuoyStage(), new FinalStage());
	private int current = -1;
	private boolean done = false;
	/** What the current stage put into the battle; the next prepareScene takes it out. */
	private List<Object> scene = new ArrayList<Object>();

	public void setMap(BattleMap map) {
	}

	public void advance(float amount, InputEventList events) {
		CombatEngine engine = CombatEngine.getInstance();
		if (done || engine.isPaused() || engine.getPlayerShip() == null) return;
		if (current < 0) {
			startNext();
			return;
		}
		TutorialStage stage = stages.get(current);
		stage.advance(amount);
		if (stage.isComplete()) {
			stage.end();
			if (current + 1 < stages.size()) {
				startNext();
			} else {
				done = true;
			}
		}
	}

	private void startNext() {
		TutorialStage stage = stages.get(++current);
		log.info("Tutorial stage " + (current + 1) + ": " + stage.getClass().getSimpleName());
		stage.setOwner(this);
		stage.begin();
		if (stage.getIntroText() != null) addMessage(stage.getIntroText());
		CombatHud hud = CombatEngine.getInstance().getCombatUI();
		if (hud.getTutorialOverlay() == null) hud.enableTutorialOvelay();
		hud.getTutorialOverlay().setHint(stage.getHintText());
	}

	/** Clears the scene the stage before left: its ships, wrecks, objectives and billboards. */
	public void prepareScene() {
		CombatEngine engine = CombatEngine.getInstance();
		for (Object o : scene) engine.removeObject(o);
		scene.clear();
	}

	/** A ship of the variant for the side at the place, facing the player's ship, with its pilot. */
	public Ship spawnShip(String variantId, int owner, float x, float y) {
		CombatEngine engine = CombatEngine.getInstance();
		Ship ship = ShipBuilder.createShip(VariantRegistry.getVariant(variantId), null, null);
		ship.setOwner(owner);
		ship.getLocation().set(x, y);
		ship.setFacing(Utils.getAngle(ship.getLocation(), engine.getPlayerShip().getLocation()));
		ship.setShipAI(ModManager.getInstance().pickShipAIPlugin(null, ship));
		engine.addObject(ship);
		scene.add(ship);
		return ship;
	}

	/** An objective of the type (from battle_objectives.json) at the place, held by nobody. */
	public BattleObjectiveAPI createObjective(String type, float x, float y) {
		BattleObjective objective = new BattleObjective(type, new Vector2f(x, y), BattleObjectiveAPI.Importance.NORMAL);
		CombatEngine.getInstance().addObject(objective);
		scene.add(objective);
		return objective;
	}

	public Billboard addBillboard(float x, float y, String text) {
		Billboard billboard = new Billboard(x, y, text);
		CombatEngine.getInstance().addObject(billboard);
		scene.add(billboard);
		return billboard;
	}

	public void addMessage(String text) {
		CombatEngine.getInstance().getCombatUI().getMessageWidget().addMessage(text);
	}
}
