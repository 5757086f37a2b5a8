/*
 * The campaign game state: the screen that advances and draws CampaignEngine each frame, and the
 * engine's campaign UI. startNewGame builds a new sector (the world scripts under
 * data/scripts/world, then the economy) and switches to it. Each frame the view follows the
 * player fleet; a left click sends the fleet to the point, or to the planet, jump point or fleet
 * clicked, and on arrival a jump point takes it through and anything else opens the interaction
 * dialog (as does an AI fleet catching the player fleet); space pauses. Messages and accident reports show as text over the map,
 * and a jump's static (showNoise) over all.
 * Escape, with no dialog or core tab open, shows the campaign menu: Save, Load (the newest save),
 * Save and exit, Exit without saving (both back to the title), Continue.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.font.SpriteSource;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.codex.CodexDialog;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SectorGeneratorPlugin;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.ui.HintPanelAPI;
import com.fs.starfarer.api.util.FaderUtil;
import com.fs.starfarer.audio.MusicManager;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.campaign.accidents.Accident;
import com.fs.starfarer.campaign.accidents.AccidentEntry;
import com.fs.starfarer.campaign.comms.CommMessageList;
import com.fs.starfarer.campaign.econ.EconomyLoader;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.ui.InteractionDialog;
import com.fs.starfarer.campaign.ui.InteractionDialogFactory;
import com.fs.starfarer.campaign.ui.MessageDisplay;
import com.fs.starfarer.campaign.ui.RuleDialogPlugin;
import com.fs.starfarer.campaign.ui.RuleMemoryContext;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.coreui.map.CourseWidget;
import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.title.scene.TitleScene;
import com.fs.starfarer.ui.DialogListener;
import com.fs.starfarer.ui.DialogParent;
import com.fs.starfarer.ui.OptionDialog;
import com.fs.starfarer.ui.newui.CoreWidget;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.state.AppDriver;
import com.fs.state.AppState;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class CampaignState implements AppState, CampaignEngine.CampaignUI, DialogListener.UiListener {
	private static Logger log = Logger.getLogger(CampaignState.class);
	public static final String STATE_ID = "CampaignState";
	/** Where the economy of a new game is read from. */
	public static final String ECONOMY_FILE = "data/campaign/economy/economy.json";
	public static final String FONT = "graphics/fonts/orbitron-light.ttf";
	/** How long a message stays on screen, in seconds. */
	public static final float MESSAGE_TIME = 10f;
	/** Map units shown across the screen at zoom 1. */
	public static final float BASE_VIEW_WIDTH = 3000f;
	/** Seconds an AI fleet that reached the player waits before it can do so again. */
	public static final float ENCOUNTER_COOLDOWN = 5f;

	/** What kind of dialog the campaign UI is showing. */
	public static enum DialogType {
		INTERACTION,
		CONFIRM,
		MENU,
	}

	/** One line of the message area, and how long it has been shown. */
	private static class Message {
		String text;
		Color color;
		float age = 0f;

		Message(String text, Color color) {
			this.text = text;
			this.color = color;
		}
	}

	private CampaignEngine engine;
	private InputEventList events = new InputEventList();
	private List<Message> messages = new ArrayList<Message>();
	private List<Accident> accidentReports = new ArrayList<Accident>();
	private float zoom = 1f;
	private DialogType dialogType;
	private boolean disallowInteractions = false;
	private boolean followingDirectCommand = false;
	private float musicSuppressed = 0f;
	/** The location the music playing was picked for. */
	private LocationAPI musicLocation;
	private FaderUtil sharedFader = new FaderUtil(0, 0.5f, 0.5f, true, true);
	/** The text drawer of the status line, the messages and the accident report. */
	private SpriteSource label;
	/** The screen-sized root the core UI and the codex show on as dialogs. */
	private DialogParent dialogParent;
	private CoreWidget core;
	private InteractionDialog interactionDialog;
	private OptionDialog menu;
	/** The static showNoise puts over the screen: its intensity, seconds held and fading, and its age. */
	private float noiseIntensity, noiseDuration, noiseFadeTime, noiseAge;

	/**
	 * A new game: a fresh engine, every world script given the sector, the economy loaded into it,
	 * then the campaign state made current.
	 */
	public static void startNewGame() {
		CampaignEngine.resetInstance();
		CampaignEngine engine = CampaignEngine.getInstance();
		loadFactions(engine);
		for (String className : ScriptStore.getWorldScriptNames()) {
			log.info("Running world script [" + className + "]");
			SectorGeneratorPlugin generator = (SectorGeneratorPlugin) ScriptStore.createInstance(className);
			generator.generate(engine);
		}
		try {
			EconomyLoader.loadEconomy(ECONOMY_FILE, true, false, null);
		} catch (Exception e) {
			throw new RuntimeException("Could not load the economy from [" + ECONOMY_FILE + "]", e);
		}
		log.info("Economy loaded: " + engine.getEconomy().getMarkets().size() + " markets");
		engine.setInNewGameAdvance(false);
		AppDriver.getInstance().switchState(new CampaignState(engine));
	}

	/** The factions under data/world/factions (one .faction file each) join the sector. */
	private static void loadFactions(CampaignEngine engine) {
		try {
			for (String file : LoadingUtils.listResourcesIn("data/world/factions", "faction")) {
				FactionSpec spec = FactionSpec.fromJson(LoadingUtils.loadJson(file));
				engine.getFactionManager().addFaction(new Faction(spec));
			}
		} catch (Exception e) {
			throw new RuntimeException("Could not load the factions", e);
		}
	}

	public CampaignState(CampaignEngine engine) {
		this.engine = engine;
	}

	public String getID() {
		return STATE_ID;
	}

	public CampaignEngine getEngine() {
		return engine;
	}

	public void init() {
		engine.setCampaignUI(this);
		engine.setPaused(false);
		playMusic();
	}

	/** Campaign music for where the player fleet is: hyperspace or a star system. */
	private void playMusic() {
		musicLocation = engine.getCurrentLocation();
		if (musicLocation != null && musicLocation.isHyperspace()) {
			MusicManager.playHyperspace();
		} else {
			MusicManager.playCampaign();
		}
	}

	public void processInput(InputEventList events) {
		this.events = events;
		for (InputEvent event : events) {
			// Escape on the menu is Continue
			if (isShowingMenu() && !event.isConsumed() && event.isKeyDownEvent() && event.getEventValue() == Keyboard.KEY_ESCAPE) {
				event.consume();
				menu.choose(4);
			}
		}
		getDialogParent().processInput(events);
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			if (event.isKeyDownEvent() && event.getEventValue() == Keyboard.KEY_SPACE) {
				engine.setPaused(!engine.isPaused());
				MusicManager.setPaused(engine.isPaused());
				event.consume();
			} else if (event.isLMBDownEvent()) {
				if (!accidentReports.isEmpty()) {
					// a click dismisses the accident report on top
					accidentReports.remove(0);
				} else if (!disallowInteractions) {
					clickAt(event.getX(), event.getY());
				}
				event.consume();
			} else if (event.isMouseScrollEvent()) {
				zoom = Math.max(0.5f, Math.min(3f, zoom * (event.getEventValue() > 0 ? 0.9f : 1.1f)));
				event.consume();
			} else if (event.isKeyDownEvent() && getCoreTabForKey(event.getEventValue()) != null) {
				showCoreUITab(getCoreTabForKey(event.getEventValue()));
				event.consume();
			} else if (event.isKeyDownEvent() && event.getEventValue() == Keyboard.KEY_F2) {
				cmdCodex();
				event.consume();
			} else if (event.isKeyDownEvent() && event.getEventValue() == Keyboard.KEY_ESCAPE && !isShowingDialog()) {
				showMenu();
				event.consume();
			}
		}
		disallowInteractions = false;
	}

	/** The core UI tab a key opens: Tab the map, I the cargo, F the fleet, R the refit. */
	protected CoreUITabId getCoreTabForKey(int key) {
		switch (key) {
		case Keyboard.KEY_TAB: return CoreUITabId.MAP;
		case Keyboard.KEY_I: return CoreUITabId.CARGO;
		case Keyboard.KEY_F: return CoreUITabId.FLEET;
		case Keyboard.KEY_R: return CoreUITabId.REFIT;
		}
		return null;
	}

	/** Sends the player fleet to the clicked point, or to the entity there. */
	protected void clickAt(float screenX, float screenY) {
		CampaignFleet player = engine.getPlayerFleet();
		if (player == null) return;
		CombatViewport viewport = engine.getViewport();
		float x = viewport.convertScreenXToWorldX(screenX);
		float y = viewport.convertScreenYToWorldY(screenY);
		CampaignEntity entity = engine.findClosest(x, y, viewport.convertScreenWidthToWorldWidth(10f));
		if (entity != null) {
			player.setInteractionTarget(entity);
			player.setMoveDestination(entity.getLocation().x, entity.getLocation().y);
		} else {
			player.setInteractionTarget(null);
			setMovementDestination(x, y);
		}
	}

	public void advance(float amount) {
		if (interactionDialog != null && interactionDialog.isDismissed()) {
			interactionDialog = null;
			dialogType = null;
			playMusic();
		}
		updateViewport();
		// the sector waits while the interaction dialog, the menu, the core UI or the codex shows
		engine.advance(getDialogParent().isShowingDialog() ? 0f : amount, events);
		updateViewport();
		checkArrival();
		if (engine.getCurrentLocation() != musicLocation) playMusic();
		for (Iterator<Message> iter = messages.iterator(); iter.hasNext();) {
			Message message = iter.next();
			message.age += amount;
			if (message.age > MESSAGE_TIME) iter.remove();
		}
		if (musicSuppressed > 0) musicSuppressed -= amount;
		noiseAge += amount;
		getDialogParent().advance(amount);
		Vector2f center = engine.getViewport().getCenter();
		SoundPlayer.update(amount, center.x, center.y, 0, 0, SoundPlayer.maxDistance);
	}

	/** The view is centred on the player fleet, zoom times the base width across. */
	private void updateViewport() {
		float w = BASE_VIEW_WIDTH * zoom;
		float h = w * Display.getHeight() / Math.max(1, Display.getWidth());
		Vector2f center = engine.getPlayerFleet() != null ? engine.getPlayerFleet().getLocation() : new Vector2f();
		engine.setViewport(center.x - w / 2f, center.y - h / 2f, w, h);
		engine.getViewport().setWorldXtoScreenX(1f);
		engine.getViewport().setWorldYtoScreenY(1f);
		engine.getViewport().setViewMult(w / Math.max(1, Display.getWidth()));
	}

	/**
	 * The player fleet reaching the entity it was sent to: a jump point takes it to the point's
	 * first destination, anything else opens the interaction dialog.
	 */
	private void checkArrival() {
		CampaignFleet player = engine.getPlayerFleet();
		if (player == null) return;
		// an AI fleet that caught up with the player fleet opens the encounter
		for (CampaignFleet fleet : player.getContainingLocation().getEntities(CampaignFleet.class)) {
			if (fleet == player || fleet.getInteractionTarget() != player || !fleet.isAIMode() || fleet.isNoEngaging()) continue;
			float dist = Vector2f.sub(fleet.getLocation(), player.getLocation(), null).length();
			if (dist > fleet.getRadius() + player.getRadius()) continue;
			fleet.setNoEngaging(ENCOUNTER_COOLDOWN);
			showInteractionDialog(fleet);
		}
		if (player.getInteractionTarget() == null) return;
		SectorEntityToken target = player.getInteractionTarget();
		if (target.getContainingLocation() != player.getContainingLocation()) {
			player.setInteractionTarget(null);
			return;
		}
		player.setMoveDestination(target.getLocation().x, target.getLocation().y);
		float dist = Vector2f.sub(target.getLocation(), player.getLocation(), null).length();
		if (dist > target.getRadius() + player.getRadius()) return;
		player.setInteractionTarget(null);
		if (target instanceof JumpPoint && !((JumpPoint) target).getDestinations().isEmpty()) {
			JumpPoint jumpPoint = (JumpPoint) target;
			jumpPoint.open();
			engine.doHyperspaceTransition(player, jumpPoint, jumpPoint.getDestinations().get(0));
		} else {
			showInteractionDialog(target);
		}
	}

	public void render() {
		CombatViewport viewport = engine.getViewport();
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GL11.glOrtho(viewport.getLLX(), viewport.getLLX() + viewport.getVisibleWidth(),
				viewport.getLLY(), viewport.getLLY() + viewport.getVisibleHeight(), -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		engine.renderBG(viewport.getCenter().x, viewport.getCenter().y);
		engine.renderStarfield(viewport.getCenter().x, viewport.getCenter().y);
		engine.render();
		renderSensorContacts();
		renderMoveDestination();

		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GL11.glOrtho(0, Display.getWidth(), 0, Display.getHeight(), -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		engine.renderInScreenCoordsUnderUI();
		renderStatus();
		renderMessages();
		renderAccidentReport();
		engine.renderInScreenCoords();
		renderNoise();
		getDialogParent().render(1f);
	}

	/** Grey specks all over the screen at the noise's intensity, fading out after its duration. */
	private void renderNoise() {
		float left = noiseDuration + noiseFadeTime - noiseAge;
		if (left <= 0) return;
		float alpha = noiseIntensity * Math.min(1f, left / Math.max(0.001f, noiseFadeTime));
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glPointSize(3f);
		GL11.glBegin(GL11.GL_POINTS);
		for (int i = 0; i < 5000; i++) {
			float grey = (float) Math.random();
			GL11.glColor4f(grey, grey, grey, alpha);
			GL11.glVertex2f((float) Math.random() * Display.getWidth(), (float) Math.random() * Display.getHeight());
		}
		GL11.glEnd();
		GL11.glPointSize(1f);
	}

	/** A small cross where the player fleet is headed. */
	private void renderMoveDestination() {
		CampaignFleet player = engine.getPlayerFleet();
		if (player == null || player.getMoveDestination() == null) return;
		Vector2f dest = player.getMoveDestination();
		if (Vector2f.sub(dest, player.getLocation(), null).length() < player.getRadius()) return;
		float size = engine.getViewport().convertScreenWidthToWorldWidth(8f);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glColor4f(0.6f, 1f, 0.6f, 0.8f);
		GL11.glBegin(GL11.GL_LINES);
		GL11.glVertex2f(dest.x - size, dest.y - size);
		GL11.glVertex2f(dest.x + size, dest.y + size);
		GL11.glVertex2f(dest.x - size, dest.y + size);
		GL11.glVertex2f(dest.x + size, dest.y - size);
		GL11.glEnd();
	}

	/** The sensor contact pings of the entities in view, which their managers advance. */
	private void renderSensorContacts() {
		if (engine.getCurrentLocation() == null) return;
		for (BaseCampaignEntity entity : engine.getCurrentLocation().getEntities(BaseCampaignEntity.class)) {
			entity.getContactIndicator().render(engine.getViewport().getAlphaMult());
		}
	}

	/** Where the player is, the day, the fleet's supplies, fuel and crew, and the pause. */
	private void renderStatus() {
		CampaignFleet player = engine.getPlayerFleet();
		float y = Display.getHeight() - 24;
		String where = engine.getCurrentLocation() != null ? engine.getCurrentLocation().getName() : "";
		drawText(where + "   day " + (engine.getClock().getTimestamp() / 86400000L), 10, y, Color.white);
		if (player != null) {
			drawText(String.format("supplies %.1f   fuel %.1f   crew %d   CR %d%%",
					player.getCargo().getSupplies(), player.getCargo().getFuel(), player.getCargo().getTotalCrew(),
					player.getFlagship() != null ? Math.round(((com.fs.starfarer.campaign.fleet.FleetMember) player.getFlagship()).getCR() * 100f) : 0),
					10, y - 20, new Color(170, 222, 255));
		}
		if (engine.isPaused()) {
			drawText("PAUSED", Display.getWidth() / 2f - 30, y, Color.yellow);
		}
	}

	private void renderMessages() {
		float y = 10;
		for (int i = messages.size() - 1; i >= 0; i--) {
			Message message = messages.get(i);
			float alpha = Math.min(1f, (MESSAGE_TIME - message.age) / 2f);
			Color c = message.color;
			drawText(message.text, 10, y, new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) (255 * Math.max(0, alpha))));
			y += 20;
		}
	}

	/** The accident report on top: its label and losses, the entries, the remedy. */
	private void renderAccidentReport() {
		if (accidentReports.isEmpty()) return;
		Accident accident = accidentReports.get(0);
		List<String> lines = new ArrayList<String>();
		lines.add(accident.describe());
		lines.add(accident.describeEntries());
		for (AccidentEntry entry : accident.getEntries()) {
			lines.add("  " + entry.getName() + ": " + entry.getDescription());
		}
		lines.add(accident.getRemedy());
		lines.add("(click to close)");
		float w = Math.min(Display.getWidth() - 40, 700), h = lines.size() * 22 + 20;
		float x = (Display.getWidth() - w) / 2f, y = (Display.getHeight() - h) / 2f;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glColor4f(0f, 0.08f, 0.12f, 0.9f);
		GL11.glRectf(x, y, x + w, y + h);
		GL11.glColor4f(0.67f, 0.87f, 1f, 1f);
		GL11.glBegin(GL11.GL_LINE_LOOP);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x + w, y);
		GL11.glVertex2f(x + w, y + h);
		GL11.glVertex2f(x, y + h);
		GL11.glEnd();
		float ly = y + h - 32;
		for (int i = 0; i < lines.size(); i++) {
			drawText(lines.get(i), x + 10, ly, i == 0 ? Color.orange : Color.white);
			ly -= 22;
		}
	}

	/** Draws a line of text with the game's font, the lower left corner of the line at the point. */
	private void drawText(String text, float x, float y, Color color) {
		if (text == null || text.isEmpty()) return;
		if (label == null) label = new SpriteSource("", FONT);
		label.setText(text);
		label.setColor(color);
		label.draw(x, y);
	}

	/** The accident reports waiting to be read, the first on top. */
	public List<Accident> getAccidentReports() {
		return accidentReports;
	}

	public List<String> getMessages() {
		List<String> result = new ArrayList<String>();
		for (Message message : messages) result.add(message.text);
		return result;
	}

	// ---- the engine's campaign UI ----

	public void setEngine(CampaignEngine engine) {
		this.engine = engine;
	}

	public void showAccidentReport(Accident accident) {
		log.info("Accident: " + accident.describe() + " - " + accident.describeEntries());
		accidentReports.add(accident);
		addMessage(accident.describe(), Color.orange);
	}

	public void setMovementDestination(float x, float y) {
		if (engine.getPlayerFleet() != null) engine.getPlayerFleet().setMoveDestination(x, y);
	}

	public boolean isShowingDialog() {
		return dialogType != null || !accidentReports.isEmpty();
	}

	public void clearMessages() {
		messages.clear();
	}

	public void addMessage(String text) {
		addMessage(text, Color.white);
	}

	public void addMessage(String text, Color color) {
		messages.add(new Message(text, color));
	}

	public void addMessage(String text, String highlight, Color highlightColor) {
		addMessage(text, Color.white);
	}

	public void addMessage(String text, Color color, String h1, Color hColor1) {
		addMessage(text, color);
	}

	public void addMessage(String text, Color textColor, String highlight1, String highlight2, Color highlightColor1, Color highlightColor2) {
		addMessage(text, textColor);
	}

	public void addMessage(String text, Color textColor, String highlight1, String highlight2, String highlight3,
						   Color highlightColor1, Color highlightColor2, Color highlightColor3) {
		addMessage(text, textColor);
	}

	/** A comm message: a line of its channel and subject, and its sound. */
	public void addMessage(CommMessageAPI message) {
		addMessage(message.getChannel() + ": " + message.getSubject());
		if (message.getSound() != null) SoundPlayer.playUiSound(message.getSound(), 1f, 1f);
	}

	public CommMessageList getMessageList() {
		return null;
	}

	public MessageDisplay getMessageDisplay() {
		return new MessageDisplay();
	}

	public void showNoise(float intensity, float duration, float fadeTime) {
		noiseIntensity = intensity;
		noiseDuration = duration;
		noiseFadeTime = fadeTime;
		noiseAge = 0f;
	}

	public void followEntity(SectorEntityToken follow, boolean openMap) {
	}

	/** A battle between the player fleet and the other fleet in the context; the campaign comes back after it. */
	public void startBattle(BattleCreationContext bcc) {
		new CampaignBattle(bcc).start();
	}

	public void setDialogType(DialogType type) {
		this.dialogType = type;
	}

	public DialogType getDialogType() {
		return dialogType;
	}

	public void dialogDismissed(DialogListener dialog, int optionSelected) {
		DialogType type = dialogType;
		dialogType = null;
		if (type != DialogType.MENU) return;
		switch (optionSelected) {
		case 0: cmdSave(); break;
		case 1: cmdLoad(); break;
		case 2: cmdSaveAndExit(); break;
		case 3: cmdExitWithoutSaving(); break;
		}
	}

	/** The campaign menu; the campaign waits while it shows. */
	private void showMenu() {
		dialogType = DialogType.MENU;
		menu = new OptionDialog("Campaign \"" + engine.getSaveDirName() + "\"", 900, this, "Save", "Load", "Save and exit", "Exit without saving", "Continue");
		menu.show(getDialogParent());
	}

	public DialogParent getDialogParent() {
		if (dialogParent == null) {
			dialogParent = new DialogParent();
			dialogParent.getPosition().setSize(Display.getWidth(), Display.getHeight()).setLocation(0, 0);
		}
		return dialogParent;
	}

	public void setDisallowPlayerInteractionsForOneFrame() {
		disallowInteractions = true;
	}

	public float getZoomFactor() {
		return zoom;
	}

	public void suppressMusic(float durationSec) {
		musicSuppressed = durationSec;
	}

	public CourseWidget getCourseWidget() {
		return null;
	}

	/** The core UI while it shows, else null. */
	public CoreWidget getCore() {
		if (core != null && !getDialogParent().getDialogs().contains(core)) core = null;
		return core;
	}

	public boolean isFollowingDirectCommand() {
		return followingDirectCommand;
	}

	public void setFollowingDirectCommand(boolean followingDirectCommand) {
		this.followingDirectCommand = followingDirectCommand;
	}

	/** The interaction dialog for the entity, run by the plugin; false while another one shows. */
	public boolean showInteractionDialog(InteractionDialogPlugin plugin, SectorEntityToken interactionTarget) {
		if (interactionDialog != null) return false;
		interactionDialog = (InteractionDialog) InteractionDialogFactory.createDialog(interactionTarget, getDialogParent());
		dialogType = DialogType.INTERACTION;
		engine.reportShowInteractionDialog(interactionDialog);
		interactionDialog.setPlugin(plugin);
		playDialogMusic(interactionTarget);
		return true;
	}

	/** A planet or fleet the player fleet reached: its dialog, run by the rules over its memories. */
	public boolean showInteractionDialog(SectorEntityToken entity) {
		log.info("Reached [" + entity.getName() + "]");
		if (interactionDialog != null) return false;
		RuleMemoryContext context = new RuleMemoryContext(entity, getDialogParent());
		interactionDialog = (InteractionDialog) context.getDialog();
		dialogType = DialogType.INTERACTION;
		engine.reportShowInteractionDialog(interactionDialog);
		interactionDialog.setPlugin(new RuleDialogPlugin(context));
		playDialogMusic(entity);
		return true;
	}

	/** While the interaction dialog shows: a fleet's encounter music, or the market's of an entity with one. */
	private static void playDialogMusic(SectorEntityToken target) {
		if (target instanceof CampaignFleet) MusicManager.playEncounter(target);
		else if (target.getMarket() != null) MusicManager.playMarket(target.getMarket());
	}

	public InteractionDialogAPI getCurrentInteractionDialog() {
		return interactionDialog;
	}

	public boolean showConfirmDialog(String title, String text, String confirmText, Script yes, Script no) {
		return false;
	}

	public boolean showConfirmDialog(String title, String text, String confirmText, float width, float height, Script yes, Script no) {
		return false;
	}

	public void showCoreUITab(CoreUITabId id) {
		showCoreUITab(id, null);
	}

	/** Opens the core UI at the tab, or switches the open one to it. */
	public void showCoreUITab(CoreUITabId id, Object params) {
		if (getCore() != null) {
			core.showTab(id);
			return;
		}
		core = new CoreWidget(id, params);
		core.show(getDialogParent());
	}

	public CoreUITabId getCurrentCoreTab() {
		return getCore() != null ? core.getCurrentTab() : null;
	}

	public boolean isShowingMenu() {
		return dialogType == DialogType.MENU;
	}

	public HintPanelAPI getHintPanel() {
		return null;
	}

	public FaderUtil getSharedFader() {
		return sharedFader;
	}

	public void resetViewOffset() {
	}

	public List<HullModSpecAPI> getAvailableHullModsCopy() {
		return new ArrayList<HullModSpecAPI>();
	}

	public List<String> getAvailableHullModIds() {
		return new ArrayList<String>();
	}

	public boolean isHullModAvailable(String id) {
		return false;
	}

	public void quickLoad() {
		cmdLoad();
	}

	public void cmdCodex() {
		new CodexDialog(null).show(getDialogParent());
	}

	public void cmdExitWithoutSaving() {
		MusicManager.stopCampaign();
		AppDriver.getInstance().switchState(new TitleScene());
	}

	/** The newest save becomes the campaign, in a new campaign state. */
	public void cmdLoad() {
		File file = CampaignSave.getNewest();
		if (file == null) {
			addMessage("No saved campaign", Color.orange);
			return;
		}
		try {
			CampaignEngine loaded = CampaignSave.load(file);
			CampaignEngine.setInstance(loaded);
			AppDriver.getInstance().switchState(new CampaignState(loaded));
		} catch (Exception e) {
			log.error("Could not load [" + file + "]", e);
			addMessage("Could not load the campaign: " + e, Color.red);
		}
	}

	/** Writes the campaign under the engine's save name; false when it could not. */
	private boolean save() {
		try {
			CampaignSave.save(engine);
			addMessage("Campaign saved as \"" + engine.getSaveDirName() + "\"");
			return true;
		} catch (Exception e) {
			log.error("Could not save the campaign", e);
			addMessage("Could not save the campaign: " + e, Color.red);
			return false;
		}
	}

	public void cmdSave() {
		save();
	}

	public void cmdSaveAndExit() {
		if (save()) cmdExitWithoutSaving();
	}

	/** Saves under a new name, which later saves of this campaign keep. */
	public void cmdSaveCopy() {
		engine.setSaveDirName("save_" + System.currentTimeMillis());
		save();
	}

	public void cmdSettings() {
	}
}
