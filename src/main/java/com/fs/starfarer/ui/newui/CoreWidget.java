/*
 * The core UI screen the campaign UI opens over the campaign: a row of tab buttons (map, cargo,
 * fleet, refit) over the current tab's panel; the refit tab shows the ship selected in the fleet
 * tab, else the flagship. It is the panels' CoreUIContext, reading the player
 * fleet, its cargo and the player's stats from the campaign engine. Escape closes it; leaving the
 * cargo tab (closing or another tab) closes its trade.
 */
package com.fs.starfarer.ui.newui;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.campaign.econ.Submarket;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.coreui.CoreUIContext;
import com.fs.starfarer.coreui.FleetPanel;
import com.fs.starfarer.coreui.TradePanel;
import com.fs.starfarer.coreui.map.StarSystem;
import com.fs.starfarer.coreui.refit.RefitPanel;
import com.fs.starfarer.coreui.refit.auto.SavedVariantData;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.renderers.BoxRenderer;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.DialogParent;
import com.fs.starfarer.ui.UIBounds;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Vector2f;

/**
 * show must be called before showTab or dismiss, because dismiss uses the parent that show stores
 * and showTab sizes panels from the bounds that show sets.
 */
public class CoreWidget extends UIPanel implements CoreUIContext {
	private static final float MARGIN = 20f;
	private static final float TAB_HEIGHT = 30f;

	private DialogParent parent;
	/**
	 * showTab sets this to the requested tab even when the refit tab finds no ship and so shows no
	 * panel.
	 */
	private CoreUITabId tab;
	/**
	 * This is kept for the widget's whole life, and getSubmarket reads it again each time the
	 * cargo tab opens.
	 */
	private Object params;
	/**
	 * This is null before the first tab is shown and whenever the chosen tab has no panel.
	 */
	private UIComponent current;
	/** The last fleet tab shown; the refit tab shows the ship selected there. */
	private FleetPanel fleetPanel;

	/** params: the market or submarket whose cargo the cargo tab trades with, or null. */
	public CoreWidget(CoreUITabId tab, Object params) {
		this.tab = tab;
		this.params = params;
	}

	public void show(DialogParent parent) {
		this.parent = parent;
		setSize(parent.getWidth(), parent.getHeight());
		float x = 0;
		for (final CoreUITabId id : CoreUITabId.values()) {
			// The enum constant's name is turned into a label, so MAP becomes "Map".
			String name = id.name().charAt(0) + id.name().substring(1).toLowerCase();
			ButtonWidget button = new ButtonWidget(name, 120, TAB_HEIGHT, new Runnable() {
				public void run() {
					showTab(id);
				}
			});
			// Buttons are 120 wide and step 130 apart, which leaves a gap of 10; the first three
			// sit at x 20, 150 and 280 from the left.
			add(button).inTL(MARGIN + x, MARGIN);
			x += 130;
		}
		ButtonWidget close = new ButtonWidget("Close", 120, TAB_HEIGHT, new Runnable() {
			public void run() {
				dismiss();
			}
		});
		add(close).inTR(MARGIN, MARGIN);
		parent.showDialog(this);
		showTab(tab);
	}

	public void dismiss() {
		// An open trade is closed before the widget goes away, just as it is when the player
		// leaves the cargo tab.
		if (current instanceof TradePanel) ((TradePanel) current).close();
		parent.dismissDialog(this);
		notifyCoreUIDismissed();
	}

	public CoreUITabId getCurrentTab() {
		return tab;
	}

	public UIComponent getCurrentPanel() {
		return current;
	}

