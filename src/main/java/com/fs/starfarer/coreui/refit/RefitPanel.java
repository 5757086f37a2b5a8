/*
 * The refit tab's panel for one ship: its info in a TitledInfoPanel (hull, variant, ordnance
 * points, weapons fitted), its hull mods as icons drawn by HullModIconRenderer, and the weapons
 * and fighter wings the cargo offers to fit, and the ship's weapon slots: clicking a slot selects it,
 * clicking a weapon then fits it there (taken from the cargo, the slot's old weapon put back),
 * right-clicking a slot empties it; a weapon the unused ordnance points can't pay for is refused. The first change gives the member its own copy of the variant.
 * In the campaign the cargo is the fleet's; where no market is at hand (before a mission) it is an
 * UnlimitedCargo.
 */
package com.fs.starfarer.coreui.refit;

import com.fs.graphics.font.SpriteSource;
import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;
import com.fs.starfarer.campaign.ui.trade.HullModIconRenderer;
import com.fs.starfarer.coreui.UnlimitedCargo;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.loading.specs.WeaponSpec;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.starfarer.ui.UIBounds;
import com.fs.starfarer.ui.newui.UIPanel;

import java.util.ArrayList;
import java.util.List;

public class RefitPanel extends UIPanel {
	public static final String FONT = "graphics/fonts/victor14.fnt";
	public static final float ICON = 40f;

	public static final float ROW = 20f;

	private final FleetMember member;
	private final CargoAPI cargo;
	private HullVariantSpec variant;
	private boolean changed = false;
	/** The weapon slots a weapon can be fitted into, and the one selected. */
	private final List<String> slots = new ArrayList<String>();
	private String selectedSlot;
	/** The weapon id of each line of available (null for a wing). */
	private final List<String> availableIds = new ArrayList<String>();
	private final List<String> hullMods = new ArrayList<String>();
	private final List<HullModIconRenderer> icons = new ArrayList<HullModIconRenderer>();
	private final List<String> available = new ArrayList<String>();
	private SpriteSource text;
	private TitledInfoPanel info;

	public RefitPanel(FleetMember member, CargoAPI cargo, float width, float height) {
		setSize(width, height);
		this.member = member;
		this.cargo = cargo;
		variant = member.getVariant();
		addInfo();
		for (String id : variant.getHullMods()) {
			hullMods.add(SpecStore.getSpec(HullModSpec.class, id).getDisplayName());
			icons.add(new HullModIconRenderer(id));
		}
		for (WeaponSlot slot : variant.getHullSpec().getAllWeaponSlots()) {
			if (slot.isWeaponSlot() && !slot.isBuiltIn() && !slot.isDecorative() && !slot.isSystemSlot()) slots.add(slot.getId());
		}
		readCargo();
	}

	/** The ship's info, made again after each change so its weapon count is current. */
	private void addInfo() {
		if (info != null) remove(info);
		String body = "Variant: " + variant.getDisplayName()
				+ "\nOrdnance points: " + member.getHullSpec().getOrdnancePoints(null)
				+ "\nUsed: " + variant.computeOPCost(null) + ", left: " + variant.getUnusedOP(null)
				+ "\nWeapons fitted: " + variant.getFittedWeaponSlots().size()
				+ "\nHull mods: " + variant.getHullMods().size();
		info = new TitledInfoPanel(member.getHullSpec().getHullNameWithDashClass(), body,
				member.getHullSpec().getSpriteSpec().getName());
		add(info).inTL(0, 0);
	}

	private void readCargo() {
		available.clear();
		availableIds.clear();
		if (cargo instanceof UnlimitedCargo) {
			for (CargoAPI.CargoItemQuantity<String> q : ((UnlimitedCargo) cargo).getWeapons()) {
				available.add(SpecStore.getSpec(WeaponSpec.class, q.getItem()).getWeaponName() + " x" + q.getCount());
				availableIds.add(q.getItem());
			}
			for (CargoAPI.CargoItemQuantity<String> q : ((UnlimitedCargo) cargo).getFighters()) {
				available.add(q.getItem() + " x" + q.getCount());
				availableIds.add(null);
			}
		} else if (cargo instanceof CargoData) {
			for (CargoItemStack stack : ((CargoData) cargo).getStacks()) {
				if (stack.isWeaponStack() || stack.isFighterWingStack()) {
					available.add(stack.getDisplayName() + " x" + (int) stack.getSize());
					availableIds.add(stack.isWeaponStack() ? (String) stack.getData() : null);
				}
			}
		}
	}

	/** Fits the weapon into the slot if it fits there and the unused ordnance points pay for it; false if not. */
	public boolean fitWeapon(String slotId, String weaponId) {
		WeaponSlot slot = variant.getHullSpec().getWeaponSlot(slotId);
		if (!slots.contains(slotId) || !slot.weaponFits(SpecStore.getSpec(WeaponSpec.class, weaponId))) return false;
		HullVariantSpec after = variant.clone();
		after.addWeapon(slotId, weaponId);
		if (after.getUnusedOP(null) < 0) return false;
		edit();
		clearSlot(slotId);
		variant.addWeapon(slotId, weaponId);
		if (cargo instanceof UnlimitedCargo) ((UnlimitedCargo) cargo).removeWeapons(weaponId, 1);
		if (cargo instanceof CargoData) ((CargoData) cargo).removeItems(CargoAPI.CargoItemType.WEAPONS, weaponId, 1);
		variant.assignUnassignedWeapons();
		readCargo();
		addInfo();
		return true;
	}

