/*
 * Keeps a compact, data-only record of a fleet: its position and containing location, admiral
 * strings, cargo ids, memory, a queue of assignments, and optional per-frame scripts and despawn
 * listeners. advance runs the scripts first and then the StubAI, which is created only in
 * readResolve, so both the constructor and deserialization call that method. Before saving,
 * writeReplace sets empty collections to null, and the lazy getters rebuild them, so callers
 * should reach cargo, assignments and memory through the getters. A converter plugin is chosen
 * lazily from the sector's plugin picker and is not saved.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.FleetDespawnListener;
import com.fs.starfarer.api.campaign.FleetOrStubAPI;
import com.fs.starfarer.api.campaign.FleetStubAPI;
import com.fs.starfarer.api.campaign.FleetStubConverterPlugin;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.FleetAssignmentDataAPI;
import com.fs.starfarer.api.campaign.ai.FleetStubAI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.ai.CampaignFleetAI;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class FleetStub implements DoNotObfuscate, FleetStubAPI, FleetOrStubAPI {

	/**
	 * Generated once per instance by Misc.genUID; setId can overwrite it, and nothing here checks
	 * for duplicates.
	 */
	private String id = Misc.genUID();
	private Vector2f loc = new Vector2f();
	private LocationAPI containingLocation;
	
	private String admiralRank;
	private String admiralPost;
	private List<String> cargo = new ArrayList<String>();
	private Memory memory;
	private Object params;
	
	/**
	 * Index 0 is the current assignment: getCurrentAssignment, isCurrentAssignment and the remove
	 * methods only ever look at the head of this list.
	 */
	private List<CampaignFleetAI.FleetAssignmentData> assignments = new ArrayList<CampaignFleetAI.FleetAssignmentData>();
	
	private CampaignFleetAPI fleet;
	
	/**
	 * Transient, so it is not written to a save; readResolve rebuilds it after loading, and
	 * advance skips the AI while it is null.
	 */
	private transient FleetStubAI ai;
	/**
	 * Transient and null after loading until getConverter picks one again.
	 */
	private transient FleetStubConverterPlugin converter;
	
	/**
	 * Stays null until the first addDespawnListener, and despawn returns early while it is null.
	 */
	private List<FleetDespawnListener> despawnListeners = null;
	/**
	 * Null until the first non-null addScript, so getScripts can return null.
	 */
	private List<EveryFrameScript> scripts;
	
	public FleetStub() {
		readResolve();
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Java serialization calls this after reading the object. Returning this keeps the same
	 * instance but restores the transient AI, which would otherwise be null after a load.
	 */
	protected Object readResolve() {
		ai = new StubAI(this);
		return this;
	}
	
	/**
	 * Java serialization calls this before writing. It changes this live object, so after a save
	 * these fields may be null until a lazy getter recreates them.
	 */
	protected Object writeReplace() {
		// drop empty optional collections to get a smaller save
		if (cargo != null && cargo.isEmpty()) cargo = null;
		if (assignments != null && assignments.isEmpty()) assignments = null;
		if (memory != null && memory.isEmpty()) memory = null;
		if (despawnListeners != null && despawnListeners.isEmpty()) despawnListeners = null;
		return this;
	}
	
	public LocationAPI getContainingLocation() {
		return containingLocation;
	}

	public void setContainingLocation(LocationAPI containingLocation) {
		this.containingLocation = containingLocation;
	}

	/**
	 * Scripts run before the AI, so an assignment a script adds or removes is already seen by the
	 * AI in the same call.
	 */
	public void advance(float amount) {
		runScripts(amount);
		
		if (ai != null) {
			ai.advance(amount);
		}
	}

	public String getAdmiralRank() {
		return admiralRank;
	}
	public void setAdmiralRank(String admiralRank) {
		this.admiralRank = admiralRank;
	}
	public String getAdmiralPost() {
		return admiralPost;
	}
	public void setAdmiralPost(String admiralPost) {
		this.admiralPost = admiralPost;
	}

	public List<CampaignFleetAI.FleetAssignmentData> getAssignments() {
		if (assignments == null) {
			assignments = new ArrayList<CampaignFleetAI.FleetAssignmentData>();
		}
		return assignments;
	}

	public FleetAssignmentDataAPI getCurrentAssignment() {
		// An empty queue yields null rather than an exception; the lazy getter also makes sure the
		// list exists.
		return (!getAssignments().isEmpty()) ? getAssignments().get(0) : null;
	}

	/**
	 * The copy is a new list, so adding or removing through it leaves the queue untouched, but its
	 * elements are the same objects.
	 */
	public List<FleetAssignmentDataAPI> getAssignmentsCopy() {
		return new ArrayList<FleetAssignmentDataAPI>(getAssignments());
	}

	public void addAssignment(FleetAssignment assignment, SectorEntityToken entity, float days, Script onCompletion) {
		getAssignments().add(new CampaignFleetAI.FleetAssignmentData(assignment, entity, days, null, onCompletion));
	}

	public void addAssignment(FleetAssignment assignment, SectorEntityToken entity, float days, String actionText, Script onCompletion) {
		getAssignments().add(new CampaignFleetAI.FleetAssignmentData(assignment, entity, days, actionText, onCompletion));
	}

	public void addAssignmentAtStart(FleetAssignment assignment, SectorEntityToken entity, float days, String actionText, Script onCompletion) {
		getAssignments().add(0, new CampaignFleetAI.FleetAssignmentData(assignment, entity, days, actionText, onCompletion));
	}
	public void addAssignmentAtStart(FleetAssignment assignment, SectorEntityToken entity, float days, Script onCompletion) {
		getAssignments().add(0, new CampaignFleetAI.FleetAssignmentData(assignment, entity, days, null, onCompletion));
	}
	/**
	 * These two overloads without a Script append to the end, like the Script overloads above.
	 */
	public void addAssignment(FleetAssignment assignment, SectorEntityToken entity, float days, String actionText) {
		getAssignments().add(new CampaignFleetAI.FleetAssignmentData(assignment, entity, days, actionText, null));
	}
	public void addAssignment(FleetAssignment assignment, SectorEntityToken entity, float days) {
		getAssignments().add(new CampaignFleetAI.FleetAssignmentData(assignment, entity, days, null, null));
	}

	public boolean isCurrentAssignment(FleetAssignment assignment) {
		FleetAssignmentDataAPI curr = getCurrentAssignment();
		// Compares by reference, and a null head counts as no match.
		if (curr != null && curr.getAssignment() == assignment) {
			return true;
		}
		return false;
	}

	public void removeFirstAssignmentIfItIs(FleetAssignment assignment) {
		FleetAssignmentDataAPI curr = getCurrentAssignment();
		if (curr != null && curr.getAssignment() == assignment) {
			removeFirstAssignment();
		}
	}

	public void removeFirstAssignment() {
		if (!getAssignments().isEmpty()) {
			getAssignments().remove(0);
		}
	}

	public void clearAssignments() {
		getAssignments().clear();
	}

	public Memory getMemoryWithoutUpdate() {
		if (memory == null) {
			memory = new Memory();
		}
		return memory;
	}

	/**
	 * The cast means any MemoryAPI that is not a Memory throws ClassCastException; passing null
	 * clears memory until getMemoryWithoutUpdate creates a new one.
	 */
	public void setMemory(MemoryAPI memory) {
		if (memory != null) {
			this.memory = (Memory) memory;
		} else {
			this.memory = null;
		}
	}

	public Object getParams() {
		return params;
	}
	public void setParams(Object params) {
		this.params = params;
	}

	/**
	 * Returns the live vector, so changing it moves the stub.
	 */
	public Vector2f getLocation() {
		return loc;
	}

	public List<String> getCargoList() {
		if (cargo == null) {
			cargo = new ArrayList<String>();
		}
		return cargo;
	}

	public void addDespawnListener(FleetDespawnListener listener) {
		if (despawnListeners == null) {
			despawnListeners = new ArrayList<FleetDespawnListener>();
		}
		despawnListeners.add(listener);
	}
	public void despawn() {
		despawn(CampaignEventListener.FleetDespawnReason.NO_REASON_PROVIDED, null);
	}
	/**
	 * Listeners are told in the order they were added and are kept afterwards, so a second despawn
	 * call notifies them again.
	 */
	public void despawn(CampaignEventListener.FleetDespawnReason reason, Object param) {
		if (despawnListeners == null) return;
		
		for (FleetDespawnListener listener : despawnListeners) {
			listener.reportFleetDespawnedToListener(this, reason, param);
		}
	}
	public boolean isFleet() {
		return false;
	}
	public boolean isStub() {
		return true;
	}
	
	public void addScript(EveryFrameScript script) {
		if (script == null) return;
		if (scripts == null) {
			scripts = new ArrayList<EveryFrameScript>();
		}
		scripts.add(script);
	}

	public List<FleetDespawnListener> getDespawnListeners() {
		return despawnListeners;
	}

	public List<EveryFrameScript> getScripts() {
		return scripts;
	}
	
	private void runScripts(float amount) {
		if (scripts == null) return;
		
		// Iterates over a copy so that finished scripts can be removed from the live list inside
		// the loop.
		for (EveryFrameScript es : new ArrayList<EveryFrameScript>(scripts)) {
			// A script that is already done is dropped without being advanced.
			if (es.isDone()) {
				scripts.remove(es);
				continue;
			}
			
			// While the campaign is paused, only scripts that report runWhilePaused are advanced.
			if (!es.runWhilePaused() && CampaignEngine.getInstance().isPaused())
				continue;
			
			es.advance(amount);
			
			// A script that finishes during this advance is removed now instead of being checked
			// again next frame.
			if (es.isDone()) {
				scripts.remove(es);
				continue;
			}
		}
	}

	public FleetStubConverterPlugin getConverter() {
		if (converter == null) {
			converter = Global.getSector().getPluginPicker().pickFleetStubConverter(this);
		}
		return converter;
	}

	/**
	 * Always replaces the cached plugin, whereas getConverter picks one only when none is cached.
	 */
	public void repickConverter() {
		converter = Global.getSector().getPluginPicker().pickFleetStubConverter(this);
	}

	public CampaignFleetAPI getFleet() {
		return fleet;
	}

	public void setFleet(CampaignFleetAPI fleet) {
		this.fleet = fleet;
	}

	public Vector2f getLocationInHyperspace() {
		// For example, a stub inside a star system gets that system's own location, while a stub
		// in hyperspace or with no location gets its own loc.
		if (getContainingLocation() == null || getContainingLocation().isHyperspace()) {
			return getLocation();
		} else {
			return getContainingLocation().getLocation();
		}
	}
}
