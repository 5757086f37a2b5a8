/*
 * Central campaign object. One shared instance holds the sector's locations, the player fleet and
 * character, the clock, the economy, the factions, and the engine-level scripts and listeners. The
 * same object is also the factory that builds fleets, cargo, markets, orbits, memories and people.
 * The host calls advance once per frame: it updates the subsystems, steps the current location at
 * full rate and every other location in staggered slices, then runs the engine-level scripts;
 * render and the screen-coordinate methods draw the current location afterwards. Location object
 * repositories call back into objectAdded and objectRemoved so the id-to-entity map stays current.
 * Jumps run as a per-fleet state-machine script, and event reports become comm messages broadcast
 * through the listener lists.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.anim.AnimationManager;
import com.fs.graphics.util.Fader;
import com.fs.profiler.Profiler;
import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.FactoryAPI;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.CampaignProgressIndicatorAPI;
import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin;
import com.fs.starfarer.api.campaign.FleetStubAPI;
import com.fs.starfarer.api.campaign.GenericPluginManagerAPI;
import com.fs.starfarer.api.campaign.IntelDataAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.OnMessageDeliveryScript;
import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.PlayerMarketTransaction;
import com.fs.starfarer.api.campaign.PluginPickerAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.ReputationActionResponsePlugin;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.comm.MessagePriority;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.campaign.events.CampaignEventPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventTarget;
import com.fs.starfarer.api.campaign.events.ReportAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.rules.RuleAPI;
import com.fs.starfarer.api.campaign.rules.RuleTokenReplacementGeneratorPlugin;
import com.fs.starfarer.api.campaign.rules.RulesAPI;
import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.combat.EngagementResultAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.CrewCompositionAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.ui.HintPanelAPI;
import com.fs.starfarer.api.util.FaderUtil;
import com.fs.starfarer.api.util.Highlights;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.TimeoutTracker;
import com.fs.starfarer.campaign.accidents.Accident;
import com.fs.starfarer.campaign.ai.ModularFleetAI;
import com.fs.starfarer.campaign.comms.CommMessageList;
import com.fs.starfarer.campaign.comms.CommMessage;
import com.fs.starfarer.campaign.comms.CommSystem;
import com.fs.starfarer.campaign.econ.Economy;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.econ.PlanetConditionMarket;
import com.fs.starfarer.campaign.events.CampaignEventManager;
import com.fs.starfarer.campaign.fleet.Battle;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.CampaignFleetMemberView;
import com.fs.starfarer.campaign.fleet.CampaignFloatingText;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.CrewComposition;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.fleet.FleetStub;
import com.fs.starfarer.campaign.fleet.NoFuelDriftScript;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.campaign.rules.Rules;
import com.fs.starfarer.campaign.ui.MessageDisplay;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.coreui.map.CourseWidget;
import com.fs.starfarer.coreui.refit.auto.SavedVariantData;
import com.fs.starfarer.loading.FighterWingIndex;
import com.fs.starfarer.loading.FleetCreationSpec;
import com.fs.starfarer.loading.VariantRegistry;
import com.fs.starfarer.loading.ReportRegistry;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.EventReport;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ContactSpec;
import com.fs.starfarer.loading.specs.WeaponSpec;
import com.fs.starfarer.loading.specs.CampaignEventSpec;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.rpg.ImportantPeople;
import com.fs.starfarer.rpg.OfficerData;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.DialogListener;
import com.fs.starfarer.ui.DialogParent;
import com.fs.starfarer.ui.newui.CoreWidget;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.util.DoNotObfuscate;
import com.fs.util.container.repo.ObjectRepository;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;

/**
 * Implements both the sector and the factory interfaces, so setInstance can install this one
 * object as Global's sector and as its factory. As an ObjectListener it receives add and remove
 * notices from every location repository it is registered with.
 */
public class CampaignEngine implements DoNotObfuscate, SectorAPI, FactoryAPI, ObjectRepository.ObjectListener {
	private static Logger log = Logger.getLogger(CampaignEngine.class);
	
	/**
	 * The single shared engine. It stays null until getInstance or setInstance fills it, and
	 * resetInstance clears it again.
	 */
	private static CampaignEngine instance = null;
	
	private Hyperspace hyperspace;
	/**
	 * Star systems in creation order. A system's index plus one (hyperspace takes slot zero)
	 * decides on which frame of the 30-frame cycle advance updates it while it is not the current
	 * location.
	 */
	private List<StarSystem> starSystems = new ArrayList<StarSystem>();
	
	private LocationAPI respawnLocation = null;
	private Vector2f respawnCoordinates = new Vector2f();
	private CommSystem commSystem = new CommSystem();
	private Economy economy = new Economy(false);
	private MissionBoard missionBoard = new MissionBoard();
	private ImportantPeople importantPeople = new ImportantPeople();
	
	/**
	 * Indicators that render draws. Advance steps them only in its non-fast branch while unpaused,
	 * and drops each one as soon as canCleanUp returns true.
	 */
	private List<ActionIndicator> pings = new ArrayList<ActionIndicator>();
	private String difficulty = "normal";
	private String seedString = null;
	
	private GenericPluginManager genericPlugins = new GenericPluginManager();
	
	/**
	 * Counter behind genUID. The field is not transient, so it is saved with the engine and ids
	 * keep counting upward after a load instead of starting again.
	 */
	private long nextId = 0;
	private String saveDirName = "default";
	
	/**
	 * The area handed to location and ping rendering. The jump script also writes its alpha
	 * multiplier to fade the whole view out and back in.
	 */
	private CombatViewport viewport = new CombatViewport(0,0,1000,1000);
	
	private CampaignFleet playerFleet;
	private PlayerCharacterData characterData = new PlayerCharacterData();
	/**
	 * Transient, so it is not restored with the engine and must be set again through setListener.
	 */
	private transient EngineListener listener;
	
	/**
	 * Transient and possibly null; getCampaignUI hands out a do-nothing stub while it is unset.
	 */
	private transient CampaignUI campaignUI;

	private CampaignClock clock = new CampaignClock();
	
	private FactionManager factionManager;
	
	private boolean paused = false;
	
	private SavedVariantData savedVariantData = new SavedVariantData();

	private AnimationManager animationManager;
	private BaseLocation currentLocation;
	
	private transient TooltipManager tooltipManager;
	
	private CampaignUIPersistentData uiData;

	private ModAndPluginData modAndPluginData = new ModAndPluginData();
	/**
	 * Engine-level scripts that are saved with the engine. advance runs them each frame and
	 * removes each one once isDone returns true.
	 */
	private List<EveryFrameScript> scripts = new ArrayList<EveryFrameScript>();
	/**
	 * Same handling as scripts, but transient: readResolve replaces it with an empty list, so
	 * these scripts do not survive a save and load.
	 */
	private transient List<EveryFrameScript> transientScripts = new ArrayList<EveryFrameScript>();
	
	private CampaignHelpManager campaignHelp = new CampaignHelpManager();
	
	private CampaignEventManager eventManager = new CampaignEventManager();
	
	/**
	 * Stays at Long.MIN_VALUE until a player battle is recorded through the setter.
	 */
	private long lastPlayerBattleTimestamp = Long.MIN_VALUE;
	private boolean lastPlayerBattleWon = false;
	
	/**
	 * Three listener lists with different lifetimes: saved, transient (emptied on load), and timed
	 * (dropped after a number of in-game days). getAllListeners merges all three.
	 */
	private List<CampaignEventListener> listeners = new ArrayList<CampaignEventListener>();
	private transient List<CampaignEventListener> transientListeners = new ArrayList<CampaignEventListener>();
	private TimeoutTracker<CampaignEventListener> listenersWithTimeout = new TimeoutTracker<CampaignEventListener>();
	
	/**
	 * Set by callers to make exactly one render call return without drawing; render clears it
	 * again.
	 */
	private transient boolean skipNextRender = false;
	
	/**
	 * Frame count used to stagger updates of non-current locations in advance. It is transient, so
	 * it restarts at zero after a load, which only shifts the frame on which each location falls.
	 */
	private transient long frame = 0;
	/**
	 * Starts true, so the addPing methods ignore every request until the host calls
	 * setInNewGameAdvance(false).
	 */
	private boolean isInNewGameAdvance = true;
	/**
	 * When set, advance steps every location at full rate on every frame, and the jump script
	 * relaxes its arrival distance and abort timeout.
	 */
	private boolean isInFastAdvance = false;
	
	/**
	 * Hex form of the counter, taken before the increment: the first call returns "0", and a
	 * counter of 255 yields "ff". Ids are unique only within this engine's counter.
	 */
	public String genUID() {
		String uid = Long.toHexString(nextId);
		nextId++;
		return uid;
	}
	
	public static void resetInstance() {
		instance = null;
	}
	
	/**
	 * Creates the engine on first use and installs it through setInstance, so Global's sector and
	 * factory are wired up too.
	 */
	public static CampaignEngine getInstance() {
		if (instance == null) {
			setInstance(new CampaignEngine());
		}
		return instance;
	}
	/**
	 * Also registers the engine as Global's sector and factory, and destroys the current combat
	 * engine instance, so a campaign switch does not keep stale combat state.
	 */
	public static void setInstance(CampaignEngine engine) {
		instance = engine;
		Global.setSector(instance);
		Global.setFactory(instance);
		CombatEngine.destroyInstance();
	}
	
	public String getSeedString() {
		return seedString;
	}

	public void setSeedString(String seedString) {
		this.seedString = seedString;
	}

	public MissionBoard getMissionBoard() {
		return missionBoard;
	}

	public Economy getEconomy() {
		return economy;
	}

