/*
 * The title screen, the state the game comes to after loading and after a mission or the
 * tutorial: a plain menu of Campaign (a new game), Missions and Tutorial drawn in the game's font.
 * Missions opens the list of loaded missions with each one's best score (choosing one plays it;
 * Escape goes back one level; under each mission, its player ships to refit on an UnlimitedCargo, saved for the
 * mission when Escape leaves the refit, or restored to stock); Tutorial plays the combat tutorial. Up/Down and Enter or the mouse choose.
 * Coming here plays the title music.
 */
package com.fs.starfarer.title.scene;

import com.fs.graphics.font.FontLoader;
import com.fs.graphics.font.SpriteSource;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.audio.MusicManager;
import com.fs.starfarer.campaign.CampaignState;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatState;
import com.fs.starfarer.combat.DeploymentFleet;
import com.fs.starfarer.combat.map.BattleMap;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.coreui.UnlimitedCargo;
import com.fs.starfarer.coreui.refit.RefitPanel;
import com.fs.starfarer.loading.VariantRegistry;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.title.mission.MissionDefinition;
import com.fs.starfarer.title.missions.Mission;
import com.fs.starfarer.title.missions.scores.MissionScoresHolder;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.tutorial.Tutorial;
import com.fs.starfarer.ui.DialogParent;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.state.AppDriver;
import com.fs.state.AppState;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

public class TitleScene implements AppState {
	/** A map plugin that also draws, below and above the battle's entities. */
	public interface RenderedMapPlugin {
		void renderBelow(CombatViewport vp);
		void renderAbove(CombatViewport vp);
	}

	private static Logger log = Logger.getLogger(TitleScene.class);
	public static final String TITLE_STATE_ID = "TitleScene";
	private static final String FONT = "graphics/fonts/orbitron-light.ttf";
	private static final float LINE_HEIGHT = 28f;
	private static final float ITEM_WIDTH = 600f;
	private static final Color ITEM_COLOR = new Color(170, 200, 220);
	private static final Color SELECTED_COLOR = Color.white;
	private static final Color DISABLED_COLOR = new Color(90, 100, 110);
	private static final float TUTORIAL_MAP_SIZE = 8000f;
	/** The tutorial's player ship: a shield, a gun in group 1 and a missile pod in group 2. */
	private static final String TUTORIAL_PLAYER_VARIANT = "lancer_standard";

	/** One line of the menu; no action means it is shown but can't be chosen. */
	private static class Item {
		String text;
		String detail;
		Runnable action;

		Item(String text, String detail, Runnable action) {
			this.text = text;
			this.detail = detail;
			this.action = action;
		}
	}

	private List<Item> items = new ArrayList<Item>();
	private int selected = 0;
	private boolean inMissions = false;
	private SpriteSource label;
	/** The refit of a mission's player ship, shown on the dialog parent; null when none. */
	private DialogParent dialogParent;
	private RefitPanel refit;
	private Mission refitMission;
	private int refitIndex;
	private FleetMember refitMember;

	public String getID() {
		return TITLE_STATE_ID;
	}

	public void init() {
		MusicManager.playTitle();
		label = new SpriteSource(FontLoader.load(FONT));
		// back from a mission, the list shows its score
		if (inMissions) {
			showMissions();
		} else {
			showMainMenu();
		}
	}

	private void showMainMenu() {
		inMissions = false;
		items.clear();
		items.add(new Item("Campaign", null, CampaignState::startNewGame));
		items.add(new Item("Missions", null, this::showMissions));
		items.add(new Item("Tutorial", null, this::startTutorial));
		selected = 1;
	}

	private void showMissions() {
		inMissions = true;
		items.clear();
		for (final Mission mission : SpecStore.getMissions()) {
			int score = MissionScoresHolder.getInstance().getScore(mission.getId());
			items.add(new Item(mission.getName() + "  -  best score " + score + "%", mission.getDescription(), () -> startMission(mission)));
			items.add(new Item("    Refit the player's ships", null, () -> showShips(mission)));
		}
		items.add(new Item("Back", null, this::showMainMenu));
		selected = 0;
	}

	/** The mission's player ships, each chosen to refit, and the stock ships restored in place of the refitted. */
	private void showShips(final Mission mission) {
		items.clear();
		for (int i = 0; i < mission.getSides().get(0).getVariantIds().size(); i++) {
			final int index = i;
			final FleetMember member = new FleetMember(0, mission.getPlayerVariantId(i), FleetMemberType.SHIP);
			items.add(new Item(member.getHullSpec().getHullNameWithDashClass() + " - " + member.getVariant().getDisplayName(),
					null, () -> showRefit(mission, index, member)));
		}
		items.add(new Item("Restore the stock ships", null, () -> {
			VariantRegistry.deleteMissionVariants(mission);
			showShips(mission);
		}));
		items.add(new Item("Back", null, this::showMissions));
		selected = 0;
	}

	private void showRefit(Mission mission, int index, FleetMember member) {
		if (dialogParent == null) {
			dialogParent = new DialogParent();
			dialogParent.getPosition().setSize(Display.getWidth(), Display.getHeight()).setLocation(0, 0);
		}
		refitMission = mission;
		refitIndex = index;
		refitMember = member;
		refit = new RefitPanel(member, new UnlimitedCargo(), Display.getWidth() - 40, Display.getHeight() - 80);
		dialogParent.showDialog(refit);
	}

	/** Leaves the refit; a changed ship is saved as the mission's variant for that ship. */
	private void closeRefit() {
		if (refit.isChanged()) VariantRegistry.saveMissionVariant(refitMember.getVariant(), refitMission, refitIndex, false);
		dialogParent.dismissDialog(refit);
		refit = null;
		showShips(refitMission);
	}

