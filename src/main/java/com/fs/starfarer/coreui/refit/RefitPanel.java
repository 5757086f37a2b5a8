/*
 * The refit tab's panel for one ship: its info in a TitledInfoPanel (hull, variant, ordnance
 * points, weapons fitted), its hull mods as icons drawn by HullModIconRenderer, and the weapons
 * and fighter wings the cargo offers to fit. In the campaign the cargo is the fleet's; where no
 * market is at hand (before a mission) it is an UnlimitedCargo.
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
import com.fs.starfarer.loading.specs.WeaponSpec;
import com.fs.starfarer.ui.UIBounds;
import com.fs.starfarer.ui.newui.UIPanel;

import java.util.ArrayList;
import java.util.List;

public class RefitPanel extends UIPanel {
	public static final String FONT = "graphics/fonts/victor14.fnt";
	public static final float ICON = 40f;

	private final HullVariantSpec variant;
	private final List<String> hullMods = new ArrayList<String>();
	private final List<HullModIconRenderer> icons = new ArrayList<HullModIconRenderer>();
	private final List<String> available = new ArrayList<String>();
	private SpriteSource text;

	public RefitPanel(FleetMember member, CargoAPI cargo, float width, float height) {
		setSize(width, height);
		variant = member.getVariant();
		String body = "Variant: " + variant.getDisplayName()
				+ "\nOrdnance points: " + member.getHullSpec().getOrdnancePoints(null)
				+ "\nWeapons fitted: " + variant.getFittedWeaponSlots().size()
				+ "\nHull mods: " + variant.getHullMods().size();
		TitledInfoPanel info = new TitledInfoPanel(member.getHullSpec().getHullNameWithDashClass(), body,
				member.getHullSpec().getSpriteSpec().getName());
		add(info).inTL(0, 0);
		for (String id : variant.getHullMods()) {
			hullMods.add(SpecStore.getSpec(HullModSpec.class, id).getDisplayName());
			icons.add(new HullModIconRenderer(id));
		}
		if (cargo instanceof UnlimitedCargo) {
			for (CargoAPI.CargoItemQuantity<String> q : ((UnlimitedCargo) cargo).getWeapons()) {
				available.add(SpecStore.getSpec(WeaponSpec.class, q.getItem()).getWeaponName() + " x" + q.getCount());
			}
			for (CargoAPI.CargoItemQuantity<String> q : ((UnlimitedCargo) cargo).getFighters()) {
				available.add(q.getItem() + " x" + q.getCount());
			}
		} else if (cargo instanceof CargoData) {
			for (CargoItemStack stack : ((CargoData) cargo).getStacks()) {
				if (stack.isWeaponStack() || stack.isFighterWingStack()) {
					available.add(stack.getDisplayName() + " x" + (int) stack.getSize());
				}
			}
		}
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
			y -= 20;
			if (y < p.getY()) break;
			text.setText(line);
			text.draw(x, y);
		}
	}
}