	public static boolean hasInstance() {
		if (instance != null) return true;
		return false;
	}
	
	
	/**
	 * Never returns null. When no UI is set, it builds a new inert stub on every call, so state
	 * set on that stub, such as a dialog type, is lost between calls.
	 */
	public CampaignUI getCampaignUI() {
		if (campaignUI == null) {
			// Every method either does nothing or returns a neutral value (false, null, zoom 1, an
			// empty list, a fresh fader or message display). This lets campaign code run without a
			// real UI.
			return new CampaignUI() {
				public void showAccidentReport(Accident accident) {
				}
				
				public void setMovementDestination(float x, float y) {
				}
				
				public void setEngine(CampaignEngine engine) {
				}
				
				public boolean isShowingDialog() {
					return false;
				}
				
				public void clearMessages() {
				}
				
				public void addMessage(String text, Color textColor,
						String highlight, Color highlightColor) {
				}
				
				public void addMessage(String text, String highlight, Color highlightColor) {
					
				}				
				
				public void addMessage(String text, Color color) {
				}
				
				public void addMessage(String text) {
				}
				
				public void startBattle(BattleCreationContext context) {
				}
				
				public boolean showInteractionDialog(InteractionDialogPlugin plugin,
													 SectorEntityToken interactionTarget) {
					return false;
				}
				
				public void showNoise(float intensity, float attack, float decay) {
				}
				
				public void dialogDismissed(DialogListener listener, int result) {
				}
				
				public void setDialogType(CampaignState.DialogType dialogType) {
				}
				
				public CampaignState.DialogType getDialogType() {
					return null;
				}
				
				public DialogParent getDialogParent() {
					return null;
				}
				
				public void showCoreUITab(CoreUITabId id) {
				}
				
				public MessageDisplay getMessageDisplay() {
					return new MessageDisplay();
				}
				
				public void addMessage(CommMessage message) {
				}
				
				public CommMessageList getMessageList() {
					return null;
				}

				public void showCoreUITab(CoreUITabId id, Object params) {
				}
				
				public boolean showInteractionDialog(SectorEntityToken entity) {
					return false;
				}
				
				public InteractionDialogAPI getCurrentInteractionDialog() {
					return null;
				}

				public void addMessage(String text, Color textColor,
						String highlight1, String highlight2,
						Color highlightColor1, Color highlightColor2) {
				}

				public void addMessage(String text, Color textColor,
						String highlight1, String highlight2,
						String highlight3, Color highlightColor1,
						Color highlightColor2, Color highlightColor3) {
				}

				public void setDisallowPlayerInteractionsForOneFrame() {
				}

				public FaderUtil getSharedFader() {
					return new FaderUtil(0, 0.5f, 0.5f, true, true);
				}

				public void suppressMusic(float duration) {
				}

				public float getZoomFactor() {
					return 1;
				}

				public boolean isShowingMenu() {
					return false;
				}

				public void resetViewOffset() {
				}

				public void addMessage(CommMessageAPI message) {
				}

				public void quickLoad() {
				}

				public List<HullModSpecAPI> getAvailableHullModsCopy() {
					return new ArrayList<HullModSpecAPI>();
				}

				public List<String> getAvailableHullModIds() {
					return null;
				}

				public boolean isHullModAvailable(String id) {
					return false;
				}

				public CourseWidget getCourseWidget() {
					return null;
				}

				public CoreWidget getCore() {
					return null;
				}

				public void followEntity(SectorEntityToken entity,
						boolean selectEntityOnMap) {
				}

				public boolean isFollowingDirectCommand() {
					return false;
				}

				public void setFollowingDirectCommand(boolean followingDirectCommand) {
				}

				public HintPanelAPI getHintPanel() {
					return null;
				}

				public CoreUITabId getCurrentCoreTab() {
					return null;
				}

				public void cmdCodex() {
				}

				public void cmdExitWithoutSaving() {
				}

				public void cmdLoad() {
				}

				public void cmdSave() {
				}

				public void cmdSaveAndExit() {
				}

				public void cmdSaveCopy() {
				}

				public void cmdSettings() {
				}
				public boolean showConfirmDialog(String title, String text, String confirmText, Script yes, Script no) {
					return false; 
				}
				public boolean showConfirmDialog(String title, String text, String confirmText, float width, float height, Script yes, Script no) {
					return false; 
				}
			};
		}
		return campaignUI;
	}
	
	
	public String getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	public CampaignHelpManager getCampaignHelp() {
		return campaignHelp;
	}

	/**
	 * Persistent data and the plugin list both live in modAndPluginData, so they are saved with
	 * it.
	 */
	public Map<String, Object> getPersistentData() {
		return modAndPluginData.getPersistentData();
	}

	public void registerPlugin(CampaignPlugin plugin) {
		modAndPluginData.addPlugin(plugin);
	}
	public void unregisterPlugin(String pluginId) {
		modAndPluginData.removePlugin(pluginId);
	}
	public List<CampaignPlugin> getPlugins() {
		return modAndPluginData.getPlugins();
	}

	public ModAndPluginData getModAndPluginData() {
		return modAndPluginData;
	}
	
	/**
	 * Returns the same ModAndPluginData object, seen through its picker interface.
	 */
	public PluginPickerAPI getPluginPicker() {
		return modAndPluginData;
	}

	/**
	 * Created lazily, so callers never see null, even when the field came back null from a load.
	 */
	public CampaignUIPersistentData getUIData() {
		if (uiData == null) {
			uiData = new CampaignUIPersistentData();
		}
		return uiData;
	}

	public void setCampaignUI(CampaignUI campaignUI) {
		this.campaignUI = campaignUI;
	}
	
	/**
	 * Repository callback. It first builds the full map if the map is missing (for example, after
	 * a load), then adds the new entity under its id. A second entity with the same id replaces
	 * the first.
	 */
	public void objectAdded(Object obj) {
		if (idToEntity == null) rebuildIDToEntityMap();
		
		if (obj instanceof SectorEntityToken) {
			SectorEntityToken entity = (SectorEntityToken) obj;
			idToEntity.put(entity.getId(), entity);
		}
	}
	
	/**
	 * Counterpart of objectAdded. It removes by the entity's id, so any other entity mapped under
	 * that same id is dropped as well.
	 */
	public void objectRemoved(Object obj) {
		if (idToEntity == null) rebuildIDToEntityMap();
		
		if (obj instanceof SectorEntityToken) {
			SectorEntityToken entity = (SectorEntityToken) obj;
			idToEntity.remove(entity.getId());
		}
	}
	
	/**
	 * Hyperspace is created here and registered with this engine as its repository listener; star
	 * systems get the same registration in createStarSystem. A NoFuelDriftScript is queued as the
	 * first saved engine-level script.
	 */
	public CampaignEngine() {
		hyperspace = new Hyperspace();
		hyperspace.getObjects().setListener(this);
		hyperspace.setName("超空间");
		
		factionManager = new FactionManager();
		animationManager = new AnimationManager();
		tooltipManager = new TooltipManager();
		addScript(new NoFuelDriftScript());
	}
	
	public TooltipManager getTooltipManager() {
		return tooltipManager;
	}

	/**
	 * Points every location repository back at this engine. advance calls it every frame, so
	 * repositories that lost their listener, for example after a load, report changes again from
	 * the next frame on.
	 */
	public void readdChangeListeners() {
		hyperspace.getObjects().setListener(this);
		for (StarSystem system : starSystems) {
			system.getObjects().setListener(this);
		}
	}


	public long getLastPlayerBattleTimestamp() {
		return lastPlayerBattleTimestamp;
	}

	public void setLastPlayerBattleTimestamp(long lastPlayerBattleTimestamp) {
		this.lastPlayerBattleTimestamp = lastPlayerBattleTimestamp;
	}

	public boolean isLastPlayerBattleWon() {
		return lastPlayerBattleWon;
	}

	public void setLastPlayerBattleWon(boolean lastPlayerBattleWon) {
		this.lastPlayerBattleWon = lastPlayerBattleWon;
	}


	public boolean isIronMode() {
		return characterData.isIronMode();
	}

	public FactionManager getFactionManager() {
		return factionManager;
	}
	
	public List<FactionAPI> getAllFactions() {
		return getFactionManager().getAllFactions();
	}


	public AnimationManager getAnimationManager() {
		return animationManager;
	}

	public String getSaveDirName() {
		return saveDirName;
	}

	public void setSaveDirName(String saveName) {
		this.saveDirName = saveName;
	}

	public CampaignClock getClock() {
		return clock;
	}

	public EngineListener getListener() {
		return listener;
	}

	public void setListener(EngineListener listener) {
		this.listener = listener;
	}
	
	public void setPaused(boolean paused) {
		this.paused = paused; 
	}
	
	
	public void setViewport(float x, float y, float w, float h) {
		viewport.set(x, y, w, h);
	}
	

	public CombatViewport getViewport() {
		return viewport;
	}

	public BaseLocation getCurrentLocation() {
		return currentLocation;
	}

	/**
	 * This and the two render methods below call into the current location, so they need
	 * setCurrentLocation to have been called first.
	 */
	public void updateStarfield(float x, float y, float w, float h) {
		getCurrentLocation().updateStarfield(x, y, w, h);
	}
	
	public void renderBG(float x, float y) {
		Profiler.begin("CampaignEngine rendering bg and stars");
		getCurrentLocation().renderBG(x, y);
		Profiler.end();
	}
	
	public void renderStarfield(float x, float y) {
		Profiler.begin("CampaignEngine rendering starfield");
		getCurrentLocation().renderStarfield(x, y);
		Profiler.end();
	}
	
	public void setSkipNextRender(boolean skipNextRender) {
		this.skipNextRender = skipNextRender;
	}
	
	public boolean isSkipNextRender() {
		return skipNextRender;
	}
	
	/**
	 * Draws the current location, then its indicators, then the pings, in that order, so pings
	 * appear on top. A pending skip flag swallows one whole frame of drawing.
	 */
	public void render() {
		if (skipNextRender) {
			skipNextRender = false;
			return;
		}
		
		Profiler.begin("CampaignEngine rendering");
		getCurrentLocation().render(viewport);
		
		getCurrentLocation().renderIndicators(viewport);
		
		for (ActionIndicator indicator : pings) {
			indicator.render(viewport);
		}
		
		Profiler.end();
	}
	
	/**
	 * Returns null and adds nothing while the new-game advance flag is set. Otherwise the ping
	 * becomes an ordinary saved engine script, and the caller receives it so it can remove it
	 * later.
	 */
	public EveryFrameScript addPing(SectorEntityToken entity, CampaignPingSpec pingSpec) {
		if (isInNewGameAdvance()) return null;
		
		PingScript script = new PingScript(entity, pingSpec);
		addScript(script);
		return script;
	}
	
	public EveryFrameScript addPing(SectorEntityToken entity, String text) {
		if (isInNewGameAdvance()) return null;
		
		PingScript script = new PingScript(entity, text);
		addScript(script);
		return script;
	}
	
	public EveryFrameScript addPing(SectorEntityToken entity, String text, Color color) {
		if (isInNewGameAdvance()) return null;
		
		PingScript script = new PingScript(entity, text, color);
		addScript(script);
		return script;
	}

	/**
	 * Appends directly to the drawn ping list. Unlike addPing, it does not check the new-game
	 * flag.
	 */
	public void addPingInternal(SectorEntityToken entity, CampaignPingSpec pingSpec) {
		pings.add(new ActionIndicator(entity, pingSpec));
	}
	public void addPingInternal(SectorEntityToken entity, String text) {
		// A null color is passed through to the indicator.
		pings.add(new ActionIndicator(entity, text, null));
	}
	public void addPingInternal(SectorEntityToken entity, String text, Color color) {
		pings.add(new ActionIndicator(entity, text, color));
	}
	
	/**
	 * Draws progress-indicator overlays first, then each entity's floating text, so the text lies
	 * above the overlays but below the UI.
	 */
	public void renderInScreenCoordsUnderUI() {
		for (CampaignProgressIndicator indicator : getCurrentLocation().getEntities(CampaignProgressIndicator.class)) {
			indicator.renderOverlay(1f);
		}
		
		for (BaseCampaignEntity entity : getCurrentLocation().getEntities(BaseCampaignEntity.class)) {
			if (entity.getFloatingText() != null) {
				for (CampaignFloatingText text : entity.getFloatingText()) {
					// Text normally fades with the sensor-contact fader. Text flagged to show
					// while in contact uses the entity's sensor brightness instead.
					float alphaMult = entity.getSensorContactFader().getBrightness();
					if (text.isShowWhenContact()) {
						alphaMult = entity.getSensorFaderBrightness();
					}
					text.renderInScreenCoords(1f * alphaMult);
				}
			}
		}

		getPlayerFleet();
	}

