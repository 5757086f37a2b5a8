/*
 * Holds campaign UI state that is kept with the save: zoom levels, remembered map positions, refit
 * and market screen choices, control groups, ability bars, the map filter, intel data and saved
 * hints. Callers read and write it through plain accessors. advance is the one per-frame entry
 * point: it always ticks the music suppressor, and triggers intel cleanup on a game-day interval
 * only while the campaign is unpaused. Two serialization hooks bracket persistence. writeReplace
 * snapshots the live hint panel into savedHints before writing, and readResolve rebuilds any
 * helper field that comes back null after loading, so getters can be used without null checks.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PersistentUIDataAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.comms.IntelTabData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.coreui.map.MapFilter;
import com.fs.starfarer.ui.newui.HintPanel;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class CampaignUIPersistentData implements DoNotObfuscate, PersistentUIDataAPI {

	private float campaignZoom = 1f;
	private float campaignMapZoom = 2f;
	private float hyperMapZoom = 3f;
	private Vector2f campaignMapCoordinates = new Vector2f();
	/**
	 * Tells whether campaignMapCoordinates holds a remembered position. The vector itself starts
	 * at the origin, so readers check this flag rather than the coordinates.
	 */
	private boolean campaignMapCoordinatesValid = false;
	private Vector2f hyperMapCoordinates = new Vector2f();
	/**
	 * Plays the same role as campaignMapCoordinatesValid, but for hyperMapCoordinates.
	 */
	private boolean hyperMapCoordinatesValid = false;
	private LocationAPI campaignMapLocation = null;
	private FleetMember lastSelectedForRefit = null;
	private ControlGroups controlGroups = new ControlGroups();
	
	// refit screen stuff
	private boolean showOnlyInstallableHullmods = false;
	private boolean hideInstalledHullmods = false;
	private int refitAddModTabIndex = -1;
	
	private boolean openedCharacterTabSinceLevelUp = false;
	
	private IntelTabData intelData = new IntelTabData();
	/**
	 * Drives intel cleanup in advance. It is fed game days, not real seconds, and readResolve
	 * rebuilds it with the same arguments.
	 */
	private IntervalTracker cleanupTracker = new IntervalTracker(0.5f, 1.5f);
	
	private AbilitySlots abilitySlots = new AbilitySlots();
	
	
	private MusicSuppressor musicSuppressor = new MusicSuppressor();
	
	private int commodityGraphMode = 0;
	
	
	
	/**
	 * readResolve builds it again with the same argument when it is missing after a load.
	 */
	private MapFilter.MapFilterData mapFilterData = new MapFilter.MapFilterData(true);

	private SectorEntityToken courseTarget = null;
	/**
	 * Filled only by writeReplace from the live hint panel, so between saves it holds the last
	 * snapshot rather than the current hints.
	 */
	private List<HintPanel.SavedHintData> savedHints = new ArrayList<HintPanel.SavedHintData>();
	private java.lang.String lastMarketId = null;
	
	private int cargoSubmarketIndex = 0;
	private int fleetSubmarketIndex = 0;
	
	/**
	 * Serialization hook run when this object is written. It replaces savedHints with a fresh list
	 * and, if the campaign UI has a hint panel, asks each hint to prepare its saved data and
	 * collects it, so the saved hints match the panel at save time. It always returns this, so the
	 * object itself is what gets written. With no panel, the saved list is left empty.
	 */
	Object writeReplace() {
		HintPanel hints = (HintPanel) CampaignEngine.getInstance().getCampaignUI().getHintPanel();
		savedHints = new ArrayList<HintPanel.SavedHintData>();
		if (hints != null) {
			for (HintPanel.HintEntry hint : hints.getHints()) {
				hint.prepareForSave();
				savedHints.add(hint.savedData);
			}
			return this;
		} else {
			return this;
		}
	}
	
	/**
	 * Serialization hook run after loading. Any helper field that comes back null is recreated
	 * with the same defaults the field initializers use, so later getters and advance never see
	 * null. Plain fields such as zooms and indices are not touched here.
	 */
	Object readResolve() {
		if (this.savedHints == null) savedHints = new ArrayList<HintPanel.SavedHintData>();
		if (mapFilterData == null) {
			mapFilterData = new MapFilter.MapFilterData(true);
		}
		
		if (controlGroups == null) controlGroups = new ControlGroups();
		if (intelData == null) intelData = new IntelTabData();
		if (cleanupTracker == null) cleanupTracker = new IntervalTracker(0.5f, 1.5f);
		if (abilitySlots == null) abilitySlots = new AbilitySlots();
		if (musicSuppressor == null) musicSuppressor = new MusicSuppressor();
		if (hyperMapCoordinates == null) hyperMapCoordinates = new Vector2f();
		
		return this;
	}
	
	public List<HintPanel.SavedHintData> getSavedHints() {
		return savedHints;
	}
	
	public SectorEntityToken getCourseTarget() {
		return courseTarget;
	}

	public void setCourseTarget(SectorEntityToken courseTarget) {
		this.courseTarget = courseTarget;
	}

	public MapFilter.MapFilterData getMapFilterData() {
		return mapFilterData;
	}

	public AbilitySlots getAbilitySlots() {
		return abilitySlots;
	}

	/**
	 * Returns the same object as getAbilitySlots, typed as the public interface.
	 */
	public AbilitySlotsAPI getAbilitySlotsAPI() {
		return abilitySlots;
	}
	
	public void setAbilitySlots(AbilitySlots abilitySlots) {
		this.abilitySlots = abilitySlots;
	}

	public IntelTabData getIntelData() {
		return intelData;
	}
	
	/**
	 * Called with elapsed real time. The music suppressor advances on every call, even when
	 * paused, but everything after it stops while the engine is paused. The remaining time is
	 * converted to game days with the campaign clock, and intel cleanup runs only on calls where
	 * the tracker reports that its interval has elapsed.
	 */
	public void advance(float amount) {
		CampaignEngine engine = CampaignEngine.getInstance();
		musicSuppressor.advance(amount);
		if (engine.isPaused()) return;
		
		float days = engine.getClock().convertToDays(amount);
		cleanupTracker.advance(days);
		if (cleanupTracker.intervalElapsed()) {
			intelData.performCleanup();
		}
	}

	public MusicSuppressor getMusicSuppressor() {
		return musicSuppressor;
	}
	
	public boolean isOpenedCharacterTabSinceLevelUp() {
		return openedCharacterTabSinceLevelUp;
	}

	public void setOpenedCharacterTabSinceLevelUp(boolean openedCharacterTabSinceLevelUp) {
		this.openedCharacterTabSinceLevelUp = openedCharacterTabSinceLevelUp;
	}

	public float getCampaignZoom() {
		return campaignZoom;
	}

	public void setCampaignZoom(float campaignZoom) {
		this.campaignZoom = campaignZoom;
	}

	public float getCampaignMapZoom() {
		return campaignMapZoom;
	}

	public void setCampaignMapZoom(float campaignMapZoom) {
		this.campaignMapZoom = campaignMapZoom;
	}

	/**
	 * Returns the live vector, so callers update the remembered position in place; there is no
	 * setter.
	 */
	public Vector2f getCampaignMapCoordinates() {
		return campaignMapCoordinates;
	}
	
	public Vector2f getHyperMapCoordinates() {
		return hyperMapCoordinates;
	}
	
	public boolean isCampaignMapCoordinatesValid() {
		return campaignMapCoordinatesValid;
	}

	public void setCampaignMapCoordinatesValid(boolean campaignMapCoordinatesValid) {
		this.campaignMapCoordinatesValid = campaignMapCoordinatesValid;
	}

	public boolean isHyperMapCoordinatesValid() {
		return hyperMapCoordinatesValid;
	}

	public void setHyperMapCoordinatesValid(boolean hyperMapCoordinatesValid) {
		this.hyperMapCoordinatesValid = hyperMapCoordinatesValid;
	}

	public LocationAPI getCampaignMapLocation() {
		return campaignMapLocation;
	}

	public void setCampaignMapLocation(LocationAPI campaignMapLocation) {
		this.campaignMapLocation = campaignMapLocation;
	}

	public float getHyperMapZoom() {
		return hyperMapZoom;
	}

	public void setHyperMapZoom(float hyperMapZoom) {
		this.hyperMapZoom = hyperMapZoom;
	}

	public FleetMember getLastSelectedForRefit() {
		return lastSelectedForRefit;
	}

	public void setLastSelectedForRefit(FleetMember lastSelectedForRefit) {
		this.lastSelectedForRefit = lastSelectedForRefit;
	}

	public ControlGroups getControlGroups() {
		return controlGroups;
	}

	public boolean isShowOnlyInstallableHullmods() {
		return showOnlyInstallableHullmods;
	}

	public void setShowOnlyInstallableHullmods(boolean showOnlyInstallableHullmods) {
		this.showOnlyInstallableHullmods = showOnlyInstallableHullmods;
	}

	public boolean isHideInstalledHullmods() {
		return hideInstalledHullmods;
	}

	public void setHideInstalledHullmods(boolean hideInstalledHullmods) {
		this.hideInstalledHullmods = hideInstalledHullmods;
	}

	public int getRefitAddModTabIndex() {
		return refitAddModTabIndex;
	}

	public void setRefitAddModTabIndex(int refitAddModTabIndex) {
		this.refitAddModTabIndex = refitAddModTabIndex;
	}

	public int getCommodityGraphMode() {
		return commodityGraphMode;
	}

	public void setCommodityGraphMode(int commodityGraphMode) {
		this.commodityGraphMode = commodityGraphMode;
	}

	public java.lang.String getLastMarketId() {
		return lastMarketId;
	}

	public void setLastMarketId(java.lang.String lastMarketId) {
		this.lastMarketId = lastMarketId;
	}

	public int getCargoSubmarketIndex() {
		return cargoSubmarketIndex;
	}

	public void setCargoSubmarketIndex(int cargoSubmarketIndex) {
		this.cargoSubmarketIndex = cargoSubmarketIndex;
	}

	public int getFleetSubmarketIndex() {
		return fleetSubmarketIndex;
	}

	public void setFleetSubmarketIndex(int fleetSubmarketIndex) {
		this.fleetSubmarketIndex = fleetSubmarketIndex;
	}

	/**
	 * Ten control groups, indexed 0 to 9, each a list of fleet member ids rather than member
	 * objects. An index outside that range throws from the array access.
	 */
	public static class ControlGroups implements DoNotObfuscate {
		List<java.lang.String>[] groups = new ArrayList[10];
		
		public ControlGroups() {
			for (int i = 0; i < groups.length; i++) {
				groups[i] = new ArrayList<java.lang.String>();
			}
		}
		
		public List<java.lang.String> getGroup(int index) {
			return groups[index];
		}
		
		/**
		 * Moves a member into one group. Every id equal to the member's id is first removed from
		 * all ten groups, so a member ends up in at most this one group, even if it was already
		 * there. A null member is ignored. Example: a member in group 2 that is added to group 5
		 * is removed from 2 and appended to 5.
		 */
		public void addToGroup(int index, FleetMember member) {
			if (member == null) return;
			
			// remove member from all groups before adding it
			for (int i = 0; i < groups.length; i++) {
				// The explicit iterator lets entries be removed during the scan.
				for (Iterator<java.lang.String> iter = groups[i].iterator(); iter.hasNext();) {
					java.lang.String id = iter.next();
					if (id != null && id.equals(member.getId())) {
						iter.remove();
					}
				}
			}
			getGroup(index).add(member.getId());
		}
		
		/**
		 * Scans groups 0 to 9 in order and returns the first group holding the member's id, or -1
		 * when none does.
		 */
		public int getGroupIndexForFleetMember(FleetMember member) {
			for (int i = 0; i < groups.length; i++) {
				for (Iterator<java.lang.String> iter = groups[i].iterator(); iter.hasNext();) {
					java.lang.String id = iter.next();
					if (id != null && id.equals(member.getId())) {
						return i;
					}
				}
			}
			return -1;
		}
	}
	
	/**
	 * One position on an ability bar; a null abilityId marks an empty slot.
	 */
	public static class AbilitySlot implements DoNotObfuscate, PersistentUIDataAPI.AbilitySlotAPI {
		private int slotId;
		private java.lang.String abilityId;
		
		public AbilitySlot(int slotId, java.lang.String abilityId) {
			super();
			this.slotId = slotId;
			this.abilityId = abilityId;
		}
		
		public int getSlotId() {
			return slotId;
		}
		public void setSlotId(int slotId) {
			this.slotId = slotId;
		}
		public java.lang.String getAbilityId() {
			return abilityId;
		}
		public void setAbilityId(java.lang.String abilityId) {
			this.abilityId = abilityId;
		}
	}

	
	/**
	 * A grid of ability bars, each a row of slots, with one bar current at a time. currBarIndex
	 * picks the row used by getCurrSlots and getCurrSlotsCopy. setCurrBarIndex does no range
	 * check, so callers must keep the index within 0 to 4.
	 */
	public static class AbilitySlots implements DoNotObfuscate, PersistentUIDataAPI.AbilitySlotsAPI {
		private AbilitySlot[][] slots; 
		private int currBarIndex = 0;
		private boolean locked = false;
		
		/**
		 * Reuses readResolve to build the default grid, so new and loaded objects get the same
		 * layout.
		 */
		public AbilitySlots() {
			readResolve();
		}
		
		public AbilitySlot[] getCurrSlots() {
			return slots[currBarIndex];
		}

		public AbilitySlot[][] getSlots() {
			return slots;
		}

		public int getCurrBarIndex() {
			return currBarIndex;
		}

		public void setCurrBarIndex(int currBarIndex) {
			this.currBarIndex = currBarIndex;
		}

		public boolean isLocked() {
			return locked;
		}

		public void setLocked(boolean locked) {
			this.locked = locked;
		}

		/**
		 * When slots is missing, this builds 5 bars of 10 empty slots, and each slot's id is its
		 * column, 0 to 9. An existing grid is kept as loaded.
		 */
		Object readResolve() {
			if (slots == null) {
				slots = new AbilitySlot[5][10];
				for (int i = 0; i < slots.length; i++) {
					for (int j = 0; j < slots[0].length; j++) {
						slots[i][j] = new AbilitySlot(j, null);
					}
				}
			}
			return this;
		}

		/**
		 * Returns a new list of the current bar's slot objects. The list itself can be changed
		 * freely, but the slots are shared with this object, so setting an ability on one changes
		 * the stored bar.
		 */
		public List<AbilitySlotAPI> getCurrSlotsCopy() {
			List<AbilitySlotAPI> result = new ArrayList<PersistentUIDataAPI.AbilitySlotAPI>();
			for (AbilitySlot slot : getCurrSlots()) {
				result.add(slot);
			}
			return result;
		}
		
	}
	
	
}
