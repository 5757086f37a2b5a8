/*
 * Holds the shared state and behaviour of campaign-map entities: position and orbit, owning
 * faction, sensor detection, abilities, per-frame scripts, tags, salvage drops, memory and an
 * attached market. Each frame, advance refreshes indicators, faders, memory, a condition-only
 * market and floating text, and runs the attached scripts last. Both sensor checks,
 * isVisibleToSensorsOf and getVisibilityLevelTo, hand their range math to the static
 * getMaxSensorRangeToDetect, with the observer as source and this entity as target. Many optional
 * fields stay null until first used, and writeReplace nulls them again when they are empty.
 * Transient fields are packed into savedFieldState before saving and unpacked in readResolve.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.InteractionDialogImageVisual;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityPlugin;
import com.fs.starfarer.api.campaign.CustomEntitySpecAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.impl.campaign.procgen.Constellation;
import com.fs.starfarer.api.impl.campaign.procgen.SalvageEntityGenDataSpec.DropData;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.econ.PlanetConditionMarket;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.CampaignFloatingText;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.campaign.ui.EntityFader;
import com.fs.starfarer.campaign.util.MapIndicator;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.loading.JsonHelper;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.AbilitySpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.lang.String;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public abstract class BaseCampaignEntity implements CampaignEntity {
 
	/**
	 * Returns the live list that runScripts iterates, so anything a caller adds or removes here is
	 * run or dropped on the next frame.
	 */
	public List<EveryFrameScript> getScripts() {
		return scripts;
	}
	
	private Vector2f loc = new Vector2f();
	private Vector2f vel = new Vector2f();
	
	private transient String name;
	private transient boolean expired = false;
	private transient Color lightColor;
	private transient String customDescriptionId = null;
	private transient String id;
	private transient boolean tOn = false;
	
	/**
	 * Protected so subclasses can read it directly; like the other transient fields it survives
	 * saving only through savedFieldState.
	 */
	protected transient float facing = 0f;
	
	private transient boolean freeTransfer = false;
	/**
	 * JSON form of the eight transient fields named in writeReplace and readResolve; it stays null
	 * until the first write.
	 */
	private String savedFieldState = null;
	
	/**
	 * Starts as NO_FACTION, and getFaction maps a null owner back to NO_FACTION, so callers never
	 * receive null.
	 */
	private Faction owner = Faction.NO_FACTION;
	private OrbitAPI orbit;
	private BaseLocation containingLocation;
	protected SectorEntityToken lightSource;
	
	private transient MapIndicator indicator;
	private transient EntityFader selectionIndicator;
	
	private Memory memory = null;
	
	private MarketAPI market;
	
	private List<EveryFrameScript> scripts = new ArrayList<EveryFrameScript>();
	
	private Person activePerson = null;
	
	private List<CampaignFloatingText> floatingText = null;
	
	private Map<String, AbilityPlugin> abilities = null; 
	
	private Map<String, Object> customData = null; 
	
	private SensorContactIndicatorManager scim;

	private Boolean discoverable = null;
	private Float discoveryXP = null;
	private Float salvageXP = null;
	
	private List<DropData> dropValue = null;
	private List<DropData> dropRandom = null;
	
	/**
	 * Both faders may be set to null by writeReplace, so code should read them through the
	 * getters, which recreate them.
	 */
	private Fader sensorFader = new Fader(1f, 0.2f, 0.2f);
	private Fader sensorContactFader = new Fader(0f, 0.2f, 0.2f);
	
	
	public Fader getSensorFader() {
		if (sensorFader == null) {
			sensorFader = new Fader(1f, 0.2f, 0.2f);
		}
		return sensorFader;
	}
	/**
	 * When recreated, the starting level matches the field default of 0 for entities with a sensor
	 * profile, and is 1 for entities without one.
	 */
	public Fader getSensorContactFader() {
		if (sensorContactFader == null) {
			if (!hasSensorProfile()) {
				sensorContactFader = new Fader(1f, 0.2f, 0.2f);
			} else {
				sensorContactFader = new Fader(0f, 0.2f, 0.2f);
			}
		}
		return sensorContactFader;
	}
	public float getSensorFaderBrightness() {
		return getSensorFader().getBrightness();
	}
	public void forceSensorFaderBrightness(float level) {
		getSensorFader().setBrightness(level);
	}
	public float getSensorContactFaderBrightness() {
		return getSensorContactFader().getBrightness();
	}
	public boolean isRenderCircleIndicator() {
		return true;
	}
	public boolean isRenderCircleIndicatorSelectionFlash() {
		return true;
	}
	
	
	private InteractionDialogImageVisual customVisual = null;
	
	private HashSet<String> tags = null; 
	
	private transient String autogenJumpPointNameInSystem = null;
	private transient String autogenJumpPointNameInHyper = null;
	private transient boolean skipForJumpPointAutoGen = false;
	
	private Boolean alwaysUseSensorFaderBrightness = null;
	
	public Boolean getAlwaysUseSensorFaderBrightness() {
		return alwaysUseSensorFaderBrightness;
	}

	public void setAlwaysUseSensorFaderBrightness(Boolean alwaysUseSensorFaderBrightness) {
		this.alwaysUseSensorFaderBrightness = alwaysUseSensorFaderBrightness;
	}
	
	
	private Float sensorStrength = null;
	private Float sensorProfile = null;
	
	/**
	 * Set to null on save when unmodified; the getters below recreate an empty StatBonus on
	 * demand.
	 */
	private StatBonus detectedRangeMod = new StatBonus();
	private StatBonus sensorRangeMod = new StatBonus();
	
	
	public StatBonus getDetectedRangeMod() {
		if (detectedRangeMod == null) {
			detectedRangeMod = new StatBonus();
		}
		return detectedRangeMod;
	}
	public StatBonus getSensorRangeMod() {
		if (sensorRangeMod == null) {
			sensorRangeMod = new StatBonus();
		}
		return sensorRangeMod;
	}
	
	public boolean isVisibleToPlayerFleet() {
		return isVisibleToPlayerFleet(true);
	}
	/**
	 * With checkLoc false, the same-location test is skipped. An entity with no sensor profile, or
	 * any entity while profiles are disabled globally, counts as visible.
	 */
	public boolean isVisibleToPlayerFleet(boolean checkLoc) {
		if (checkLoc && getContainingLocation() != CampaignEngine.getInstance().getPlayerFleet().getContainingLocation()) return false;
		if (!StarfarerSettings.isSensorProfileEnabled()) return true;
		if (!hasSensorProfile()) return true;
		return isVisibleToSensorsOf(CampaignEngine.getInstance().getPlayerFleet());
	}
	 
	/**
	 * The gates run in order: a null observer fails; the player observing with profiles disabled
	 * passes; a target with no profile passes; an observer without sensor strength fails;
	 * different locations fail.
	 */
	public boolean isVisibleToSensorsOf(SectorEntityToken other) {
		if (other == null) return false;
		if (!StarfarerSettings.isSensorProfileEnabled() && other.isPlayerFleet()) return true;
		if (!hasSensorProfile()) return true;
		if (!other.hasSensorStrength()) return false;
		
		if (other.getContainingLocation() != this.getContainingLocation()) return false;
		
		// Distance is measured edge to edge. For example, centres 500 apart with radii 50 and 30
		// give 420, and overlapping bodies clamp to 0.
		float dist = Utils.getDistance(getLocation(), other.getLocation()) - (getRadius() + other.getRadius());
		if (dist < 0) dist = 0;
		if (dist > StarfarerSettings.getMaxSensorRange()) return false;
		return dist <= getMaxSensorRangeToDetect(other, this);
	}
	
	/**
	 * Worked example: target profile 300 plus source strength 200 gives a base of 500. Target
	 * detected +20% and source sensor +10% sum to 30%, giving 650. Flat bonuses are then added,
	 * and both multipliers scale the total.
	 */
	public static float getMaxSensorRangeToDetect(SectorEntityToken source, SectorEntityToken target) {
		float range = source.getBaseSensorRangeToDetect(target.getSensorProfile());
		
		StatBonus otherDetectedRangeMod = target.getDetectedRangeMod();
		StatBonus sensorRangeMod = source.getSensorRangeMod();
		
		float detectedMult = otherDetectedRangeMod.getMult();
		float detectedBase = range;
		float detectedPercent = otherDetectedRangeMod.getPercentMod();
		float detectedFlat = otherDetectedRangeMod.getFlatBonus();
		
		float sensorFlat = sensorRangeMod.getFlatBonus();
		float sensorPercent = sensorRangeMod.getPercentMod();
		float sensorMult = sensorRangeMod.getMult();
		
		// Percent bonuses from both sides are summed before they are applied rather than
		// compounded, and the multipliers come after the flat bonuses, so they scale the flats
		// too.
		range = detectedBase + detectedBase * (detectedPercent + sensorPercent) / 100f + (detectedFlat + sensorFlat);
		range *= detectedMult * sensorMult;
		
		// The transponder multiplier applies only when both source and target have transponders
		// on.
		if (source.isTransponderOn() && target.isTransponderOn()) {
			range *= StarfarerSettings.getTransponderRangeMult();
		}
		
		if (source.isPlayerFleet() && Misc.isEasy()) {
			range += StarfarerSettings.getEasyModeSensorBonus();
		}
		
		// The global cap is applied last, so neither the transponder multiplier nor the easy-mode
		// bonus can push the range past it.
		float max = StarfarerSettings.getMaxSensorRange();
		if (range > max) range = max;
		return range;
	}
	
	
	public float getMaxSensorRangeToDetect(SectorEntityToken other) {
		return getMaxSensorRangeToDetect(this, other);
	}
	
	/**
	 * Unset strength reads as 0 through getSensorStrength, so an entity without strength detects
	 * only as far as the target's profile.
	 */
	public float getBaseSensorRangeToDetect(float otherProfile) {
		return otherProfile + this.getSensorStrength();
	}

	/**
	 * Returns NONE when there is no player fleet, so callers need not check for one.
	 */
	public VisibilityLevel getVisibilityLevelToPlayerFleet() {
		if (CampaignEngine.getInstance().getPlayerFleet() == null) return VisibilityLevel.NONE;
		return getVisibilityLevelTo(CampaignEngine.getInstance().getPlayerFleet());
	}
	public VisibilityLevel getVisibilityLevelOfPlayerFleet() {
		if (CampaignEngine.getInstance().getPlayerFleet() == null) return VisibilityLevel.NONE;
		return CampaignEngine.getInstance().getPlayerFleet().getVisibilityLevelTo(this);
	}
	
	/**
	 * Uses the same gates as isVisibleToSensorsOf but returns graded levels, which narrow as
	 * distance grows within the full detection range.
	 */
	public VisibilityLevel getVisibilityLevelTo(SectorEntityToken other) {
		if (!StarfarerSettings.isSensorProfileEnabled() && other.isPlayerFleet()) {
			return VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS;
		}
		if (!hasSensorProfile()) return VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS;
		if (!other.hasSensorStrength()) return VisibilityLevel.NONE;
		if (other.getContainingLocation() != this.getContainingLocation()) return VisibilityLevel.NONE;
		
		float dist = Utils.getDistance(getLocation(), other.getLocation()) - (getRadius() + other.getRadius());
		if (dist < 0) dist = 0;
		if (dist > StarfarerSettings.getMaxSensorRange()) return VisibilityLevel.NONE;
		
		// r is the full detection range. r70 and r45 are inner bands scaled from it by settings,
		// and r45 is floored at the minimum details range.
		float r = getMaxSensorRangeToDetect(other, this);
		float r70 = r * StarfarerSettings.getCompositionRangeMult();
		float r45 = Math.max(r * StarfarerSettings.getDetailsRangeMult(), StarfarerSettings.getMinDetailsRange());
		
		boolean transponderOn = this.isTransponderOn();
		
		// For anything that is not a CampaignFleet, r70 is clamped down to r45. Any distance
		// within r70 is then already within r45, so these entities go straight from SENSOR_CONTACT
		// to full details.
		if (!(this instanceof CampaignFleet)) {
			float mult = StarfarerSettings.getDetectionRangeDetailsMult();
			if (detectionRangeDetailsOverrideMult != null) {
				mult = detectionRangeDetailsOverrideMult;
			}
			r45 = Math.max(r * mult, StarfarerSettings.getMinDetailsRange());
			if (r70 > r45) r70 = r45;
		}
		
		
		// With its transponder on, an entity shows full details anywhere inside r. With
		// hypothetical bands r=1000, r70=700 and r45=450, distance 400 gives full details, 600
		// composition, 900 contact and 1100 NONE.
		if ((transponderOn && dist <= r) || dist <= r45) {
			return VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS;
		} else if (dist <= r70) {
			return VisibilityLevel.COMPOSITION_DETAILS;
		} else if (dist <= r) {
			return VisibilityLevel.SENSOR_CONTACT;
		}
		return VisibilityLevel.NONE;
	}
	
	
	/**
	 * Null means the global details multiplier is used; only non-fleet entities read this
	 * override.
	 */
	private Float detectionRangeDetailsOverrideMult = null;

	public Float getDetectionRangeDetailsOverrideMult() {
		return detectionRangeDetailsOverrideMult;
	}

	public void setDetectionRangeDetailsOverrideMult(Float detectionRangeDetailsOverrideMult) {
		this.detectionRangeDetailsOverrideMult = detectionRangeDetailsOverrideMult;
	}

	/**
	 * Null means no sensor strength at all, and hasSensorStrength tells that apart from an
	 * explicit 0.
	 */
	public float getSensorStrength() {
		if (sensorStrength == null) return 0f;
		return sensorStrength;
	}
	public void setSensorStrength(Float sensorStrength) {
		this.sensorStrength = sensorStrength;
	}
	public float getSensorProfile() {
		if (sensorProfile == null) return 0f;
		return sensorProfile;
	}
	public void setSensorProfile(Float sensorProfile) {
		this.sensorProfile = sensorProfile;
	}
	
	public boolean hasSensorStrength() {
		if (sensorStrength != null) return true;
		return false;
	}
	/**
	 * An entity without a profile is treated as always visible by both visibility checks.
	 */
	public boolean hasSensorProfile() {
		if (sensorProfile != null) return true;
		return false;
	}
	
	public String getCustomEntityType() {
		return null;
	}
	
	/**
	 * A null id gets a generated unique id. The indicators are built here and rebuilt in
	 * readResolve, because they are transient and not packed into savedFieldState.
	 */
	public BaseCampaignEntity(String id) {
		if (id == null) {
			this.id = Misc.genUID();
		} else {
			this.id = id;
		}
		indicator = new MapIndicator(this);
		 
		selectionIndicator = new EntityFader(this);
	}

	/**
	 * When nothing has been added, this returns a new empty list each call, so adding to it stores
	 * nothing; use addDropValue.
	 */
	public List<DropData> getDropValue() {
		if (dropValue == null) return new ArrayList<DropData>();  
		return dropValue;
	}
	
	public List<DropData> getDropRandom() {
		if (dropRandom == null) return new ArrayList<DropData>();
		return dropRandom;
	}
	
	public void addDropValue(DropData data) {
		if (dropValue == null) {
			dropValue = new ArrayList<DropData>();
		}
		dropValue.add(data);
	}

	/**
	 * Value-only entries are stored with chances fixed at -1.
	 */
	public void addDropValue(String group, int value) {
		DropData d = new DropData();
		d.group = group;
		d.value = value;
		d.chances = -1;
		addDropValue(d);
	}
	
	/**
	 * Entries added through this overload get value -1.
	 */
	public void addDropRandom(String group, int chances) {
		addDropRandom(group, chances, -1);
	}
	
	public void addDropRandom(DropData data) {
		if (dropRandom == null) {
			dropRandom = new ArrayList<DropData>();
		}
		dropRandom.add(data);
	}
	
	public void addDropRandom(String group, int chances, int value) {
		DropData d = new DropData();
		d.group = group;
		d.value = value;
		d.chances = chances;
		addDropRandom(d);
	}
	
	public CustomCampaignEntityPlugin getCustomPlugin() {
		return null;
	}
	public CustomEntitySpecAPI getCustomEntitySpec() {
		return null;
	}
	
	/**
	 * Both null and false read as not discoverable.
	 */
	public boolean isDiscoverable() {
		if (discoverable != null && discoverable) return true;
		return false;
	}
	
	/**
	 * False is stored as null, so only true is ever kept in the field.
	 */
	public void setDiscoverable(Boolean discoverable) {
		if (discoverable != null && !discoverable) {
			discoverable = null;
		}
		this.discoverable = discoverable;
	}
	/**
	 * Returns 0 when unset; hasDiscoveryXP distinguishes unset from an explicit 0.
	 */
	public Float getDiscoveryXP() {
		if (discoveryXP == null) return 0f;
		return discoveryXP;
	}
	public void setDiscoveryXP(Float discoveryXP) {
		this.discoveryXP = discoveryXP;
	}
	public Float getSalvageXP() {
		if (salvageXP == null) return 0f;
		return salvageXP;
	}
	public void setSalvageXP(Float salvageXP) {
		this.salvageXP = salvageXP;
	}
	public boolean hasDiscoveryXP() {
		if (discoveryXP != null) return true;
		return false;
	}
	public boolean hasSalvageXP() {
		if (salvageXP != null) return true;
		return false;
	}
	
	/**
	 * Falls back to the faction's base UI colour when no indicator exists.
	 */
	public Color getIndicatorColor() {
		if (indicator == null) return getFaction().getBaseUIColor();
		return indicator.getColor();
	}
	
	public boolean isTransponderOn() {
		return tOn;
	}
	public void setTransponderOn(boolean transponderOn) {
		this.tOn = transponderOn;
	}
	
	/**
	 * Does nothing unless the player fleet can see this entity, so text for unseen entities is
	 * never queued.
	 */
	public void addFloatingText(String text, Color color, float duration) {
		if (!isVisibleToPlayerFleet()) return;
		CampaignFloatingText cft = new CampaignFloatingText(this, text, color, duration);
		if (floatingText == null) {
			floatingText = new ArrayList<CampaignFloatingText>();
		}
		floatingText.add(cft);
	}
	public void addFloatingText(String text, Color color, float duration, boolean showWhenContactOnly) {
		if (!isVisibleToPlayerFleet()) return;
		CampaignFloatingText cft = new CampaignFloatingText(this, text, color, duration);
		cft.setShowWhenContact(showWhenContactOnly);
		if (floatingText == null) {
			floatingText = new ArrayList<CampaignFloatingText>();
		}
		floatingText.add(cft);
	}
	public List<CampaignFloatingText> getFloatingText() {
		return floatingText;
	}
	
	/**
	 * Duplicate ids are ignored. The plugin comes from the ability spec, and plugins that are also
	 * EveryFrameScripts are added to the script list so they advance each frame.
	 */
	public void addAbility(String id) {
		if (abilities != null && abilities.containsKey(id)) return;
		
		if (abilities == null) {
			abilities = new LinkedHashMap<String, AbilityPlugin>();
		}
		
		AbilitySpec spec = SpecStore.getSpec(AbilitySpec.class, id);
		// The LinkedHashMap keeps abilities in insertion order; readResolve restores that map type
		// after loading.
		AbilityPlugin plugin = spec.getNewPluginInstance(this);
		abilities.put(id, plugin);
		
		if (plugin instanceof EveryFrameScript) {
			addScript((EveryFrameScript)plugin);
		}
	}
	
	/**
	 * The plugin's script is removed, and cleanup runs only if the plugin is still active. The map
	 * goes back to null once empty.
	 */
	public void removeAbility(String abilityId) {
		if (abilities == null) return;
		
		AbilityPlugin plugin = abilities.remove(abilityId);
		
		if (plugin instanceof EveryFrameScript) {
			removeScript((EveryFrameScript)plugin);
		}
		
		if (plugin != null && plugin.isActiveOrInProgress()) {
			plugin.cleanup();
		}
		
		if (abilities.isEmpty()) {
			abilities = null;
		}
	}
	
	public void clearAbilities() {
		if (abilities == null) return;
		// removed one by one so that ability scripts are removed as well
		for (String id : new ArrayList<String>(abilities.keySet())) {
			removeAbility(id);
		}
	}
	
	public AbilityPlugin getAbility(String id) {
		if (abilities == null) return null;
		return abilities.get(id);
	}
	
	public boolean hasAbility(String id) {
		if (abilities == null) return false;
		return abilities.containsKey(id);
	}
	
	/**
	 * When no ability exists, this returns a new empty map, so writes to it are lost.
	 */
	public Map<String, AbilityPlugin> getAbilities() {
		if (abilities == null) return new LinkedHashMap<String, AbilityPlugin>();
		return abilities;
	}
	
	public Person getActivePerson() {
		return activePerson;
	}
	public void setActivePerson(PersonAPI person) {
		this.activePerson = (Person) person;
	}
	
	public void setInteractionImage(String category, String id) {
		String fullpath = StarfarerSettings.getSpriteName(category, id);
		Sprite sprite = new Sprite(fullpath);
		setCustomInteractionDialogImageVisual(new InteractionDialogImageVisual(fullpath, sprite.getWidth(), sprite.getHeight()));
	}
	
	
	public boolean isPlayerFleet() {
		return false;
	}
	
	/**
	 * Null is ignored, but duplicates are not checked, so the same script added twice runs twice
	 * per frame.
	 */
	public void addScript(EveryFrameScript script) {
		if (script == null) return;
		scripts.add(script);
	}
	
	public boolean isInCurrentLocation() {
		return this.getContainingLocation() == CampaignEngine.getInstance().getCurrentLocation();
	}
	
	/**
	 * Compares by identity and removes every occurrence of the script.
	 */
	public void removeScript(EveryFrameScript script) {
		for (Iterator<EveryFrameScript> i = scripts.iterator(); i.hasNext();) {
			EveryFrameScript s = i.next();
			if (s == script) {
				i.remove();
			}
		}
	}
	
	/**
	 * Matches the exact runtime class only; subclasses of c do not count.
	 */
	public boolean hasScriptOfClass(Class c) {
		for (EveryFrameScript s : scripts) {
			if (s.getClass() == c) {
				return true;
			}
		}
		return false;
	}
	
	public void removeScriptsOfClass(Class c) {
		for (Iterator<EveryFrameScript> i = scripts.iterator(); i.hasNext();) {
			EveryFrameScript s = i.next();
			if (s.getClass() == c) {
				i.remove();
			}
		}
	}
	
	public float getFacing() {
		return facing;
	}
	public void setFacing(float facing) {
		this.facing = facing;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public MapIndicator getIndicator() {
		return indicator; 
	}
	
	public String getCustomDescriptionId() {
		return customDescriptionId;
	}
	public void setCustomDescriptionId(String customDescriptionId) {
		this.customDescriptionId = customDescriptionId;
	}
	
	
	/**
	 * Every call lets each registered campaign plugin refresh facts in the memory, which
	 * getMemoryWithoutUpdate skips.
	 */
	public MemoryAPI getMemory() {
		if (memory == null) {
			memory = new Memory();
		}
		for (CampaignPlugin p : CampaignEngine.getInstance().getModAndPluginData().getPlugins()) {
			p.updateEntityFacts(this, memory);
		}
		return memory;
	}
	
	public void setMemory(MemoryAPI memory) {
		this.memory = (Memory) memory;
	}
	
	public MemoryAPI getMemoryWithoutUpdate() {
		if (memory == null) {
			memory = new Memory();
		}
		return memory;
	}
	
	/**
	 * Created on demand so callers can write to the returned map; writeReplace drops it again when
	 * empty.
	 */
	public Map<String, Object> getCustomData() {
		if (customData == null) {
			customData = new HashMap<String, Object>();
		}
		return customData;
	}
	
	/**
	 * Reverses writeReplace: it restores the transient fields from JSON, rebuilds the indicators,
	 * makes abilities an ordered map again, and expands a condition-only market into a regular one
	 * flagged as condition-only.
	 */
	protected Object readResolve() {
		JsonHelper.fieldsFromJson(this, BaseCampaignEntity.class, savedFieldState, new String[] {"name", "expired", "lightColor",
				"customDescriptionId", "id", "tOn", "facing", "freeTransfer"});
		
		indicator = new MapIndicator(this);
		selectionIndicator = new EntityFader(this);
		
		if (abilities != null) {
			if (!(abilities instanceof LinkedHashMap)) {
				abilities = new LinkedHashMap<String, AbilityPlugin>(abilities);
			}
		}
		
		if (market instanceof PlanetConditionMarket) {
			market = ((PlanetConditionMarket)market).convertToRegular();
			market.setPlanetConditionMarketOnly(true);
		}
		return this;
	}

	/**
	 * Packs the transient fields into JSON, then drops faders that sit at the level their getter
	 * recreates or belong to entities without a profile. It also nulls empty collections and unmodified stat bonuses, and
	 * shrinks condition-only markets unless they are forced to stay regular.
	 */
	protected Object writeReplace() {
		savedFieldState = JsonHelper.fieldsToJson(this, BaseCampaignEntity.class, new String[] {"name", "expired", "lightColor",
				"customDescriptionId", "id", "tOn", "facing", "freeTransfer"});
		
		if (sensorFader != null && (sensorFader.getBrightness() >= 1f || !hasSensorProfile())) {
			sensorFader = null;
		}
		if (sensorContactFader != null && (sensorContactFader.isFadedOut() || !hasSensorProfile())) {
			sensorContactFader = null;
		}
		
		if (customData != null && customData.isEmpty()) {
			customData = null;
		}
		if (detectedRangeMod != null && detectedRangeMod.isUnmodified()) {
			detectedRangeMod = null;
		}
		if (sensorRangeMod != null && sensorRangeMod.isUnmodified()) {
			sensorRangeMod = null;
		}
		
		if (scim != null && scim.isEmpty()) {
			scim = null;
		}
		
		
		if (market instanceof Market) {
			if (market.isPlanetConditionMarketOnly() && !market.isForceNoConvertOnSave()) {
				market = ((Market)market).convertToCondition();
			}
		}
		
		if (dropValue != null && dropValue.isEmpty()) {
			dropValue = null;
		}
		if (dropRandom != null && dropRandom.isEmpty()) {
			dropRandom = null;
		}
		
		if (tags != null && tags.isEmpty()) {
			tags = null;
		}
		
		return this;
	}
	
	
	/**
	 * Returns the live vector, so changing it moves the entity.
	 */
	public Vector2f getLocation() {
		return loc;
	}
	
	public void setLocation(float x, float y) {
		loc.set(x, y);
	}
	
	public Vector2f getVelocity() {
		return vel;
	}
	
	public void cleanup() {

	}
	
	public void init() { 
	
	}
	
	/**
	 * Neutral factions and planets keep their current indicator style; every other entity takes
	 * its style from the faction spec each frame.
	 */
	public void advance(float amount) {
		if (getFaction() != null && getIndicator() != null) {
			if (!getFaction().isNeutralFaction() && !(this instanceof CampaignPlanet)) {
				getIndicator().setStyle(getFaction().getSpec().getBaseUIColor(),
						getFaction().getSpec().getDarkUIColor(), getFaction().getSpec().getIndicatorStyle());
			}
		}

		getContactIndicator().advance(amount);

		selectionIndicator.advance(amount);
		
		getSensorFader().advance(amount); 
		getSensorContactFader().advance(amount); 
		
		if (memory != null) {
			memory.advance(amount);
		}
		// Only markets flagged condition-only are advanced here.
		if (market != null && market.isPlanetConditionMarketOnly()) {
			market.advance(amount);
		}
		
		if (floatingText != null) {
			// Finished text is removed before it would advance again, and the list returns to null
			// once empty.
			for (Iterator<CampaignFloatingText> i = floatingText.iterator(); i.hasNext();) {
				CampaignFloatingText curr = i.next();
				if (curr.isDone()) {
					i.remove();
					continue;
				}
				curr.advance(amount);
			}
			if (floatingText.isEmpty()) {
				floatingText = null;
			}
		}
		
		// Scripts run last, after every other piece of entity state has been updated for this
		// frame.
		runScripts(amount);
	}

	
	/**
	 * While the sector is paused, scripts are run from here. Floating text advances during a pause
	 * only for the player fleet.
	 */
	public void advanceEvenIfPaused(float amount) {
		if (Global.getSector().isPaused()) {
			runScripts(amount);
		}
		if (Global.getSector().isPaused() && isPlayerFleet()) {
			if (floatingText != null) {
				for (Iterator<CampaignFloatingText> i = floatingText.iterator(); i.hasNext();) {
					CampaignFloatingText curr = i.next();
					if (curr.isDone()) {
						i.remove();
						continue;
					}
					curr.advance(amount);
				}
				if (floatingText.isEmpty()) {
					floatingText = null;
				}
			}
		}
		
	}

	/**
	 * Iterates over a copy so scripts can add or remove scripts while running. A finished script
	 * is removed both before and after it advances.
	 */
	private void runScripts(float amount) {
		for (EveryFrameScript script : new ArrayList<EveryFrameScript>(scripts)) {
			if (script.isDone()) {
				scripts.remove(script);
				continue;
			}
			// Scripts not marked runWhilePaused are skipped while the campaign engine is paused,
			// but they stay in the list.
			if (!script.runWhilePaused()) {
				if (CampaignEngine.getInstance().isPaused()) continue;
			}
			script.advance(amount);
			if (script.isDone()) {
				scripts.remove(script);
			}
		}
	}
	
	/**
	 * Created lazily because writeReplace nulls an empty manager.
	 */
	public SensorContactIndicatorManager getContactIndicator() {
		if (scim == null) {
			scim = new SensorContactIndicatorManager(this);
		}
		return scim;
	}
	
	public EntityFader getSelectionIndicator() {
		return selectionIndicator;
	}
	
	 
	public Faction getFaction() {
		if (owner == null) return Faction.NO_FACTION;
		return owner;
	}

	public void setFaction(Faction faction) {
		this.owner = faction;
	}
	
	/**
	 * The id is resolved through CampaignEngine; the result is stored as given.
	 */
	public void setFaction(String factionId) {
		this.owner = CampaignEngine.getInstance().getFaction(factionId);
	}

	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return null;
	}

	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
		
	}

	/** Draws a plain circle (filled, or its outline) in world coordinates, for entities without art. */
	protected static void renderCircle(float x, float y, float radius, Color color, float alpha, boolean filled) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(),
				(byte) Math.max(0, Math.min(255, (int) (color.getAlpha() * alpha))));
		GL11.glBegin(filled ? GL11.GL_TRIANGLE_FAN : GL11.GL_LINE_LOOP);
		if (filled) GL11.glVertex2f(x, y);
		int segments = 48;
		for (int i = 0; i <= segments; i++) {
			double a = Math.PI * 2 * i / segments;
			GL11.glVertex2f(x + (float) Math.cos(a) * radius, y + (float) Math.sin(a) * radius);
		}
		GL11.glEnd();
	}
	
	public OrbitAPI getOrbit() {
		return orbit;
	}
	
	/**
	 * Only the three circular orbit types are read; any other orbit, or none, gives 0. The period
	 * and angle getters below follow the same rule.
	 */
	public float getCircularOrbitRadius() {
		if (orbit instanceof CircularOrbit) {
			return ((CircularOrbit)orbit).getRadius();
		}
		if (orbit instanceof CircularOrbitPointDown) {
			return ((CircularOrbitPointDown)orbit).getRadius();
		}
		if (orbit instanceof CircularOrbitWithSpin) {
			return ((CircularOrbitWithSpin)orbit).getRadius();
		}
		return 0;
	}
	public float getCircularOrbitPeriod() {
		if (orbit instanceof CircularOrbit) {
			return ((CircularOrbit)orbit).getOrbitalPeriod();
		}
		if (orbit instanceof CircularOrbitPointDown) {
			return ((CircularOrbitPointDown)orbit).getOrbitalPeriod();
		}
		if (orbit instanceof CircularOrbitWithSpin) {
			return ((CircularOrbitWithSpin)orbit).getOrbitalPeriod();
		}
		return 0;
	}
	public float getCircularOrbitAngle() {
		if (orbit instanceof CircularOrbit) {
			return ((CircularOrbit)orbit).getCurrAngle();
		}
		if (orbit instanceof CircularOrbitPointDown) {
			return ((CircularOrbitPointDown)orbit).getCurrAngle();
		}
		if (orbit instanceof CircularOrbitWithSpin) {
			return ((CircularOrbitWithSpin)orbit).getCurrAngle();
		}
		return 0;
	}
	/**
	 * Has no effect when the orbit is not one of the three circular types.
	 */
	public void setCircularOrbitAngle(float angle) {
		if (orbit instanceof CircularOrbit) {
			((CircularOrbit)orbit).setCurrAngle(angle);
		}
		if (orbit instanceof CircularOrbitPointDown) {
			((CircularOrbitPointDown)orbit).setCurrAngle(angle);
		}
		if (orbit instanceof CircularOrbitWithSpin) {
			((CircularOrbitWithSpin)orbit).setCurrAngle(angle);
		}
	}
	public SectorEntityToken getOrbitFocus() {
		if (orbit == null) return null;
		return orbit.getFocus();
	}
	/**
	 * Binds the orbit back to this entity; passing null detaches it.
	 */
	public void setOrbit(OrbitAPI orbit) {
		this.orbit = orbit;
		if (this.orbit != null) {
			this.orbit.setEntity(this);
		}
	}
	
	
	public CargoAPI getCargo() {
		return null;
	}
	
	public void setContainingLocation(LocationAPI containingLocation) {
		this.containingLocation = (BaseLocation) containingLocation;
	}
	
	public BaseLocation getContainingLocation() {
		return containingLocation;
	}
	
	public boolean isExpired() {
		return expired;
	}
	
	public void setExpired(boolean value) {
		expired = value;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * A name starting with the fixed prefix keeps that prefix first, then the capitalised faction
	 * display name, then the name with its first prefix-plus-space removed. Neutral factions and
	 * an empty faction prefix leave the name unchanged.
	 */
	public String getFullName() {
		if (getFaction() == null) return getName();
		if (getName().startsWith("隐藏")) {
			return "隐藏" + " " + Misc.ucFirst(getFaction().getDisplayName()) + " " + getName().replaceFirst("隐藏 ", "");
		}
		if (getFaction().isNeutralFaction()) return getName();
		if (getFaction().getEntityNamePrefix().isEmpty()) return getName();
		return getFaction().getEntityNamePrefix() + " " + getName();
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setLightSource(SectorEntityToken lightSource, Color lightColor) {
		this.lightSource = lightSource;
		this.lightColor = lightColor;
	}
	
	public SectorEntityToken getLightSource() {
		return lightSource;
	}
	
	public Color getLightColor() {
		return lightColor;
	}

	public void setLightSource(SectorEntityToken lightSource) {
		this.lightSource = lightSource;
	}
	
	public void setLightColor(Color color) {
		this.lightColor = color;
	}
	
	public abstract float getRadius();
	
	/**
	 * Uses a 100-unit margin beyond the entity's radius.
	 */
	public boolean isVisible() {
		return isVisible(100f);
	}
	
	/**
	 * True only in the current location and near the viewport, within radius plus the margin.
	 */
	public boolean isVisible(float extraDistanceFromEdge) {
		return (getContainingLocation() == CampaignEngine.getInstance().getCurrentLocation() &&
			CampaignEngine.getInstance().getViewport().isNearViewport(getLocation(), getRadius() + extraDistanceFromEdge));
	}

	public void setCustomInteractionDialogImageVisual(InteractionDialogImageVisual visual) {
		this.customVisual = visual;
	}
	
	public InteractionDialogImageVisual getCustomInteractionDialogImageVisual() {
		return customVisual;
	}
	
	public void setFreeTransfer(boolean freeTransfer) {
		this.freeTransfer = freeTransfer;
	}
	
	public boolean isFreeTransfer() {
		return freeTransfer;
	}
	
	public boolean hasTag(String tag) {
		if (tags == null) return false;
		return tags.contains(tag);
	}
	public void addTag(String tag) {
		if (tags == null) {
			tags = new HashSet<String>();
		}
		tags.add(tag);
	}
	/**
	 * The set goes back to null once empty, matching what writeReplace does on save.
	 */
	public void removeTag(String tag) {
		if (tags == null) return;
		tags.remove(tag);
		if (tags.isEmpty()) {
			tags = null;
		}
	}
	
	/**
	 * Returns a new empty list when no tags exist, so adding to it stores nothing.
	 */
	public Collection<String> getTags() {
		if (tags == null) return new ArrayList<String>();
		return tags;
	}
	
	/**
	 * Leaves an empty set rather than null; writeReplace nulls it on save.
	 */
	public void clearTags() {
		if (tags != null) {
			tags.clear();
		}
	}
	
	/**
	 * The orbit is detached first so it no longer moves the entity away from the fixed point.
	 */
	public void setFixedLocation(float x, float y) {
		setOrbit(null);
		getLocation().set(x, y);
	}
	
	public void setCircularOrbit(SectorEntityToken focus, float initialAngle, float radius, float period) {
		setOrbit(new CircularOrbit(this, focus, radius).setPeriod(period).setCurrAngle(initialAngle));
	}
	public void setCircularOrbitPointingDown(SectorEntityToken focus, float initialAngle, float radius, float period) {
		setOrbit(new CircularOrbitPointDown(this, focus, radius).setPeriod(period).setCurrAngle(initialAngle));
	}
	public void setCircularOrbitWithSpin(SectorEntityToken focus, 
			float initialAngle, float radius, float period,
			float spinFacing, float spinRate) {
		// Unlike the other two helpers, this orbit type takes the initial angle in its
		// constructor.
		setOrbit(new CircularOrbitWithSpin(this, focus, radius, initialAngle, spinFacing, spinRate).setPeriod(period));
	}
	
	
	/**
	 * Expands the market without setting the condition-only flag, so writeReplace will not shrink
	 * it again.
	 */
	public void convertMarketToNormal() {
		if (market instanceof PlanetConditionMarket) {
			market = ((PlanetConditionMarket)market).convertToRegular();
		}
	}
	/**
	 * Expands a condition-only market on read and flags it, so writeReplace shrinks it back on
	 * save.
	 */
	public MarketAPI getMarket() {
		if (market instanceof PlanetConditionMarket) {
			market = ((PlanetConditionMarket)market).convertToRegular();
			market.setPlanetConditionMarketOnly(true);
		}
		return market;
	}
	public void setMarket(MarketAPI market) {
		this.market = market;
	}
	/**
	 * Inside a star system this returns the system's location in hyperspace; in hyperspace, or
	 * with no location, it returns the entity's own location.
	 */
	public Vector2f getLocationInHyperspace() {
		if (getContainingLocation() != null && 
				!getContainingLocation().isHyperspace()) {
			return getContainingLocation().getLocation(); // we're in a star system map
		}
		return getLocation();
	}
	public boolean isInHyperspace() {
		if (getContainingLocation() == null) return false;
		return getContainingLocation().isHyperspaceMode();
	}
	
	/**
	 * Compares the light-year distance against the setting named commRelayRangeAroundSystem.
	 */
	public boolean isInOrNearSystem(StarSystemAPI system) {
		if (system == null) return false;
		float dist = Global.getSettings().getFloat("commRelayRangeAroundSystem");
		if (Misc.getDistanceLY(getLocationInHyperspace(), system.getLocation()) > dist) return false;
		return true;
	}

	
	/**
	 * Alive only while its containing location's object list still holds it.
	 */
	public boolean isAlive() {
		if (getContainingLocation() != null && getContainingLocation().getObjects().contains(this)) {
			return true;
		}
		return false;
	}
	public String getAutogenJumpPointNameInSystem() {
		return autogenJumpPointNameInSystem;
	}
	public void setAutogenJumpPointNameInSystem(String autogenJumpPointNameInSystem) {
		this.autogenJumpPointNameInSystem = autogenJumpPointNameInSystem;
	}
	public String getAutogenJumpPointNameInHyper() {
		return autogenJumpPointNameInHyper;
	}
	public void setAutogenJumpPointNameInHyper(String autogenJumpPointNameInHyper) {
		this.autogenJumpPointNameInHyper = autogenJumpPointNameInHyper;
	}
	public boolean isSkipForJumpPointAutoGen() {
		return skipForJumpPointAutoGen;
	}
	public void setSkipForJumpPointAutoGen(boolean skipForJumpPointAutoGen) {
		this.skipForJumpPointAutoGen = skipForJumpPointAutoGen;
	}
	
	public Constellation getConstellation() {
		if (getContainingLocation() == null) return null;
		return getContainingLocation().getConstellation();
	}
	
	public boolean isInConstellation() {
		if (getContainingLocation() == null) return false;
		return getContainingLocation().isInConstellation();
	}
	
	/**
	 * Prints base 1200, then one line for each value from 800 to 2400 in steps of 100, 17 lines in
	 * all. Each line pairs the value with base plus value, for example 800 with 2000.
	 */
	public static void main(String[] args) {
		float base = 1200f;
		System.out.println("\u5b9e\u529b: " + (int) base);
		for (float value = 800f; value <= 2400f; value += 100f) {
			Math.abs(base - value);
			System.out.println(String.format("\u6559\u6388: % 5d -> \u8303\u56f4: % 5d", (int) value, (int) (base + value)));
		}
	}
}