	public void renderInScreenCoords() {
		tooltipManager.render(1f);
	}
	
	public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {
		getCurrentLocation().addHitParticle(loc, vel, size, brightness, duration, color);
	}

	public CommSystem getCommSystem() {
		return commSystem;
	}
	
	/**
	 * One campaign frame. Subsystems that must keep ticking while paused (tooltips, comms, events,
	 * mission board, people, UI data, memories, factions) come first. Locations are stepped next,
	 * then the engine-level scripts, then campaign help. The amount is real frame time; the clock
	 * converts it to in-game days where those are needed.
	 */
	public void advance(float amount, InputEventList events) {
		Profiler.begin("CampaignEngine.advance()");
		frame++;
		// Runs every frame so that repositories restored from a save start reporting additions and
		// removals again.
		readdChangeListeners();
		
		// The id map is rebuilt only while unpaused; while paused it is rebuilt lazily on the next
		// lookup instead.
		if (!isPaused() && idToEntity == null) {
			rebuildIDToEntityMap();
		}
		
		tooltipManager.advance(amount, events);
		commSystem.advance(amount);
		eventManager.advance(amount);
		missionBoard.advance(amount);
		importantPeople.advance(amount);
		
		getUIData().advance(amount);

		// Timed listeners count down in in-game days, not in seconds, and they do not count down
		// at all while paused.
		float days = getClock().convertToDays(amount);
		if (!isPaused()) {
			listenersWithTimeout.advance(days);
		}

		if (economy != null && !isPaused()) {
			Profiler.begin("Economy advance");
			economy.advance(amount);
			Profiler.end();
		}
		// The global memory exists only after getMemory or getMemoryWithoutUpdate has created it,
		// hence the null check.
		if (memory != null) {
			memory.advance(amount);
		}
		((Memory) getCharacterData().getMemoryWithoutUpdate()).advance(amount);
		for (FactionAPI faction : getFactionManager().getAllFactions()) {
			((Faction)faction).advance(amount);
		}
		
		// While paused, the player fleet's speed bonus is still refreshed, even though the
		// location holding the fleet is not advanced.
		if (isPaused() && getPlayerFleet() != null) {
			getPlayerFleet().updateSpeedBonus();
		}
		
		// Fast mode steps hyperspace and every star system with the full amount on every frame.
		// Input events go only to advanceEvenIfPaused, the main advance gets null, and pings are
		// not advanced at all.
		if (isInFastAdvance()) {
			if (!isPaused()) {
				animationManager.advanceAll(amount);
				clock.advance(amount);
				hyperspace.setActiveThisFrame(true);
				hyperspace.advanceEvenIfPaused(amount, events);
				hyperspace.advance(amount, null);
				for (BaseLocation loc : starSystems) {
					loc.setActiveThisFrame(true);
					loc.advanceEvenIfPaused(amount, events);
					loc.advance(amount, null);
				}
			}
		} else {
			// The current location receives input every frame, even while paused, so the player
			// can interact with a paused view.
			getCurrentLocation().advanceEvenIfPaused(amount, events);
			
			if (!isPaused()) {
				Profiler.begin("Internal animationManager.advance()");
				animationManager.advanceAll(amount);
				Profiler.end();
				
				clock.advance(amount);
				
				// Removal goes through the iterator, so finished pings can be dropped while the
				// loop is running.
				Iterator<ActionIndicator> iter = pings.iterator();
				while (iter.hasNext()) {
					ActionIndicator indicator = iter.next();
					indicator.advance(amount);
					if (indicator.canCleanUp()) iter.remove();
				}
			}
			
			// locations other than the current one are advanced once every freq frames,
			// staggered by their index, with the elapsed time scaled up to match
			int freq = 30;
			// With freq 30, hyperspace (idx 0) updates on frames 0, 30, 60 and so on, and the
			// first star system (idx 1) on frames 1, 31, 61. System 30 gets idx 31, and 31 % 30 is
			// 1, so it shares frames with system 1. At 60 frames per second each update covers 0.5
			// seconds, because the amount is multiplied by 30.
			int idx = 0;
			// The current location is skipped here, because it is stepped at full rate further
			// down.
			if (getCurrentLocation() != hyperspace) {
				if (frame % freq == (idx % freq)) {
					hyperspace.setActiveThisFrame(true);
					Profiler.begin("Non-current hyperspace advance");
					hyperspace.advanceEvenIfPaused(amount * freq, events);
					if (!isPaused()) {
						hyperspace.advance(amount * freq, null);
					}
					Profiler.end();
				} else {
					// Locations outside their frame slot are marked inactive, so the flag tells
					// them whether they are being stepped on this frame.
					hyperspace.setActiveThisFrame(false);
				}
			}
			// idx increments even when hyperspace is current, so each star system keeps the same
			// slot whichever location the player is in.
			idx++;
			
			for (BaseLocation loc : starSystems) {
				if (getCurrentLocation() != loc) {
					if (frame % freq == (idx % freq)) {
						loc.setActiveThisFrame(true);
						Profiler.begin("Non-current star system advance");
						loc.advanceEvenIfPaused(amount * freq, events);
						if (!isPaused()) {
							loc.advance(amount * freq, null);
						}
						Profiler.end();
					} else {
						loc.setActiveThisFrame(false);
					}
				}
				idx++;
			}
			
			// The current location is stepped last with its real frame amount and the input
			// events, after the off-screen locations have caught up.
			if (!isPaused()) {
				Profiler.begin("Current location advance");
				getCurrentLocation().setActiveThisFrame(true);
				getCurrentLocation().advance(amount, events);
				Profiler.end();
			}
		}
		
		Profiler.begin("Engine-level scripts");
		// Iterates over a copy, so a script may add or remove scripts during its own advance. A
		// finished script is removed both before it would run and right after the run in which it
		// finishes. Scripts that do not run while paused are skipped, and kept, during a pause.
		for (EveryFrameScript script : new ArrayList<EveryFrameScript>(scripts)) {
			if (script.isDone()) {
				scripts.remove(script);
				continue;
			}
			if (script.runWhilePaused() || !isPaused()) {
				Profiler.begin("advance()");
				script.advance(amount);
				Profiler.end();
				if (script.isDone()) {
					scripts.remove(script);
				}
			}
		}
		// Same rules as the saved scripts, but without the profiler section around each call.
		for (EveryFrameScript script : new ArrayList<EveryFrameScript>(transientScripts)) {
			if (script.isDone()) {
				transientScripts.remove(script);
				continue;
			}
			if (script.runWhilePaused() || !isPaused()) {
				script.advance(amount);
				if (script.isDone()) {
					transientScripts.remove(script);
				}
			}
		}
		Profiler.end();
		
		
		// Campaign help is not advanced during fast advance.
		if (campaignHelp != null && !isInFastAdvance()) {
			campaignHelp.advance(amount);
		}
		
		Profiler.end();
	}


	public boolean isInFastAdvance() {
		return isInFastAdvance;
	}

	public void setInFastAdvance(boolean isInFastAdvance) {
		this.isInFastAdvance = isInFastAdvance;
	}
	
	

	public boolean isInNewGameAdvance() {
		return isInNewGameAdvance;
	}

	public void setInNewGameAdvance(boolean isInNewGameAdvance) {
		this.isInNewGameAdvance = isInNewGameAdvance;
	}

	public CampaignEventManager getEventManager() {
		return eventManager;
	}

	/**
	 * Appends without a duplicate check. The same script added twice is advanced twice per frame
	 * until it is done.
	 */
	public void addScript(EveryFrameScript script) {
		scripts.add(script);
	}
	
	/**
	 * Matches subclasses too, because it uses isInstance; only the saved scripts list is searched,
	 * not the transient one.
	 */
	public boolean hasScript(Class<?> type) {
		for (EveryFrameScript script : scripts) {
			if (type.isInstance(script)) {
				return true;
			}
		}
		return false;
	}
	
	public void addTransientScript(EveryFrameScript script) {
		transientScripts.add(script);
	}
	
