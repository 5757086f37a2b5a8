/*
 * The combat screen's heads-up display (CombatHud): the message log, the flown ship's weapon
 * panel, the war room with its selection, orders, rings and hover tooltips, the tutorial overlay
 * when the tutorial asks for it, and the info, deploy, defeat and leave dialogs. It reads the
 * player's keys and mouse: W/S thrust forward and back, A/D turn, Q/E strafe, C slows down, the left button
 * fires the selected weapon group at the mouse, the right button raises or lowers the shield
 * (an omni shield faces the mouse), F uses the ship system, V vents flux, 1-5 select a weapon
 * group, R targets the enemy ship under the mouse, U turns the autopilot (the ship's AI flies it)
 * on and off, Tab opens and closes the war room, Space pauses, Escape asks whether to leave, F2
 * opens the codex at the ship under the mouse (or the flown ship). The cursor turns red over an
 * enemy ship. When the flown ship is lost, a shuttle pod flown by TransferCommandAI carries
 * command to the next ship of the side, which the player flies once the pod is alongside; with
 * no ship of the side left in the battle while reserves wait, the deploy dialog comes back.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.codex.CodexDialog;
import com.fs.starfarer.combat.ai.movement.maneuvers.TransferCommandAI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.overlay.CombatTooltipPanel;
import com.fs.starfarer.combat.overlay.Warroom;
import com.fs.starfarer.cursor.CursorManager;
import com.fs.starfarer.loading.VariantRegistry;
import com.fs.starfarer.loading.specs.ShipBuilder;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.damage.ShieldQuadrantOverlay;
import com.fs.starfarer.tutorial.TutorialOverlay;
import com.fs.starfarer.ui.DialogListener;
import com.fs.starfarer.ui.DialogParent;
import com.fs.starfarer.ui.OptionDialog;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.starfarer.widgets.MessageWidget;
import com.fs.starfarer.widgets.weapons.WeaponPanel;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.util.vector.Vector2f;

public class CombatHudPanel extends DialogParent implements CombatHud {
	private static final float DIALOG_WIDTH = 500f;

	private final CombatState state;
	private final MessageWidget messages = new MessageWidget();
	private final WeaponPanel weaponPanel = new WeaponPanel();
	private final Warroom warroom = new Warroom();
	private final ViewMouseOffset viewMouseOffset = new ViewMouseOffset();
	private TutorialOverlay tutorialOverlay;
	private CombatState.DialogType dialogType = CombatState.DialogType.NONE;
	private Ship playerShip;
	private Ship targetShip;
	/** The command pod on its way from a lost flagship to the next ship the player flies, and its AI. */
	private Ship pod;
	private TransferCommandAI podAI;
	private Ship podTarget;
	private boolean autopilot = false;
	private boolean hideHud = false;
	private boolean claimedVictory = false;
	private boolean showDefeatDialogOnExit = true;
	private boolean showDeploymentDialogOnStart = true;
	/** The reserves the open deploy dialog offers, in its option order. */
	private List<FleetMember> deployChoices = new ArrayList<FleetMember>();

	public CombatHudPanel(CombatState state, float width, float height) {
		this.state = state;
		getPosition().setSize(width, height).setLocation(0, 0);
		messages.setSize(400, 200);
		add(messages).inBL(20, 20);
		weaponPanel.setSize(220, 80);
		add(weaponPanel).inBR(20, 20);
	}

	// ----- what the HUD shows -----

	public MessageWidget getMessageWidget() {
		return messages;
	}

	public Warroom getWarroom() {
		return warroom;
	}

	public DialogParent getScreenPanel() {
		return this;
	}

	public ShieldQuadrantOverlay getWhiteout() {
		return CombatEngine.getInstance().getShieldOverlay();
	}

	/** An explosion flashes the screen's edges near it, more for bigger ones. */
	public void addExplosion(Vector2f location, float size) {
		getWhiteout().applyImpact(location, size / 100f);
	}

	public ViewMouseOffset getViewMouseOffset() {
		return viewMouseOffset;
	}

	public boolean isHideHud() {
		return hideHud;
	}

	public boolean isClaimedVictory() {
		return claimedVictory;
	}

	public void enableTutorialOvelay() {
		if (tutorialOverlay != null) return;
		tutorialOverlay = new TutorialOverlay();
		tutorialOverlay.setSize(getWidth(), getHeight());
		add(tutorialOverlay).inBL(0, 0);
	}

	public TutorialOverlay getTutorialOverlay() {
		return tutorialOverlay;
	}

	/** The codex, at the target's entry when it has one (a ship, fleet member, variant or spec). */
	public void showCodexDialog(Object target) {
		new CodexDialog(target).show(this);
	}

	// ----- the flown ship -----

	public void setPlayerShip(Ship ship) {
		playerShip = ship;
		CombatEngine.getInstance().setPlayerShip(ship);
		if (ship != null) weaponPanel.setShip(ship);
	}

	public Ship getPlayerShip() {
		return playerShip;
	}

	public void setTargetShip(Ship ship) {
		targetShip = ship;
		if (playerShip != null) playerShip.setShipTarget(ship);
	}

	public Ship getTargetShip() {
		return targetShip;
	}

	public boolean isAutopilotOn() {
		return autopilot;
	}

	public void setAutopilot(boolean autopilot) {
		this.autopilot = autopilot;
		messages.addMessage(autopilot ? "Autopilot on" : "Autopilot off");
	}

	/** The war room's follow target while it shows one, else the flown ship. */
	public Warroom.FollowTarget getEntityToFollow() {
		if (playerShip == null) return pod == null ? null : new Warroom.FollowTarget(pod);
		return new Warroom.FollowTarget(playerShip);
	}

	/** Whether the camera looks at the flown ship (not at the war room's whole map). */
	public boolean isViewOnTarget() {
		return !warroom.isVisible() && playerShip != null;
	}

	// ----- the war room -----

	public void showWarroom() {
		warroom.setVisible(true);
	}

	public void hideWarroom() {
		warroom.setVisible(false);
	}

	// ----- dialogs -----

	public CombatState.DialogType getDialogType() {
		return dialogType;
	}

	public void setShowDefeatDialogOnExit(boolean show) {
		showDefeatDialogOnExit = show;
	}

	public boolean isShowDefeatDialogOnExit() {
		return showDefeatDialogOnExit;
	}

	public void setShowDeploymentDialogOnStart(boolean show) {
		showDeploymentDialogOnStart = show;
	}

	public boolean isShowDeploymentDialogOnStart() {
		return showDeploymentDialogOnStart;
	}

	private void show(CombatState.DialogType type, String text, String... options) {
		dialogType = type;
		new OptionDialog(text, Math.max(DIALOG_WIDTH, options.length * 160f), this, options).show(this);
	}

	public void showInfoDialog(String text) {
		show(CombatState.DialogType.INFO, text, "Continue");
	}

	/** Asks which of the player's reserves enter the battle: one ship per option (the dialog comes back for the rest), or all. */
	public void showDeployDialog() {
		deployChoices = new ArrayList<FleetMember>(CombatEngine.getInstance().getPlayerFleetManager().getReserves());
		String[] options = new String[deployChoices.size() + 2];
		for (int i = 0; i < deployChoices.size(); i++) {
			FleetMember member = deployChoices.get(i);
			options[i] = member.getShipName() != null ? member.getShipName() : member.getShortName();
		}
		options[deployChoices.size()] = "Deploy all";
		options[deployChoices.size() + 1] = "Done";
		show(CombatState.DialogType.DEPLOY, deployChoices.size() + (deployChoices.size() == 1 ? " ship of your fleet waits" : " ships of your fleet wait") + " in reserve. Choose the ships to deploy.", options);
	}

	/** The end of the battle: won, lost, or left; closing it leaves the battle. */
	public void showEndDialog(int winner) {
		if (winner == 0) {
			claimedVictory = true;
			show(CombatState.DialogType.DEFEAT, "The enemy fleet is defeated. Victory!", "Leave battle");
		} else {
			show(CombatState.DialogType.DEFEAT, "Your fleet is defeated.", "Leave battle");
		}
	}

	private void showLeaveDialog() {
		show(CombatState.DialogType.LEAVE, "Leave the battle?", "Leave battle", "Continue");
	}

	public void dialogDismissed(DialogListener dialog, int option) {
		CombatState.DialogType type = dialogType;
		dialogType = CombatState.DialogType.NONE;
		switch (type) {
		case DEPLOY:
			if (option < deployChoices.size()) {
				CombatFleetManager.DeploymentSpec spec = new CombatFleetManager.DeploymentSpec();
				spec.add(deployChoices.get(option));
				state.deployPlayerShips(spec);
				if (!CombatEngine.getInstance().getPlayerFleetManager().getReserves().isEmpty()) showDeployDialog();
			} else if (option == deployChoices.size()) {
				state.deployPlayerFleet();
			}
			break;
		case DEFEAT:
			state.endBattle();
			break;
		case LEAVE:
			if (option == 0) state.leaveBattle();
			break;
		default:
			break;
		}
	}

	// ----- input -----

	@Override
	protected void processInputImpl(InputEventList events) {
		if (isShowingDialog()) {
			super.processInputImpl(events);
			return;
		}
		if (warroom.isVisible()) {
			warroom.getTooltipPanel().processInput(events);
		}
		super.processInputImpl(events);
		CombatEngine engine = CombatEngine.getInstance();
		for (InputEvent event : events) {
			if (event.isConsumed() || !event.isKeyDownEvent()) continue;
			int key = event.getEventValue();
			if (key == Keyboard.KEY_TAB) {
				warroom.setVisible(!warroom.isVisible());
				event.consume();
			} else if (key == Keyboard.KEY_SPACE) {
				engine.setPaused(!engine.isPaused());
				event.consume();
			} else if (key == Keyboard.KEY_ESCAPE) {
				showLeaveDialog();
				event.consume();
				return;
			} else if (key == Keyboard.KEY_U) {
				setAutopilot(!autopilot);
				event.consume();
			} else if (key == Keyboard.KEY_F2) {
				Object target = warroom.isVisible() && warroom.getHovered() != null ? warroom.getHovered().getEntity() : null;
				if (target == null) target = shipUnderMouse(false);
				showCodexDialog(target != null ? target : playerShip);
				event.consume();
				return;
			}
		}
		if (warroom.isVisible()) {
			warroom.processInput(events, state.getPointMapper(), state.getScreenPerWorld());
			return;
		}
		if (playerShip == null || autopilot) return;
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			if (event.isRMBDownEvent()) {
				command(Ship.ShipCommandType.TOGGLE_SHIELD_OR_PHASE_CLOAK, null);
				event.consume();
			} else if (event.isKeyDownEvent()) {
				int key = event.getEventValue();
				if (key == Keyboard.KEY_F) {
					command(Ship.ShipCommandType.USE_SYSTEM, null);
				} else if (key == Keyboard.KEY_V) {
					command(Ship.ShipCommandType.VENT_FLUX, null);
				} else if (key >= Keyboard.KEY_1 && key <= Keyboard.KEY_5) {
					command(Ship.ShipCommandType.SELECT_GROUP, key - Keyboard.KEY_1);
				} else if (key == Keyboard.KEY_R) {
					setTargetShip(shipUnderMouse(true));
				} else {
					continue;
				}
				event.consume();
			}
		}
	}

	private void command(Ship.ShipCommandType type, Object param) {
		playerShip.giveCommand(new Ship.ShipCommand(type, param));
	}

	private Vector2f mouseInWorld() {
		return state.getPointMapper().toWorld(Mouse.getX(), Mouse.getY());
	}

	/** The ship under the mouse: an enemy, or one of any side. */
	private Ship shipUnderMouse(boolean enemy) {
		Vector2f mouse = mouseInWorld();
		Ship best = null;
		for (Ship ship : CombatEngine.getInstance().getShips()) {
			if (enemy && ship.getOwner() == playerShip.getOwner() || ship.isHulk()) continue;
			if (Vector2f.sub(mouse, ship.getLocation(), null).length() <= ship.getCollisionRadius()) best = ship;
		}
		return best;
	}

	// ----- each frame -----

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		CombatEngine engine = CombatEngine.getInstance();
		if (pod != null && !engine.isPaused()) advancePod(amount);
		if (playerShip != null && !engine.isShipAlive(playerShip)) {
			messages.addMessage(playerShip.getName() + " is lost", ColorPalette.HOSTILE);
			Ship next = nextShip();
			if (next != null) launchPod(playerShip, next);
			setPlayerShip(null);
		}
		// no ship of the side left in the battle while reserves wait: the player sends one in
		if (playerShip == null && pod == null && !isShowingDialog() && nextShip() == null
				&& !engine.getPlayerFleetManager().getReserves().isEmpty()) showDeployDialog();
		warroom.advance(amount);
		viewMouseOffset.advance(amount, 1f / state.getScreenPerWorld());
		boolean overEnemy = playerShip != null && !isShowingDialog() && (warroom.isVisible()
				? warroom.getHovered() != null && warroom.getHovered().getColorId() != engine.getPlayerId()
						&& warroom.getHovered().getEntity() instanceof Ship
				: shipUnderMouse(true) != null);
		CursorManager.setCursor(overEnemy ? CursorManager.CursorType.RED : CursorManager.CursorType.STANDARD);
		if (isShowingDialog() || warroom.isVisible() || playerShip == null || autopilot || engine.isPaused()) return;

		// held keys and buttons give commands every frame
		if (Keyboard.isKeyDown(Keyboard.KEY_W)) command(Ship.ShipCommandType.ACCELERATE, null);
		if (Keyboard.isKeyDown(Keyboard.KEY_S)) command(Ship.ShipCommandType.ACCELERATE_BACKWARDS, null);
		if (Keyboard.isKeyDown(Keyboard.KEY_A)) command(Ship.ShipCommandType.TURN_LEFT, null);
		if (Keyboard.isKeyDown(Keyboard.KEY_D)) command(Ship.ShipCommandType.TURN_RIGHT, null);
		if (Keyboard.isKeyDown(Keyboard.KEY_Q)) command(Ship.ShipCommandType.STRAFE_LEFT, null);
		if (Keyboard.isKeyDown(Keyboard.KEY_E)) command(Ship.ShipCommandType.STRAFE_RIGHT, null);
		if (Keyboard.isKeyDown(Keyboard.KEY_C)) command(Ship.ShipCommandType.DECELERATE, null);
		Vector2f mouse = mouseInWorld();
		if (Mouse.isButtonDown(0)) command(Ship.ShipCommandType.FIRE, mouse);
		if (playerShip.getShield() != null) playerShip.getShield().setFacingTarget(mouse);
	}

	/** A command pod leaves the lost flagship for the ship that takes over; TransferCommandAI flies it. */
	private void launchPod(Ship from, Ship to) {
		pod = ShipBuilder.createShip(VariantRegistry.getVariant("shuttlepod_xfer"), null, null);
		pod.setOwner(from.getOriginalOwner());
		pod.getLocation().set(from.getLocation());
		pod.setFacing(from.getFacing());
		CombatEngine.getInstance().addObject(pod);
		podAI = new TransferCommandAI(pod, to);
		podTarget = to;
	}

	/** Flies the pod; once it is alongside its ship (or lost) that ship becomes the flown one. */
	private void advancePod(float amount) {
		CombatEngine engine = CombatEngine.getInstance();
		if (!engine.isShipAlive(podTarget)) {
			podTarget = nextShip();
			if (podTarget == null) {
				engine.removeObject(pod);
				pod = null;
				return;
			}
			podAI.setTo(podTarget);
		}
		boolean lost = !engine.isShipAlive(pod);
		if (!lost) podAI.advance(amount);
		float dist = Utils.getDistance(pod.getLocation(), podTarget.getLocation());
		if (dist < 300f) pod.setLanding(true);
		if (lost || dist < 210f) {
			engine.removeObject(pod);
			pod = null;
			setPlayerShip(podTarget);
			messages.addMessage("Command transferred to " + podTarget.getName());
		}
	}

	/** Another ship of the player's side still in the fight, or null. */
	private Ship nextShip() {
		CombatEngine engine = CombatEngine.getInstance();
		for (CombatFleetManager.DeployedFleetMember dfm : engine.getPlayerFleetManager().getDeployed()) {
			Ship ship = dfm.getShip();
			if (!ship.isFighter() && engine.isShipAlive(ship)) return ship;
		}
		return null;
	}

	@Override
	protected void renderImpl(float alphaMult) {
		if (hideHud) return;
		super.renderImpl(alphaMult);
		if (warroom.isVisible() && warroom.getHovered() != null && !isShowingDialog()) {
			CombatTooltipPanel panel = warroom.getTooltipPanel();
			Vector2f at = state.getPointMapper().toScreen(warroom.getHovered().getLocation());
			if (warroom.getHovered().getEntity() instanceof Ship) {
				panel.getPosition().setLocation(at.x - 100f, at.y - 100f);
			} else {
				panel.getPosition().setLocation(at.x + 30f, at.y + 30f);
			}
			panel.render(alphaMult);
		}
	}
}