	public void showTab(CoreUITabId id) {
		tab = id;
		// The trade is closed whenever any tab is shown, including the cargo tab again, because a
		// new TradePanel replaces the old one.
		if (current instanceof TradePanel) ((TradePanel) current).close();
		if (current != null) remove(current);
		current = null;
		// The panel fills the space under the tab row. With 20 margins and a 1280 by 768 widget,
		// this gives 1240 by 768 - 60 - 30 = 678.
		float w = getWidth() - MARGIN * 2;
		float h = getHeight() - MARGIN * 3 - TAB_HEIGHT;
		// These tests are separate ifs, and an id that matches none of them leaves current null.
		if (id == CoreUITabId.MAP) {
			current = new StarSystem(CampaignEngine.getInstance().getCurrentLocation(), w, h);
		}
		if (id == CoreUITabId.CARGO) {
			TradePanel panel = new TradePanel(getSubmarket());
			panel.setSize(w, h);
			panel.setContext(this);
			current = panel;
		}
		if (id == CoreUITabId.FLEET) {
			// A new fleet panel is made on each visit and kept after the player leaves, so the
			// refit tab can still read its selection.
			fleetPanel = new FleetPanel();
			fleetPanel.setSize(w, h);
			fleetPanel.setContext(this);
			current = fleetPanel;
		}
		if (id == CoreUITabId.REFIT) {
			// The ship is picked from the fleet tab's selection, then the flagship, then the first
			// member; an empty fleet with no flagship shows no panel.
			FleetMember member = fleetPanel != null ? fleetPanel.getSelectedMember() : null;
			if (member == null) member = (FleetMember) getPlayerFleet().getFlagship();
			if (member == null && !getFleetMembers().isEmpty()) member = getFleetMembers().get(0);
			if (member != null) current = new RefitPanel(member, getCargo(), w, h);
		}
		// The panel's top sits 20 * 2 + 30 = 70 below the widget's top.
		if (current != null) add(current).inTL(MARGIN, MARGIN * 2 + TAB_HEIGHT);
	}

	/**
	 * The submarket the params name: the submarket itself, or a market's first one; with no params,
	 * the first one of a market the player fleet is at (within 100 units of its entity's edge).
	 */
	private Submarket getSubmarket() {
		if (params instanceof Submarket) return (Submarket) params;
		MarketAPI market = params instanceof MarketAPI ? (MarketAPI) params : null;
		// Nearby entities are searched only when no params were given; params of another type give
		// null.
		if (params == null && getPlayerFleet().getContainingLocation() != null) {
			for (SectorEntityToken entity : getPlayerFleet().getContainingLocation().getAllEntities()) {
				if (entity.getMarket() == null || entity.getMarket().getSubmarketsCopy().isEmpty()) continue;
				float dist = Vector2f.sub(entity.getLocation(), getPlayerFleet().getLocation(), null).length();
				// An entity counts as near when the centres are within both radii plus 100; radii
				// of 150 and 20 allow 270. If several entities are near, the last one in the list
				// wins.
				if (dist <= entity.getRadius() + getPlayerFleet().getRadius() + 100f) market = entity.getMarket();
			}
		}
		if (market != null) {
			// The loop returns the first submarket, and a market with none gives null.
			for (SubmarketAPI sub : market.getSubmarketsCopy()) {
				return (Submarket) sub;
			}
		}
		return null;
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			if (event.isKeyDownEvent() && event.getEventValue() == Keyboard.KEY_ESCAPE) {
				event.consume();
				// Returning here means neither the remaining events nor the children see this
				// frame's input once the widget is closed.
				dismiss();
				return;
			}
		}
		super.processInputImpl(events);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		UIBounds p = getPosition();
		// The background is drawn at 95% of the alpha it is given.
		BoxRenderer.fill(p.getX(), p.getY(), p.getWidth(), p.getHeight(), new Color(5, 15, 20), alphaMult * 0.95f);
		super.renderImpl(alphaMult);
	}

	public boolean isCampaign() {
		return true;
	}

	public CharacterStats getPlayerStats() {
		return CampaignEngine.getInstance().getPlayerStats();
	}

	public CampaignFleet getPlayerFleet() {
		return CampaignEngine.getInstance().getPlayerFleet();
	}

	public CargoAPI getCargo() {
		return getPlayerFleet().getCargo();
	}

	public FleetData getFleetData() {
		return getPlayerFleet().getFleetData();
	}

	public List<FleetMember> getFleetMembers() {
		return getFleetData().getMembers();
	}

	public List<HullVariantSpec> getAvailableVariants() {
		List<HullVariantSpec> result = new ArrayList<HullVariantSpec>();
		// The list holds one variant per member, in fleet order.
		for (FleetMember member : getFleetMembers()) {
			result.add(member.getVariant());
		}
		return result;
	}

	public List<HullModSpec> getAvailableHullMods() {
		// A new list is made, so callers can change it without changing the store's collection.
		return new ArrayList<HullModSpec>(SpecStore.getAllSpecs(HullModSpec.class));
	}

	public boolean autoSaveRefitChanges() {
		return true;
	}

	public boolean areShipNamesEditable() {
		return false;
	}

	public boolean isStockVariantEditor() {
		return false;
	}

	public SavedVariantData getSavedVariantData() {
		return CampaignEngine.getInstance().getSavedVariantData();
	}

	public void notifyFleetMemberChanged(FleetMember member) {
	}

	/**
	 * This hook does nothing here, and dismiss calls it after the widget is removed.
	 */
	public void notifyCoreUIDismissed() {
	}
}