	public void processInput(InputEventList events) {
		if (refit != null) {
			for (InputEvent event : events) {
				if (!event.isConsumed() && event.isKeyDownEvent() && event.getEventValue() == Keyboard.KEY_ESCAPE) {
					event.consume();
					closeRefit();
					return;
				}
			}
			dialogParent.processInput(events);
			return;
		}
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			if (event.isMouseMoveEvent() && (event.getDX() != 0 || event.getDY() != 0)) {
				int index = getItemAt(event.getX(), event.getY());
				if (index >= 0) selected = index;
			} else if (event.isLMBDownEvent()) {
				int index = getItemAt(event.getX(), event.getY());
				if (index >= 0) {
					event.consume();
					choose(index);
					return;
				}
			} else if (event.isKeyDownEvent()) {
				int key = event.getEventValue();
				if (key == Keyboard.KEY_UP) {
					selected = (selected + items.size() - 1) % items.size();
				} else if (key == Keyboard.KEY_DOWN) {
					selected = (selected + 1) % items.size();
				} else if (key == Keyboard.KEY_RETURN || key == Keyboard.KEY_SPACE) {
					event.consume();
					choose(selected);
					return;
				} else if (key == Keyboard.KEY_ESCAPE && inMissions) {
					event.consume();
					choose(items.size() - 1); // "Back"
					return;
				}
			}
		}
	}

	/** The mission's battle; a win stores its score when it beats the best one. */
	private void startMission(final Mission mission) {
		MissionDefinition def = new MissionDefinition();
		try {
			mission.define(def);
		} catch (JSONException e) {
			throw new RuntimeException("Bad data for mission [" + mission.getId() + "]", e);
		}
		CombatState combat = new CombatState(def.getMap(), mission.createFleet(0), mission.getSides().get(0).getGoal(),
				mission.createFleet(1), mission.getSides().get(1).getGoal(), new CombatState.BattleListener() {
					public void battleEnded(CombatState state, int winner, CombatFleetManager playerSide, CombatFleetManager enemySide) {
						if (winner != 0) return;
						int score = getScore(playerSide);
						log.info("Mission [" + mission.getId() + "] won with a score of " + score);
						if (score > MissionScoresHolder.getInstance().getScore(mission.getId())) {
							MissionScoresHolder.getInstance().setScore(mission.getId(), score);
						}
					}
				});
		AppDriver.getInstance().switchState(combat);
	}

	/** The share (0-100) of the side's fleet points in ships that were not lost. */
	private static int getScore(CombatFleetManager side) {
		float total = 0, lost = 0;
		for (FleetMember member : side.getReserves()) total += member.getFleetPointCost();
		for (CombatFleetManager.DeployedFleetMember dfm : side.getAllEverDeployed()) {
			if (dfm.getMember() != null && !dfm.getShip().isFighter()) total += dfm.getMember().getFleetPointCost();
		}
		for (CombatFleetManager.DeployedFleetMember dfm : side.getLost()) {
			if (dfm.getMember() != null && !dfm.getShip().isFighter()) lost += dfm.getMember().getFleetPointCost();
		}
		return total <= 0 ? 0 : Math.round(100f * (total - lost) / total);
	}

	/** The combat tutorial: the player's frigate alone on an open map, the tutorial running the scenes. */
	private void startTutorial() {
		BattleMap map = new BattleMap();
		map.setBounds(-TUTORIAL_MAP_SIZE / 2f, TUTORIAL_MAP_SIZE / 2f, -TUTORIAL_MAP_SIZE / 2f, TUTORIAL_MAP_SIZE / 2f);
		map.addListener(new Tutorial());
		DeploymentFleet player = new DeploymentFleet(0);
		player.addMemberWithFlag(TUTORIAL_PLAYER_VARIANT, FleetMemberType.SHIP, true);
		CombatState combat = new CombatState(map, player, FleetGoal.ATTACK, new DeploymentFleet(1), FleetGoal.ATTACK, null);
		AppDriver.getInstance().switchState(combat);
		combat.getHud().setShowDeploymentDialogOnStart(false);
	}

	private void choose(int index) {
		Item item = items.get(index);
		if (item.action == null) return;
		log.info("Title: " + item.text);
		item.action.run();
	}

	public void advance(float amount) {
		if (refit != null) dialogParent.advance(amount);
	}

	private float getLeft() {
		return (Display.getWidth() - ITEM_WIDTH) / 2f;
	}

	/** The y of the lowest pixel of item i; items step down from above the middle. */
	private float getItemY(int index) {
		float step = inMissions ? LINE_HEIGHT * 2 : LINE_HEIGHT;
		return Display.getHeight() / 2f + items.size() * step / 2f - (index + 1) * step;
	}

	private int getItemAt(int x, int y) {
		if (x < getLeft() || x > getLeft() + ITEM_WIDTH) return -1;
		for (int i = 0; i < items.size(); i++) {
			float itemY = getItemY(i);
			if (y >= itemY && y < itemY + LINE_HEIGHT) return i;
		}
		return -1;
	}

	public void render() {
		if (refit != null) {
			dialogParent.render(1f);
			label.setText("Escape: save and back");
			label.setColor(ITEM_COLOR);
			label.setLocation(20, 10);
			label.render();
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			label.setText(item.text);
			label.setColor(item.action == null ? DISABLED_COLOR : i == selected ? SELECTED_COLOR : ITEM_COLOR);
			label.setLocation(getLeft(), getItemY(i));
			label.render();
			if (item.detail != null) {
				label.setText(item.detail);
				label.setColor(DISABLED_COLOR);
				label.setLocation(getLeft() + 20, getItemY(i) - LINE_HEIGHT * 0.8f);
				label.render();
			}
		}
	}
}