	/** Empties the slot, putting its weapon back into the cargo. */
	public void clearSlot(String slotId) {
		String old = variant.getWeaponId(slotId);
		if (old == null) return;
		edit();
		variant.clearSlot(slotId);
		for (com.fs.starfarer.api.loading.WeaponGroupSpec group : variant.getWeaponGroups()) group.getSlots().remove(slotId);
		if (cargo instanceof UnlimitedCargo) ((UnlimitedCargo) cargo).addWeapons(old, 1);
		if (cargo instanceof CargoData) ((CargoData) cargo).addItems(CargoAPI.CargoItemType.WEAPONS, old, 1);
		variant.assignUnassignedWeapons();
		readCargo();
		addInfo();
	}

	private void edit() {
		if (changed) return;
		// the member's variant may be the registry's, shared by other ships
		variant = variant.clone();
		member.setVariant(variant, false, false);
		changed = true;
	}

	/** Whether a weapon was fitted or removed: the member then has its own variant. */
	public boolean isChanged() {
		return changed;
	}

	public List<String> getSlots() {
		return slots;
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		UIBounds p = getPosition();
		for (InputEvent event : events) {
			if (event.isConsumed() || !(event.isLMBDownEvent() || event.isRMBDownEvent())) continue;
			int slot = getRowAt(event.getX() - p.getX() - 600, event.getY() - p.getY(), slots.size());
			if (slot >= 0) {
				if (event.isLMBDownEvent()) selectedSlot = slots.get(slot);
				else clearSlot(slots.get(slot));
				event.consume();
				continue;
			}
			int line = getRowAt(event.getX() - p.getX() - 300, event.getY() - p.getY(), available.size());
			if (line >= 0 && event.isLMBDownEvent() && selectedSlot != null && availableIds.get(line) != null) {
				fitWeapon(selectedSlot, availableIds.get(line));
				event.consume();
			}
		}
		super.processInputImpl(events);
	}

	/** The row under (x, y), x from the list's left and y from the panel's bottom; -1 if none. */
	private int getRowAt(float x, float y, int rows) {
		if (x < 0 || x >= 290) return -1;
		int row = (int) Math.floor((getPosition().getHeight() - 20 - y) / ROW);
		return row >= 0 && row < rows ? row : -1;
	}

	public List<String> getHullModNames() {
		return hullMods;
	}

	public List<String> getAvailable() {
		return available;
	}

	@Override
	protected void renderImpl(float alphaMult) {
		super.renderImpl(alphaMult);
		UIBounds p = getPosition();
		if (text == null) text = new SpriteSource("", FONT);
		text.setAlpha(alphaMult);
		float top = p.getY() + p.getHeight() - 106 - 30;
		text.setColor(ColorPalette.HIGHLIGHT);
		text.setText(hullMods.isEmpty() ? "Hull mods: none" : "Hull mods");
		text.draw(p.getX(), top);
		for (int i = 0; i < icons.size(); i++) {
			float y = top - 10 - (i + 1) * (ICON + 4);
			icons.get(i).paint(p.getX(), y, ICON, ICON, alphaMult, 0f);
			text.setColor(ColorPalette.TEXT);
			text.setText(hullMods.get(i));
			text.draw(p.getX() + ICON + 8, y + ICON / 2f - text.getTextHeight() / 2f);
		}
		float x = p.getX() + 300;
		float y = p.getY() + p.getHeight() - 20;
		text.setColor(ColorPalette.HIGHLIGHT);
		text.setText("Weapons and wings to fit");
		text.draw(x, y);
		text.setColor(ColorPalette.TEXT);
		for (String line : available) {
			y -= ROW;
			if (y < p.getY()) break;
			text.setText(line);
			text.draw(x, y);
		}
		x = p.getX() + 600;
		y = p.getY() + p.getHeight() - 20;
		text.setColor(ColorPalette.HIGHLIGHT);
		text.setText("Slots (click one, then a weapon; right-click: empty)");
		text.draw(x, y);
		for (String slotId : slots) {
			y -= ROW;
			if (y < p.getY()) break;
			WeaponSlot slot = variant.getHullSpec().getWeaponSlot(slotId);
			text.setColor(slotId.equals(selectedSlot) ? ColorPalette.HIGHLIGHT : ColorPalette.TEXT);
			text.setText(slotId + " (" + slot.getSlotSize() + " " + slot.getWeaponType() + "): "
					+ (variant.getWeaponId(slotId) == null ? "empty" : SpecStore.getSpec(WeaponSpec.class, variant.getWeaponId(slotId)).getWeaponName()));
			text.draw(x, y);
		}
	}
}