	/**
	 * Ignores a listener that is already in the saved list, but does not check the transient or
	 * timed lists. A listener added through two of these methods is reported to twice.
	 */
	public void addListener(CampaignEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	/**
	 * The timeout is in in-game days, because advance feeds this tracker the clock's day
	 * conversion. A listener that is already tracked keeps its current remaining time.
	 */
	public void addListenerWithTimeout(CampaignEventListener listener, float timeout) {
		if (!listenersWithTimeout.contains(listener)) {
			listenersWithTimeout.set(listener, timeout);
		}
	}
	
	public void addTransientListener(CampaignEventListener listener) {
		if (!transientListeners.contains(listener)) {
			transientListeners.add(listener);
		}
	}
	
	/**
	 * Removes the listener from all three lists, whichever of them it was added to.
	 */
	public void removeListener(CampaignEventListener listener) {
		listeners.remove(listener);
		transientListeners.remove(listener);
		listenersWithTimeout.remove(listener);
	}
	
	/**
	 * Compares by identity and continues through the whole list, so every copy of the script is
	 * removed.
	 */
	public void removeTransientScript(EveryFrameScript script) {
		for (Iterator<EveryFrameScript> iter = transientScripts.iterator(); iter.hasNext();) {
			EveryFrameScript curr = iter.next();
			if (curr == script) {
				iter.remove();
			}
		}
	}
	
	/**
	 * Returns the live list itself, so changes made by the caller affect which scripts advance
	 * runs.
	 */
	public List<EveryFrameScript> getScripts() {
		return scripts;
	}
	
	public List<EveryFrameScript> getTransientScripts() {
		return transientScripts;
	}

	public void removeScript(EveryFrameScript script) {
		for (Iterator<EveryFrameScript> iter = scripts.iterator(); iter.hasNext();) {
			EveryFrameScript curr = iter.next();
			if (curr == script) {
				iter.remove();
			}
		}
	}
	
	/**
	 * Requires an exact class match, so subclasses are kept, unlike hasScript, which also counts
	 * subclasses. Only the saved scripts are searched.
	 */
	public void removeScriptsOfClass(Class type) {
		for (Iterator<EveryFrameScript> iter = scripts.iterator(); iter.hasNext();) {
			EveryFrameScript curr = iter.next();
			if (curr.getClass() == type) {
				iter.remove();
			}
		}
	}
	
	
	/**
	 * Falls back to the current location when the fleet has no containing location.
	 */
	public void removeFleet(CampaignFleet fleet) {
		if (fleet.getContainingLocation() != null) {
			fleet.getContainingLocation().removeObject(fleet);
		} else {
			getCurrentLocation().removeObject(fleet);
		}
	}
	
	

	
	public void autoResolveBattle(CampaignFleet fleet1, CampaignFleet fleet2) {
		Profiler.begin("自动战斗");
	}

	public boolean isPaused() {
		return paused;
	}

	public CampaignFleet getPlayerFleet() {
		return playerFleet;
	}

	@Override
	public CharacterStats getPlayerStats() {
		return characterData.getPerson().getStats();
	}

	@Override
	public PersonAPI getPlayerPerson() {
		return characterData.getPerson();
	}

	public ImportantPeople getImportantPeople() {
		return importantPeople;
	}

	/**
	 * Takes the player fleet out of AI control. It also makes the player character the flagship's
	 * captain (when a flagship exists) and the fleet's commander. Passing null only clears the
	 * reference.
	 */
	public void setPlayerFleet(CampaignFleetAPI fleet) {
		this.playerFleet = (CampaignFleet) fleet;
		if (fleet != null) {
			fleet.setAI(null);
			if (fleet.getFlagship() != null) {
				fleet.getFlagship().setCaptain(getCharacterData().getPerson());
			}
			fleet.setCommander(getCharacterData().getPerson());
		}
	}

	public PlayerCharacterData getCharacterData() {
		return characterData;
	}

	public void setCharacterData(PlayerCharacterData characterData) {
		this.characterData = characterData;
	}

	public GenericPluginManagerAPI getGenericPlugins() {
		return genericPlugins;
	}
	
	/**
	 * Serialization hook run after loading. Transient collections and the tooltip manager are
	 * recreated empty, and saved fields that came back null get default values, including the
	 * "normal" difficulty. Transient scripts and listeners are therefore lost across a save.
	 */
	Object readResolve() {
		if (genericPlugins == null) {
			genericPlugins = new GenericPluginManager();
		}
		tooltipManager = new TooltipManager();
		transientScripts = new ArrayList<EveryFrameScript>();
		if (listeners == null) listeners = new ArrayList<CampaignEventListener>();
		transientListeners = new ArrayList<CampaignEventListener>();
		if (savedVariantData == null) savedVariantData = new SavedVariantData();
		
		if (commSystem == null) commSystem = new CommSystem();
		if (importantPeople == null) importantPeople = new ImportantPeople();
		
		if (modAndPluginData == null) modAndPluginData = new ModAndPluginData();
		
		if (scripts == null) scripts = new ArrayList<EveryFrameScript>();
		
		if (campaignHelp == null) campaignHelp = new CampaignHelpManager();
		
		if (eventManager == null) eventManager = new CampaignEventManager();
		
		if (pings == null) pings = new ArrayList<ActionIndicator>();
		
		if (difficulty == null) difficulty = "normal";
		
		return this;
	}
	
	/**
	 * Serializes the engine as itself.
	 */
	Object writeReplace() {
		return this;
	}
	
	public Hyperspace getHyperspace() {
		return hyperspace;
	}

	/**
	 * Only location objects of BaseLocation type are accepted; anything else throws
	 * ClassCastException.
	 */
	public void setCurrentLocation(LocationAPI location) {
		this.currentLocation = (BaseLocation) location;
	}
	
	/**
	 * Registers this engine as the new system's repository listener, so its entities enter the id
	 * map as they are added. Systems are appended, which fixes their slot in the staggered
	 * updates.
	 */
	public StarSystemAPI createStarSystem(String name) {
		StarSystem starSystem = new StarSystem(name);
		starSystem.getObjects().setListener(this);
		
		starSystems.add(starSystem);
		return starSystem;
	}
	
	/**
	 * Detaches the listener before dropping the system, so later changes to it no longer reach the
	 * id map.
	 */
	public void removeStarSystem(StarSystemAPI starSystem) {
		((StarSystem)starSystem).getObjects().setListener(null);
		starSystems.remove(starSystem);
	}

	/**
	 * A new list with the star systems first and hyperspace last; changing it does not affect the
	 * engine.
	 */
	public List<LocationAPI> getAllLocations() {
		List<LocationAPI> result = new ArrayList<LocationAPI>(getStarSystems());
		result.add(hyperspace);
		return result;
	}
	
	public List<StarSystemAPI> getStarSystems() {
		return new ArrayList<StarSystemAPI>(starSystems);
	}

	/**
	 * Case-insensitive match on the system's base name; the first match wins. A null name matches
	 * nothing, so the result is null.
	 */
	public StarSystemAPI getStarSystem(String name) {
		for (StarSystem curr : starSystems) {
			if (name == null) continue;
			if (name.toLowerCase().equals(curr.getBaseName().toLowerCase())) {
				return curr;
			}
		}
		return null;
	}
	
	/**
	 * Looks up the faction's fleet spec for the given size and builds the fleet from it; the
	 * factionId must name a known faction.
	 */
	@Override
	public CampaignFleetAPI createFleet(String factionId, String size) {
		Faction faction = FactionManager.getInstance().getFaction(factionId);
		FleetCreationSpec spec = faction.getSpec().getFleetSpec(size);
		return FleetCreationSpec.createFleetFromSpec(spec, faction);
	}
	
	/**
	 * Leaves out weapons whose type is SYSTEM or whose AI hints include SYSTEM, so only combat
	 * weapons are listed.
	 */
	@Override
	public List getAllWeaponIds() {
		List result = new ArrayList<String>();
		for (String id : SpecStore.getSpecMap(WeaponSpec.class).keySet()) {
			WeaponSpec spec = SpecStore.getSpec(WeaponSpec.class, id);
			boolean addCombat = !spec.getAIHints().contains(WeaponAPI.AIHints.SYSTEM) && spec.getType() != WeaponAPI.WeaponType.SYSTEM;
			if (addCombat) {
				result.add(id);
			}
		}
		return result;
	}
	
	/**
	 * Keeps only empty hull variants that are not fighters, and leaves out the two shuttlepod
	 * variant ids.
	 */
	@Override
	public List getAllEmptyVariantIds() {
		List result = new ArrayList<String>();
		for (String id : VariantRegistry.getVariantIds()) {
			HullVariantSpec variant = SpecStore.getSpec(HullVariantSpec.class, id);
			if (variant.isFighter()) continue;
			if (!variant.isEmptyHullVariant()) continue;
			
			if (variant.getHullVariantId().equals("shuttlepod_xfer")) continue;
			if (variant.getHullVariantId().equals("shuttlepod_Hull")) continue;
			
			result.add(id);
		}
		return result;
	}

	/**
	 * Returns every wing id in the order the wing index gives them.
	 */
	@Override
	public List getAllFighterWingIds() {
		List result = new ArrayList<String>();
		for (String id : FighterWingIndex.getWingIds()) {
			FighterWingSpec spec = SpecStore.getSpec(FighterWingSpec.class, id);
			result.add(id);
		}
		return result;
	}

	public Faction getFaction(String factionId) {
		return getFactionManager().getFaction(factionId);
	}

	/**
	 * Looks up the faction whose id is "player".
	 */
	public Faction getPlayerFaction() {
		return getFaction("player");
	}

	/**
	 * getCampaignUI never returns null, so this always forwards the message, to the inert stub
	 * when no UI is set.
	 */
	public void addMessage(String text) {
		if (getCampaignUI() != null) {
			getCampaignUI().addMessage(text);
		}
	}
	
	public void addMessage(String text, Color color) {
		if (getCampaignUI() != null) {
			getCampaignUI().addMessage(text, color);
		}
	}
	
	public void addMessage(String text, String highlight, Color highlightColor) {
		if (getCampaignUI() != null) {
			getCampaignUI().addMessage(text, highlight, highlightColor);
		}
	}
	
	public void addMessage(String text, Color color, String h1, Color hColor1) {
		if (getCampaignUI() != null) {
			getCampaignUI().addMessage(text, color, h1, hColor1);
		}
	}


	public SavedVariantData getSavedVariantData() {
		return savedVariantData;
	}

	public HullVariantSpec getSavedVariant(String id) {
		return savedVariantData.getSavedVariant(id);
	}

	public Collection<String> getAllSavedVariantIds() {
		return savedVariantData.getAllSavedVariantIds();
	}
	
	public CampaignEntity findClosest(float x, float y) {
		return findClosest(x, y, 0);
	}
	/**
	 * Picks the nearest entity, other than the player fleet, that the player can click and see. A
	 * point counts only if it lies within the larger of the given radius and the entity's own
	 * radius. The current location and player fleet are read through getInstance, not from this
	 * object.
	 */
	public CampaignEntity findClosest(float x, float y, float radius) {
		BaseLocation loc = CampaignEngine.getInstance().getCurrentLocation();
		if (loc == null) return null;
		
		Vector2f mouse = new Vector2f(x, y);
		
		List<CampaignEntity> entities = loc.getObjects().getList(CampaignEntity.class);
		
		float minDistance = Float.MAX_VALUE;
		CampaignEntity minEntity = null;
		for (CampaignEntity ce : entities) {
			if (ce == CampaignEngine.getInstance().getPlayerFleet()) continue;

			if (ce.hasTag("terrain")) continue;
			if (ce.hasTag("non_clickable")) continue;
			if (!ce.isVisibleToPlayerFleet()) continue;
			
			SectorEntityToken.VisibilityLevel level = ce.getVisibilityLevelToPlayerFleet();
			// Entities seen only as sensor contacts, or not at all, cannot be picked.
			if (level == SectorEntityToken.VisibilityLevel.SENSOR_CONTACT) continue;
			if (level == SectorEntityToken.VisibilityLevel.NONE) continue;
			
			if (ce instanceof CustomCampaignEntity) {
				CustomCampaignEntity cce = (CustomCampaignEntity) ce;
				if (!cce.isShowInCampaign()) continue;
			}
			
			float distance = Utils.getDistance(mouse, ce.getLocation());
			// With radius 0, an entity of radius 50 is picked when the point is 40 away but not
			// when it is 60 away. With radius 100, the point 60 away qualifies too, and the closer
			// of two qualifying entities wins.
			if (distance < minDistance && distance < Math.max(radius, ce.getRadius())) {
				minDistance = distance;
				minEntity = ce;
			}
		}
		
		return minEntity;
	}

	public FleetMemberAPI createFleetMember(FleetMemberType type, String variantId) {
		FleetMember member = new FleetMember(0, variantId, type);
		return member;
	}
	
	public FleetMemberAPI createFleetMember(FleetMemberType type, ShipVariantAPI variant) {
		FleetMember member = new FleetMember(0, (HullVariantSpec) variant, type);
		return member;
	}
	
	public CargoAPI createCargo(boolean infinite) {
		return new CargoData(infinite);
	}
	
	/**
	 * Both branches build the same kind of stack; a non-null cargo is cast to CargoData and
	 * becomes the stack's owner.
	 */
	public CargoStackAPI createCargoStack(CargoAPI.CargoItemType type, Object data, CargoAPI cargo) {
		if (cargo != null) {
			return new CargoItemStack(type, data, (CargoData) cargo);
		}
		return new CargoItemStack(type, data, null);
	}
	
	public CrewCompositionAPI createCrewComposition() {
		return new CrewComposition();
	}
	
	public FleetStubAPI createStub() {
		return new FleetStub();
	}
	
	public CommMessageAPI createMessage() {
		return new CommMessage();
	}
	
	public JumpPointAPI createJumpPoint(String id, String name) {
		return new JumpPoint(id, name);
	}
	
	
	public CampaignProgressIndicatorAPI createProgressIndicator(String text, SectorEntityToken entity, float alpha) {
		return new CampaignProgressIndicator(text, entity, alpha);
	}

	
	/**
	 * Built without an orbiting entity; the period is set next and then the starting angle, both
	 * through chained setters.
	 */
	public OrbitAPI createCircularOrbit(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays) {
		return new CircularOrbit(null, focus, orbitRadius).setPeriod(orbitDays).setCurrAngle(angle);
	}

	@Override
	public OrbitAPI createCircularOrbitPointingDown(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays) {
		return new CircularOrbitPointDown(null, focus, orbitRadius).setPeriod(orbitDays).setCurrAngle(angle);
	}
	
	@Override
	public OrbitAPI createCircularOrbitWithSpin(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays, float facing) {
		return new CircularOrbitWithSpin(null, focus, orbitRadius, angle, facing, facing).setPeriod(orbitDays);
	}
	

	/**
	 * Starts an asynchronous jump. It flags the fleet as in transition, starts fading out its
	 * indicator, and queues a state-machine script that carries the fleet to a random point around
	 * the destination. The script ends either in FINISH, which reports the jump, or in ABORT,
	 * which leaves the fleet where it is.
	 */
	public void doHyperspaceTransition(final CampaignFleetAPI f, 
			   						   final SectorEntityToken jumpLocation,
			   						   final JumpPointAPI.JumpDestination dest) {
		
		final CampaignFleet fleet = (CampaignFleet) f;
		
		// A fleet that is already jumping is left alone, so only one transition script runs per
		// fleet.
		if (fleet.isInHyperspaceTransition()) {
			return;
		}
		fleet.setInJumpTransition(true);
		fleet.setJumpDestination(dest);
		
		fleet.getIndicator().getPulseFader().fadeOut();
		
		// Only a player jump fades the screen and switches the current location to the
		// destination.
		final boolean playerTransition = fleet.isPlayerFleet();
		
		addScript(new BaseScript() {

			// Set by FINISH or ABORT. The engine's script loop then calls isDone, which clears the
			// fleet's jump flags.
			boolean done = false;
			
			float elapsedWarpingOut = 0f;
			float elapsedWarpingIn = 0f;
			
			private TransitionState state = TransitionState.START; 
					
			
			// Fleet member views already started on their warp-out or warp-in effect. The set is
			// cleared between phases.
			private Set<CampaignFleetMemberView> warping = new HashSet<CampaignFleetMemberView>();
			private IntervalTracker tracker = new IntervalTracker(0.05f, 0.2f);
			
			private float elapsedForMove = 0f;
			
			// Grows by 10% for each ship started, so later ships follow each other faster: after
			// five ships the tracker runs 1.1^5 ≈ 1.61 times as fast.
			private float warpRateMult = 1f;
			
			// Drives the screen fade for player jumps. Its brightness is inverted into the
			// viewport alpha, so a fully faded-in fader means a black view.
			private Fader fader = new Fader(0f, 0.25f, 0.25f);
			
			// Clearing the fleet's transition flags here, rather than in advance, ties them to the
			// moment the engine sees the script finish.
			public boolean isDone() {
				if (done) {
					fleet.setInJumpTransition(false);
					fleet.setInJumpTransitionWarpOutStage(false);
					fleet.setJumpDestination(null);
				}
				return done;
			}
			

			private Color getColorForView(CampaignFleetMemberView view) {
				Color color = view.getMember().getHullSpec().getHullStyle().getJitterColor();
				return color;
			}
			// Louder for larger hulls, from 0.5 for fighters up to 1 for capital ships; any other
			// size keeps 1.
			private float getVolumeForView(CampaignFleetMemberView view) {
				float volume = 1f;
				
				ShipAPI.HullSize size = view.getMember().getHullSpec().getHullSize(); 
				switch (size) {
				case FIGHTER:
					volume = 0.5f;
					break;
				case FRIGATE:
					volume = 0.6f;
					break;
				case DESTROYER:
					volume = 0.7f;
					break;
				case CRUISER:
					volume = 0.8f;
					break;
				case CAPITAL_SHIP:
					volume = 1f;
					break;
				}
				
				return volume;
			}
			
			// A random pitch between 0.95 and 1.05, so overlapping warp sounds differ slightly.
			private float getPitch() {
				float pitch = 1f;
				pitch += ((float)Math.random() - 0.5f) * 0.1f;
				return pitch;
			}
			
			// The state checks are plain if statements, not else-if, so one call can pass through
			// several phases: START and MOVING_TO_POINT, or SWITCHING_LOCATIONS and WARPING_IN for
			// AI fleets, can happen in the same frame.
			public void advance(float amount) {
				Profiler.begin("Hyperspace transition script");
				
				Collection<CampaignFleetMemberView> views = fleet.getFleetView().getViews();
				
				// Renewed on every frame of the transition; FINISH sets it back down to 1.
				fleet.setNoEngaging(30);
				if (state == TransitionState.START) {
					if (dest.getDestination() instanceof JumpPoint) {
						JumpPoint jp = (JumpPoint) dest.getDestination();
						jp.open();
					}
					
					// The fleet's acceleration is multiplied by 0.1 through a temporary modifier
					// with a duration argument of 10.
					fleet.getStats().addTemporaryModMult(0.1f, "going_through_jump_point", "通过跳跃点", 
														 10f, fleet.getStats().getAccelerationMult());
				}
				
				// With no jump location, the fleet warps out from where it stands; forcing the
				// interval starts the first ship at once.
				if (state == TransitionState.START && jumpLocation == null) {
					warping.clear();
					state = TransitionState.WARPING_OUT;
					tracker.forceIntervalElapsed();
				} else if (state == TransitionState.START) {
					warpRateMult = 1f;
					warping.clear();
					state = TransitionState.MOVING_TO_POINT;
				}
				
				if (state == TransitionState.MOVING_TO_POINT) {
					fleet.setMoveDestinationOverride(jumpLocation.getLocation().x, jumpLocation.getLocation().y);
					float dist = Utils.getDistance(jumpLocation.getLocation(), fleet.getLocation());
					// Arrival means being within the fleet's radius of the point; in fast advance,
					// within 1000 plus the radius is enough.
					if (dist <= fleet.getRadius() || 
							(dist < 1000f + fleet.getRadius() && CampaignEngine.this.isInFastAdvance())) {
						state = TransitionState.WARPING_OUT;
						tracker.forceIntervalElapsed();
					}
					
					elapsedForMove += amount;
					// If the fleet has not arrived after more than 2 units of frame time (30 in
					// fast advance), the jump is aborted. The state check keeps a fleet that
					// arrived on this same frame from being aborted.
					if ((elapsedForMove > 2f && !CampaignEngine.this.isInFastAdvance()) || 
						elapsedForMove > 30) {
						if (state == TransitionState.MOVING_TO_POINT) {
							state = TransitionState.ABORT;
						}
					}
				}
				
				// Ships start their warp-out jitter one at a time, one per tracker interval. Once
				// every view has started, the phase waits for the jitter to finish, with a 5-unit
				// cap.
				if (state == TransitionState.WARPING_OUT) {
					elapsedWarpingOut += amount;
					if (jumpLocation != null) {
						fleet.setMoveDestinationOverride(jumpLocation.getLocation().x, jumpLocation.getLocation().y);
					}
					fleet.setInJumpTransitionWarpOutStage(true);
					
					// Views that left the fleet during the phase still count in the size
					// comparison. The contains check stops them from holding the phase open.
					if (warping.size() >= views.size()) {
						boolean allLess = true;
						for (CampaignFleetMemberView view : warping) {
							if (view.isJittering() && views.contains(view)) {
								allLess = false;
							} else {
								// A ship whose jitter has ended is hidden, so the fleet disappears
								// ship by ship.
								view.setExtraAlphaMult(0f);
							}
						}
						
						// AI fleets go straight to the location switch; player fleets first fade
						// the screen and add noise.
						if (allLess || elapsedWarpingOut > 5f) {
							warpRateMult = 1f;
							warping.clear();
							if (playerTransition) {
								state = TransitionState.FADE_OUT;
								fader.fadeIn();
								CampaignEngine.getInstance().getCampaignUI().showNoise(0.5f, 0.25f, 1.5f);
							} else {
								state = TransitionState.SWITCHING_LOCATIONS;
							}
						}
					} else {
						tracker.advance(amount * warpRateMult);
						if (tracker.intervalElapsed()) {
							for (CampaignFleetMemberView view : views) {
								if (warping.contains(view)) continue;
								
								// Effects and sounds play only if the player is viewing the
								// fleet's location, but ships are counted either way, so
								// off-screen jumps take the same time.
								if (warping.isEmpty() && CampaignEngine.getInstance().getCurrentLocation() == fleet.getContainingLocation()) {
									SoundPlayer.playSoundById("warp_out_start", 1f, 1f, fleet.getLocation(), fleet.getVelocity());
								}
								warping.add(view);
								warpRateMult *= 1.1f;
								
								if (CampaignEngine.getInstance().getCurrentLocation() == fleet.getContainingLocation()) {
									view.setJitter(1f, 0f, getColorForView(view), 7, 15f);
									SoundPlayer.playSoundById("ship_warp_out", getPitch(), getVolumeForView(view), 
															  view.getAbsoluteLocation(), view.getAbsoluteVelocity());
								}
								// Only one ship starts per elapsed interval.
								break;
							}
						}
					}
				}
				
				if (state == TransitionState.FADE_OUT) {
					if (jumpLocation != null) {
						fleet.setMoveDestinationOverride(jumpLocation.getLocation().x, jumpLocation.getLocation().y);
					}
					fader.advance(amount);
					
					// The view darkens as the fader brightens, and the location switch waits until
					// it is fully dark.
					viewport.setAlphaMult(1f - fader.getBrightness());
					if (fader.isFadedIn()) {
						state = TransitionState.SWITCHING_LOCATIONS; 
					}
				}
				
				// Moves the fleet entity from its old location to the destination's location. For
				// the player this also changes the current location, so the move happens while the
				// screen is dark.
				if (state == TransitionState.SWITCHING_LOCATIONS) {
					SectorEntityToken toEntity = dest.getDestination();
					LocationAPI from = fleet.getContainingLocation();
					LocationAPI to = toEntity.getContainingLocation(); 
					if (playerTransition) {
						Global.getSector().setCurrentLocation(to);
					}
					from.removeEntity(fleet);
					to.addEntity(fleet);
					
					// The indicator fader is reset to hidden and set fading in again after the
					// move.
					fleet.getIndicator().getPulseFader().forceOut();
					fleet.getIndicator().getPulseFader().fadeIn();
					
					// A point spread around the destination in a ring: for example, with min 100,
					// max 300 and a random draw of 0.5 the distance is 200, and at an angle of 90
					// degrees the offset is about (0, 200).
					float angle = (float) Math.random() * 360f;
					float dist = dest.getMinDistFromToken() + (float) Math.random() * (dest.getMaxDistFromToken() - dest.getMinDistFromToken());
					float x = (float) Math.cos(Math.toRadians(angle)) * dist;
					float y = (float) Math.sin(Math.toRadians(angle)) * dist;
					
					fleet.setLocation(toEntity.getLocation().x + x, toEntity.getLocation().y + y);
					fleet.setMoveDestinationOverride(toEntity.getLocation().x + x, toEntity.getLocation().y + y);
					
					
					// The player's view fades back in before the ships warp in; AI fleets start
					// warping in at once.
					if (playerTransition) {
						state = TransitionState.FADE_IN;
						fader.fadeOut();
					} else {
						state = TransitionState.WARPING_IN;
						tracker.forceIntervalElapsed();
					}
				}
				
				if (state == TransitionState.FADE_IN) {
					fader.advance(amount);
					
					viewport.setAlphaMult(1f - fader.getBrightness());
					if (fader.isFadedOut()) {
						state = TransitionState.WARPING_IN; 
						tracker.forceIntervalElapsed();
					}
				}
				
				// Mirrors warp-out: ships start jitter one at a time, with alpha restored to 1,
				// and the phase ends once none are jittering or after 5 units.
				if (state == TransitionState.WARPING_IN) {
					elapsedWarpingIn += amount;
					
					if (warping.size() >= views.size()) {
						boolean allOver = true;
						for (CampaignFleetMemberView view : warping) {
							if (view.isJittering() && views.contains(view)) {
								allOver = false;
								break;
							}
						}
						
						if (allOver || elapsedWarpingIn > 5f) {
							warpRateMult = 1f;
							warping.clear();
							state = TransitionState.FINISH;
						}
					} else {
						// Pins the fleet to its arrival point while the ships appear.
						fleet.setMoveDestinationOverride(fleet.getLocation().x, fleet.getLocation().y);
						
						tracker.advance(amount * warpRateMult);
						if (tracker.intervalElapsed()) {
							for (CampaignFleetMemberView view : views) {
								if (warping.contains(view)) continue;
								
								if (warping.isEmpty() && CampaignEngine.getInstance().getCurrentLocation() == fleet.getContainingLocation()) {
									SoundPlayer.playSoundById("warp_in_start", 1f, 1f, fleet.getLocation(), fleet.getVelocity());
								}
								warping.add(view);
								warpRateMult *= 1.1f;
								
								if (CampaignEngine.getInstance().getCurrentLocation() == fleet.getContainingLocation()) {
									view.setJitter(0f, 1f, getColorForView(view), 7, 15f);
									SoundPlayer.playSoundById("ship_warp_in", getPitch(), getVolumeForView(view), 
															  view.getAbsoluteLocation(), view.getAbsoluteVelocity());
								}
								
								view.setExtraAlphaMult(1f);
								break;
							}
							
						}
						
					}
				}
				
				// Restores every view's alpha and the viewport, lowers the no-engaging value to 1,
				// and stops the fleet in place. Only this ending notifies listeners through
				// reportFleetJumped.
				if (state == TransitionState.FINISH) {
					for (CampaignFleetMemberView view : views) {
						view.setExtraAlphaMult(1f);
					}
					viewport.setAlphaMult(1f);
					fleet.setNoEngaging(1f);
					fleet.setMoveDestinationOverride(fleet.getLocation().x, fleet.getLocation().y);
					done = true;
					reportFleetJumped(fleet, jumpLocation, dest);
				}
				
				// Undoes the visible changes without moving the fleet, and no jump is reported to
				// listeners.
				if (state == TransitionState.ABORT) {
					for (CampaignFleetMemberView view : views) {
						view.setExtraAlphaMult(1f);
					}
					viewport.setAlphaMult(1f);
					fleet.setMoveDestinationOverride(fleet.getLocation().x, fleet.getLocation().y);
					fleet.setInJumpTransitionWarpOutStage(false);
					
					fleet.getIndicator().getPulseFader().fadeIn();
					
					done = true;
				}
				
				Profiler.end();
			}
		});
	}
	
	
	public LocationAPI getRespawnLocation() {
		return respawnLocation;
	}

	public void setRespawnLocation(LocationAPI respawnLocation) {
		this.respawnLocation = respawnLocation;
	}

	
	public Vector2f getRespawnCoordinates() {
		return respawnCoordinates;
	}
	
	
	/**
	 * Returns the first report registered for the event type and stage whose channel equals the
	 * given one, or null when none does.
	 */
	public ReportAPI getReport(String eventType, String stage, String channel) {
		Collection<EventReport> reports = ReportRegistry.getReports(eventType, stage);
		for (EventReport report : reports) {
			if (!report.getChannel().equals(channel)) continue;
			return report;
		}
		return null;
	}
	
	public void reportEventStage(CampaignEventPlugin event, String stage, MessagePriority priority) {
		reportEventStage(event, stage, null, priority);
	}
	public void reportEventStage(CampaignEventPlugin event, String stage, final SectorEntityToken related, MessagePriority priority) {
		reportEventStage(event, stage, related, priority, null);
	}
	/**
	 * For each report registered for the event's type and stage, decides by probability, faction
	 * relationship and relay range whether it fires. Each report that fires is built into a comm
	 * message and queued through the comm system at the related entity, or at the event target
	 * when there is no related entity. Several reports can fire for one call.
	 */
	public void reportEventStage(CampaignEventPlugin event, String stage, final SectorEntityToken related, MessagePriority priority,
								 final OnMessageDeliveryScript script) {
		Collection<EventReport> reports = ReportRegistry.getReports(event.getEventType(), stage);
		
		CampaignEventTarget eventTarget = event.getEventTarget();
		
		for (EventReport report : reports) {
			// A probability of 1 or more always passes; 0.25 passes when the random draw falls
			// below 0.25, about one time in four.
			if (!(report.getProbability() >= 1f) && !(Math.random() < (double)report.getProbability())) continue;
			
			ContactSpec channelSpec = SpecStore.getSpec(ContactSpec.class, report.getChannel());
			
			EventReport.Relationship sourceFactionRelationship = null;
			// The source faction is the related entity's faction when one is given, otherwise the
			// event target's faction. The destination faction stays the target's faction and is
			// used only when choosing the image.
			Faction sourceFaction = (Faction) eventTarget.getFaction();
			Faction destinationFaction = (Faction) eventTarget.getFaction();
			
			if (related != null) {
				sourceFaction = (Faction) related.getFaction();
			}
			Faction channelFaction = getFaction(channelSpec.getFaction());
			// The relationship is graded by checking the same faction first, then at worst
			// friendly, then at best hostile, with neutral as the remainder.
			if (sourceFaction != null && channelFaction != null) {
				if (sourceFaction == channelFaction) {
					sourceFactionRelationship = EventReport.Relationship.SELF;
				} else if (sourceFaction.isAtWorst(channelFaction, RepLevel.FRIENDLY)) {
					sourceFactionRelationship = EventReport.Relationship.FRIENDLY;
				} else if (sourceFaction.isAtBest(channelFaction, RepLevel.HOSTILE)) {
					sourceFactionRelationship = EventReport.Relationship.HOSTILE;
				} else {
					sourceFactionRelationship = EventReport.Relationship.NEUTRAL;
				}
			}
			

			// When either faction is missing, no relationship is computed and the report is not
			// filtered on it.
			if (sourceFactionRelationship != null) {
				if (sourceFactionRelationship != report.getRelationship()) continue;
			}
			
			// A channel that belongs to a faction fires only if that faction owns an asset within
			// the priority's range of the event target.
			if (channelFaction != null) {
				float range = priority.getMaxRangeLightYears();
				SectorEntityToken trans = findNearestFactionOwnedAssetWithinRange(eventTarget, channelSpec.getFaction(), range);
				if (trans == null) continue;
			}
			
			CommMessage message = new CommMessage();
			for (String tag : report.getTags()) {
				message.addTag(tag);
			}
			
			message.setOnDelivery(script);
			
			message.setCustomData(event);
			
			// The message receives its own copy of the price update list.
			List priceUpdates = event.getPriceUpdates();
			if (priceUpdates != null) {
				message.setPriceUpdates(new ArrayList(priceUpdates));
			}
			
			message.setAction(CommMessageAPI.MessageClickAction.INTEL_TAB);
			
			CampaignEventSpec eventSpec = SpecStore.getSpec(CampaignEventSpec.class, event.getEventType());
			
			message.setChannel(channelSpec.getName());
			message.setType(channelSpec.getType());
			message.setShortType(channelSpec.getShortType());
			
			// Icon sources in order of preference: the report, the event's current message icon,
			// the event's icon, the event spec's image, and finally the channel's default icon.
			if (report.getIcon() != null) {
				message.setSmallIcon(report.getIcon());
			} else {
				String eventIcon = event.getCurrentMessageIcon();
				if (eventIcon != null) {
					message.setSmallIcon(eventIcon);
				} else if (event.getEventIcon() != null && !event.getEventIcon().isEmpty()) {
					message.setSmallIcon(event.getEventIcon());
				} else if (eventSpec.getImage() != null && !eventSpec.getImage().isEmpty()) {
					message.setSmallIcon(eventSpec.getImage());
				} else {
					message.setSmallIcon(channelSpec.getIcon());
				}
			}
			
			// Image sources in order: the event's current image, then the report's. Without a
			// related faction, the source faction's logo or a neutral logo is used. When the
			// related entity is the player fleet, the target faction's logo is used; otherwise the
			// related faction's logo.
			if (event.getCurrentImage() != null) {
				message.setImage(event.getCurrentImage());
			} else if (report.getImage() != null) {
				message.setImage(report.getImage());
			} else if (related == null || related.getFaction() == null) {
				if (sourceFaction != null) {
					message.setImage(sourceFaction.getSpec().getLogoPath());
				} else {
					message.setImage("graphics/factions/neutral.png");
				}
			} else if (related == getPlayerFleet() && destinationFaction != null){
				message.setImage(destinationFaction.getSpec().getLogoPath());
			} else{
				message.setImage(((Faction)related.getFaction()).getSpec().getLogoPath());
			}
			
			// Prefers the related entity's market. The target's market is used only when there is
			// no related entity or it is the player fleet.
			if (related != null && related.getMarket() != null) {
				message.setMarketId(related.getMarket().getId());
			} else if ((related == null || related == getPlayerFleet()) && eventTarget.getMarket() != null) {
				message.setMarketId(eventTarget.getMarket().getId());
			}
			
			message.setAddToIntelTab(true);
			
			String summary = report.getSummary();
			message.getSection1().setTitle("概要");
			message.getSection2().setTitle("分析");
			
			// The same highlight texts and colors are applied to both sections and to the subject.
			String[] highlights = event.getHighlights(stage);
			Color[] columns = event.getHighlightColors(stage);

			message.getSection1().setHighlights(highlights);
			message.getSection1().setHighlightColors(columns);

			message.getSection2().setHighlights(highlights);
			message.getSection2().setHighlightColors(columns);

			Map<String, String> tokens = event.getTokenReplacements();
			List<String> tokenList = new ArrayList<String>(tokens.keySet());
			Profiler.begin("分类标记");
			// longest tokens first, so that a token is not partly replaced by a shorter one it contains
			Collections.sort(tokenList, new Comparator<String>() {
				public int compare(String o1, String o2) {
					return o2.length() - o1.length();
				}
			});
			Profiler.end();
			
			if (summary != null && !summary.equals("")) {
				for (String token : tokenList) {
					String value = tokens.get(token);
					if (value == null) value = "null";
					// The pattern escapes the token's first character (for example a leading $)
					// and treats the rest of the token as regex; tokens with a null value are
					// replaced by the word null.
					summary = summary.replaceAll("(?s)\\" + token, value);
				}
				message.getSection1().addPara(null, summary);
			}
			
			String assessment = report.getAssessment();
			if (assessment != null && !assessment.equals("")) {
				for (String token : tokenList) {
					String value = tokens.get(token);
					if (value == null) value = "null";
					assessment = assessment.replaceAll("(?s)\\" + token, value);
				}
				message.getSection2().addPara(null, assessment);
			}
			
			// Unlike summary and assessment, subject and sender are always run through
			// replacement, so the report and channel must supply them.
			String subject = report.getSubject();
			for (String token : tokenList) {
				String value = tokens.get(token);
				if (value == null) value = "null";
				subject = subject.replaceAll("(?s)\\" + token, value);
			}
			message.setSubject(subject);
			
			String sender = channelSpec.getName();
			for (String token : tokenList) {
				String value = tokens.get(token);
				if (value == null) value = "null";
				sender = sender.replaceAll("(?s)\\" + token, value);
			}
			message.setSender(sender);
			
			if (highlights != null) {
				Highlights h1 = new Highlights();
				h1.setText(highlights);
				h1.setColors(columns);
				message.setSubjectHighlights(h1);
			}
			
			// Falls back to this default when there is neither an entity nor a location.
			String locationString = "未知";
			
			LocationAPI loc = eventTarget.getLocation();
			if (related != null) loc = related.getContainingLocation(); 
			
			if (eventTarget.getEntity() != null || related != null) {
				SectorEntityToken entity = related != null ? related : eventTarget.getEntity();
				
				String locStr = entity.getName() + " ";
				
				// The player fleet is named with a fixed phrase instead of its entity name.
				if (related != null && related == getPlayerFleet()) {
					locStr = "你的舰队 ";
				}
				
				// Any location that is not hyperspace is treated as a star system, and its
				// lowercased base name becomes the message's system id.
				if (loc.isHyperspace()) {
					locStr += " (超空间)";
				} else {
					StarSystem sys = (StarSystem) loc;
					locStr += " (" + sys.getBaseName() + " 星系)";
					message.setStarSystemId(sys.getBaseName().toLowerCase());
				}
				
				locationString = locStr;
			} else {
				if (loc == null) {
					locationString = "未知";
				} else if (loc.isHyperspace()) {
					locationString = "在超空间的某个地方";
				} else if (eventTarget.getLocation() != null) {
					StarSystem sys = (StarSystem) eventTarget.getLocation();
					locationString = sys.getBaseName() + " 星系";
					message.setStarSystemId(sys.getBaseName().toLowerCase());
				}				
			}
			
			message.setLocationString(locationString);
			
			// The report's sound is preferred over the channel's; with neither, no sound is set.
			if (report.getSound() != null) {
				message.setSound(report.getSound());
			} else if (channelSpec.getSound() != null){
				message.setSound(channelSpec.getSound());
			}
			
			if (related != null) {
				getCommSystem().addMessage(related, priority, message);
			} else {
				getCommSystem().addMessage(eventTarget, priority, message);
			}
		}
	}

	
	
	/**
	 * Searches star systems, then hyperspace, for the faction's stations and planets, measuring
	 * from where the event happened. Returns null when the best distance found exceeds the range,
	 * and also when nothing matched, since the distance then stays at Float.MAX_VALUE.
	 */
	public SectorEntityToken findNearestFactionOwnedAssetWithinRange(CampaignEventTarget start, String factionId, float maxLightYears) {
		// The caller's range is scaled by the settings range multiplier before it is compared.
		maxLightYears *= StarfarerSettings.getRangeMultiplier();
		Faction faction = getFaction(factionId);
		SectorEntityToken nearest = null;
		float nearestDist = Float.MAX_VALUE;
		
		Vector2f from;
		// A target in hyperspace with no entity is measured from (0, 0); a target with an entity
		// in hyperspace, from that entity. A target inside a system is measured from the system's
		// own position.
		if (start.getEntity() == null && start.getLocation().isHyperspace()) {
			from = new Vector2f(0, 0);
		} else if (start.getLocation().isHyperspace()) {
			from = start.getEntity().getLocation();
		} else {
			from = start.getLocation().getLocation();
		}
		
		// Systems are measured by the distance to the system's position, and one no nearer than
		// the current best is skipped.
		for (StarSystemAPI system : getStarSystems()) {
			float systemDist = Utils.getDistance(system.getLocation(), from);
			if (systemDist >= nearestDist) continue;
			
			// only the first station of the system is considered
			Iterator<SectorEntityToken> stationIter = system.getEntitiesWithTag("station").iterator();
			if (stationIter.hasNext()) {
				SectorEntityToken station = stationIter.next();
				if (station.getFaction() == faction) {
					nearest = station;
					nearestDist = systemDist;
				}
			}
			// Every planet of the faction in the system records the same system distance.
			for (PlanetAPI star : system.getPlanets()) {
				if (star.getFaction() != faction) continue;
				nearest = star;
				nearestDist = systemDist;
			}
		}
		
		List<SectorEntityToken> stations = hyperspace.getEntitiesWithTag("station");
		for (SectorEntityToken station : stations) {
			if (station.getFaction() != faction) continue;
			float dist = Utils.getDistance(station.getLocation(), from);
			if (dist >= nearestDist) continue;
			nearest = station;
			nearestDist = dist;
		}
		
		for (PlanetAPI star : hyperspace.getPlanets()) {
			if (star.getFaction() != faction) continue;
			float dist = Utils.getDistance(star.getLocation(), from);
			if (dist >= nearestDist) continue;
			nearest = star;
			nearestDist = dist;
		}
		
		if (nearestDist > maxLightYears) return null;
		return nearest;
	}
	
	/**
	 * Builds a new adapter on each call. The token generators, however, live in the engine's
	 * transient field, so they are shared by every adapter and start empty again after a load.
	 */
	public RulesAPI getRules() {
		return new RulesAPI() {
			public RuleAPI getBestMatching(String ruleSetId, String trigger, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
				return Rules.getBestMatching(ruleSetId, trigger, dialog, memoryMap);
			}
			public List<RuleAPI> getAllMatching(String ruleSetId, String trigger, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
				return Rules.getAllMatching(ruleSetId, trigger, dialog, memoryMap);
			}
			// The generator list is created lazily, because the transient field comes back null
			// after a load.
			public void addTokenReplacementGenerator(RuleTokenReplacementGeneratorPlugin generator) {
				if (ruleTokenGenerators == null) {
					ruleTokenGenerators = new ArrayList<RuleTokenReplacementGeneratorPlugin>();
				}
				ruleTokenGenerators.add(generator);
			}
			public Map<String, String> getTokenReplacements(String ruleId, SectorEntityToken entity, Map<String, MemoryAPI> memoryMap) {
				Map<String, String> result = new HashMap<String, String>();
				if (ruleTokenGenerators == null) {
					ruleTokenGenerators = new ArrayList<RuleTokenReplacementGeneratorPlugin>();
				}
				for (RuleTokenReplacementGeneratorPlugin plugin : ruleTokenGenerators) {
					Map<String, String> curr = plugin.getTokenReplacements(ruleId, entity, memoryMap);
					// Generators are merged in the order they were added, so a later generator's
					// value wins when two supply the same token.
					result.putAll(curr);
				}
				return result;
			}
			// Replaces tokens longest first, so a token such as $factionLong is replaced before a
			// shorter $faction could eat its prefix. Memory-based tokens are replaced afterwards,
			// and only when a memory map is given.
			public String performTokenReplacement(String ruleId, String text, SectorEntityToken entity, Map<String, MemoryAPI> memoryMap) {
				Map<String, String> usedReplacements = getTokenReplacements(ruleId, entity, memoryMap);
				List<String> tokenList = new ArrayList<String>(usedReplacements.keySet());
				Profiler.begin("分类标记");
				Collections.sort(tokenList, new Comparator<String>() {
					public int compare(String o1, String o2) {
						return o2.length() - o1.length();
					}
				});
				Profiler.end();
				
				for (String token : tokenList) {
					String value = usedReplacements.get(token);
					if (value == null) value = "null";
					text = text.replaceAll("(?s)\\" + token, value);
				}
				if (memoryMap != null) {
					text = Misc.replaceTokensFromMemory(text, memoryMap);
				}
				return text;
			}
		};
	}
	
	/**
	 * Transient: registered generators are not saved and must be added again after a load.
	 */
	private transient List<RuleTokenReplacementGeneratorPlugin> ruleTokenGenerators = null;
	private Memory memory;
	
	/**
	 * Creates the global memory on first use and lets every registered plugin refresh its global
	 * facts on each call; getMemoryWithoutUpdate skips that refresh.
	 */
	public MemoryAPI getMemory() {
		if (memory == null) {
			memory = new Memory();
		}
		for (CampaignPlugin plugin : CampaignEngine.getInstance().getModAndPluginData().getPlugins()) {
			plugin.updateGlobalFacts(memory);
		}
		return memory;
	}
	
	public MemoryAPI getMemoryWithoutUpdate() {
		if (memory == null) {
			memory = new Memory();
		}
		return memory;
	}
	
	public MemoryAPI createMemory() {
		return new Memory();
	}


	public IntelDataAPI getIntel() {
		return getUIData().getIntelData();
	}

	
	/**
	 * Cache from entity id to entity, kept current by the repository callbacks. It is transient
	 * and rebuilt from all locations when found null.
	 */
	private transient Map<String, SectorEntityToken> idToEntity = null;
	/**
	 * Uses the cache first, accepting a hit only if the entity is still listed in its containing
	 * location. Otherwise, or on a miss, it scans hyperspace and then each star system and returns
	 * the first match, without updating the cache.
	 */
	public BaseCampaignEntity getEntityById(String id) {
		if (idToEntity == null) rebuildIDToEntityMap();
		
		if (idToEntity.containsKey(id)) {
			BaseCampaignEntity entity = (BaseCampaignEntity) idToEntity.get(id);
			if (entity.getContainingLocation() != null) {
				// make sure the entity is actually still in its location
				if (entity.getContainingLocation().getAllEntities().contains(entity)) {
					return entity;
				}
			}
		}


		SectorEntityToken entity = hyperspace.getEntityById(id);
		if (entity != null) return (BaseCampaignEntity) entity;
		for (LocationAPI star : starSystems) {
			entity = star.getEntityById(id);
			if (entity != null) return (BaseCampaignEntity) entity;
		}
		
		return null;
	}
	
	/**
	 * Hyperspace is read first and star systems after, so an id present in both ends up mapped to
	 * the star system's entity.
	 */
	private void rebuildIDToEntityMap() {
		idToEntity = new HashMap<String, SectorEntityToken>();
		for (SectorEntityToken entity : hyperspace.getAllEntities()) {
			idToEntity.put(entity.getId(), entity);
		}
		for (LocationAPI star : starSystems) {
			for (SectorEntityToken entity : star.getAllEntities()) {
				idToEntity.put(entity.getId(), entity);
			}
		}
	}

	/**
	 * Results come from hyperspace first, then each star system in creation order.
	 */
	public List<SectorEntityToken> getEntitiesWithTag(String tag) {
		List<SectorEntityToken> all = new ArrayList<SectorEntityToken>();
		
		all.addAll(hyperspace.getEntitiesWithTag(tag));
		
		for (Iterator iter = starSystems.iterator(); iter.hasNext();){
			LocationAPI system = (LocationAPI) iter.next();
			all.addAll(system.getEntitiesWithTag(tag));
		}
		
		return all;
	}

	public MarketAPI createMarket(String id, String name, int size) {
		return new Market(id, name, size, economy);
	}

	/**
	 * Condition-only markets are converted; any other market is returned unchanged.
	 */
	public MarketAPI convertToRegularMarket(MarketAPI market) {
		if (market instanceof PlanetConditionMarket) {
			PlanetConditionMarket pm = (PlanetConditionMarket) market;
			return pm.convertToRegular();
		}
		return market;
	}
	
	public MarketAPI createConditionMarket(String id, String name, int size) {
		return new PlanetConditionMarket(id, name, size, economy);
	}

	@Override
	public CampaignFleetAIAPI createFleetAI(CampaignFleetAPI fleet) {
		return new ModularFleetAI((CampaignFleet) fleet);
	}

	
	/**
	 * A new merged list, so a listener can remove itself while a report is being sent. A listener
	 * present in more than one list appears more than once.
	 */
	public List<CampaignEventListener> getAllListeners() {
		List<CampaignEventListener> all = new ArrayList<CampaignEventListener>(listeners);
		all.addAll(transientListeners);
		all.addAll(listenersWithTimeout.getItems());
		return all;
	}
	
	/**
	 * AI is attached whether or not the flag is set; the flag only switches the fleet's AI mode on
	 * first, without sync. The commander is given the fleet's faction id.
	 */
	@Override
	public CampaignFleetAPI createEmptyFleet(String factionId, String fleetName, boolean withAIEnabled) {
		Faction faction = FactionManager.getInstance().getFaction(factionId);
		CampaignFleet fleet = new CampaignFleet(faction);
		if (withAIEnabled) fleet.setAIModeNoSync(true);
		fleet.setAI(new ModularFleetAI(fleet));
		fleet.setName(fleetName);
		fleet.getCommander().setFaction(factionId);
		return fleet;
	}

	/**
	 * Like the other report methods below, this forwards to a snapshot of every saved, transient
	 * and timed listener.
	 */
	public void reportPlayerMarketTransaction(PlayerMarketTransaction transaction) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerMarketTransaction(transaction);
		}
	}

	public void reportBattleOccurred(CampaignFleetAPI primaryWinner, BattleAPI battle) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportBattleOccurred(primaryWinner, battle);
		}
	}
	
	public void reportBattleFinished(CampaignFleetAPI primaryWinner, BattleAPI battle) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportBattleFinished(primaryWinner, battle);
		}
	}

	public void reportPlayerEngagement(EngagementResultAPI result) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerEngagement(result);
		}
	}

	public void reportEncounterLootGenerated(FleetEncounterContextPlugin plugin, CargoAPI loot) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportEncounterLootGenerated(plugin, loot);
		}
	}

	public void reportFleetDespawned(CampaignFleetAPI fleet, CampaignEventListener.FleetDespawnReason reason, Object param) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportFleetDespawned(fleet, reason, param);
		}		
	}
	
	public void reportFleetSpawned(CampaignFleetAPI fleet) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportFleetSpawned(fleet);
		}		
	}

	public void reportFleetJumped(CampaignFleetAPI fleet, SectorEntityToken from, JumpPointAPI.JumpDestination to) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportFleetJumped(fleet, from, to);
		}
	}

	public void reportFleetReachedEntity(CampaignFleetAPI fleet, SectorEntityToken entity) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportFleetReachedEntity(fleet, entity);
		}
	}

	public void reportShowInteractionDialog(InteractionDialogAPI dialog) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportShownInteractionDialog(dialog);
		}
	}
	
	/**
	 * The player fleet's abilities are told first, then the listeners. The price line items are
	 * refreshed last, so they reflect any changes listeners made.
	 */
	public void reportPlayerOpenedMarket(MarketAPI market) {
		for (String ability : getPlayerFleet().getAbilities().keySet()) {
			AbilityPlugin plugin = getPlayerFleet().getAbilities().get(ability);
			plugin.fleetOpenedMarket(market);
		}
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerOpenedMarket(market);
		}
		updatePriceLineItems(market);
	}
	
	public void reportPlayerClosedMarket(MarketAPI market) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerClosedMarket(market);
		}
		updatePriceLineItems(market);
	}
	
	public void reportPlayerDumpedCargo(CargoAPI cargo) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerDumpedCargo(cargo);
		}
	}
	
	public void reportPlayerDidNotTakeCargo(CargoAPI cargo) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerDidNotTakeCargo(cargo);
		}
	}

	public void reportPlayerOpenedMarketAndCargoUpdated(MarketAPI market) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerOpenedMarketAndCargoUpdated(market);
		}
		
		updatePriceLineItems(market);
	}
	
	public void reportPlayerActivatedAbility(AbilityPlugin ability, Object param) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerActivatedAbility(ability, param);
		}
	}
	
	public void reportPlayerDeactivatedAbility(AbilityPlugin ability, Object param) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerDeactivatedAbility(ability, param);
		}
	}

	/**
	 * For each traded commodity, replaces the previous price-update line item with a fresh one for
	 * a single unit. The line item is recorded against the first submarket that is not a free
	 * transfer, and the intel data is cleaned up at the end.
	 */
	private void updatePriceLineItems(MarketAPI market) {
		for (CommodityOnMarketAPI com : market.getAllCommodities()) {
			if (com.isNonEcon()) continue;
			// Commodities with neither supply nor demand get no line item.
			if (com.getSupplyValue() == 0f && com.getDemand().getDemandValue() == 0) continue;
	
			String id = com.getId();
			
			for (SubmarketAPI sub : market.getSubmarketsCopy()) {
				if (sub.getPlugin().isFreeTransfer()) continue;
				
				// The old update entry for this submarket is removed, and the loop stops at once
				// so the list is not traversed after the change.
				List<PlayerMarketTransaction.TransactionLineItem> items = getUIData().getIntelData().getLineItemData().getList(CargoAPI.CargoItemType.RESOURCES, id);
				for (PlayerMarketTransaction.TransactionLineItem item : items) {
					if (item.getItemType() == PlayerMarketTransaction.LineItemType.UPDATE && item.getSubmarket() == sub) {
						items.remove(item);
						break;
					}
				}
				
				// Prices are for one unit. With a tariff of 0.3 and a supply price of 100, the
				// recorded tariff total is 30; the demand side is computed the same way.
				float base = market.getSupplyPrice(id, 1, true);
				float total = sub.getTariff() * Math.abs(base);
				
				float base2 = market.getDemandPrice(id, 1, true);
				float total2 = sub.getTariff() * Math.abs(base2);

				
				PlayerMarketTransaction.TransactionLineItem item = new PlayerMarketTransaction.TransactionLineItem(id, PlayerMarketTransaction.LineItemType.UPDATE, CargoAPI.CargoItemType.RESOURCES, 
																	 sub, 1f, base, total, 
																	 CampaignEngine.getInstance().getClock().getTimestamp());
				item.setDemandPrice(base2);
				item.setDemandTariff(total2);
				getUIData().getIntelData().getLineItemData().addItem(item);
				// Stops after the first qualifying submarket, so each commodity gets at most one
				// update entry.
				break;
			}
			
		}
		getUIData().getIntelData().performCleanup();
	}


	public void reportPlayerReputationChange(String factionId, float delta) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerReputationChange(factionId, delta);
		}
	}

	public void reportPlayerReputationChange(PersonAPI person, float delta) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerReputationChange(person, delta);
		}
	}

	/**
	 * Delegates to whichever plugin the picker chooses for this action and faction. With no
	 * plugin, the result is a zero adjustment.
	 */
	public ReputationActionResponsePlugin.ReputationAdjustmentResult adjustPlayerReputation(Object action, String factionId) {
		ReputationActionResponsePlugin plugin = modAndPluginData.pickReputationActionResponsePlugin(action, factionId);
		if (plugin == null) return new ReputationActionResponsePlugin.ReputationAdjustmentResult(0);
		return plugin.handlePlayerReputationAction(action, factionId);
	}
	
	public ReputationActionResponsePlugin.ReputationAdjustmentResult adjustPlayerReputation(Object action, PersonAPI person) {
		ReputationActionResponsePlugin plugin = modAndPluginData.pickReputationActionResponsePlugin(action, person);
		if (plugin == null) return new ReputationActionResponsePlugin.ReputationAdjustmentResult(0);
		return plugin.handlePlayerReputationAction(action, person);
	}

	@Override
	public PersonAPI createPerson() {
		return new Person("steady");
	}

	@Override
	public OfficerDataAPI createOfficerData(PersonAPI person) {
		return new OfficerData((Person) person);
	}

	public BattleAPI createBattle(CampaignFleetAPI fleet1, CampaignFleetAPI fleet2) {
		return new Battle(fleet1, fleet2);
	}

	
	/**
	 * Phases of the jump script in their usual order. FADE_OUT and FADE_IN occur only for the
	 * player fleet, MOVING_TO_POINT only when a jump location is given, and ABORT replaces
	 * everything from WARPING_OUT onward.
	 */
	public static enum TransitionState implements DoNotObfuscate {
		START,
		MOVING_TO_POINT,
		WARPING_OUT,
		FADE_OUT,
		SWITCHING_LOCATIONS,
		FADE_IN,
		WARPING_IN,
		FINISH,
		ABORT,
	}
	
	/**
	 * Engine-side UI contract on top of the public campaign UI interface. The stub in
	 * getCampaignUI implements every method with no effect.
	 */
	public static interface CampaignUI extends CampaignUIAPI {
		void setEngine(CampaignEngine engine);

		void addMessage(String text);
		void addMessage(String text, Color color);
		void addMessage(String text, String highlight, Color highlightColor1);
		void addMessage(String text, Color color, String h1, Color hColor1);

		void clearMessages();

		boolean isShowingDialog();

		void showAccidentReport(Accident accident);

		void showNoise(float intensity, float duration, float fadeTime);

		void followEntity(SectorEntityToken follow, boolean openMap);
		
		void setMovementDestination(float x, float y);
		
		void startBattle(BattleCreationContext bcc);
		
		void setDialogType(CampaignState.DialogType type);
		CampaignState.DialogType getDialogType();
		
		void dialogDismissed(DialogListener dialog, int optionSelected);
		
		DialogParent getDialogParent();
		
		void addMessage(CommMessageAPI message);
		
		CommMessageList getMessageList();
		
		void setDisallowPlayerInteractionsForOneFrame();
		
		float getZoomFactor();
		
		void suppressMusic(float durationSec);
		
		CourseWidget getCourseWidget();
		CoreWidget getCore();
		
		boolean isFollowingDirectCommand();
		void setFollowingDirectCommand(boolean followingDirectCommand);

	}
}
