/*
 * The codex: one dialog over the CodexData tree. The left column lists the categories and, under
 * them, the selected category's filters as toggles; the middle column lists the entries the
 * filters leave; the right column shows the selected entry's data. Escape or the close line
 * dismisses it. Opened from the campaign's codex command and the combat HUD, at a target's entry
 * when one is given.
 */
package com.fs.starfarer.codex;

import com.fs.graphics.font.SpriteSource;
import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.WeaponSpec;
import com.fs.starfarer.renderers.BoxRenderer;
import com.fs.starfarer.ui.DialogParent;
import com.fs.starfarer.ui.UIBounds;
import com.fs.starfarer.ui.newui.UIPanel;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.input.Keyboard;

/**
 * The constructor builds the whole tree and picks the category to show: the first one, or the one
 * holding the target's entry, which it also selects. The dialog keeps only the selected category
 * and entry. Both input and rendering rebuild the Row list from these with layoutRows. renderImpl
 * then reads rows by position, in the same order layoutRows adds them: categories, then filters,
 * then entries. A change to either loop order must be made in both. show must run before any
 * dismiss, because dismiss reaches the parent that show stores.
 */
public class CodexDialog extends UIPanel {

	private static final float ROW = 20f;
	private static final float PAD = 10f;

	/** A clickable line: its place, relative to the dialog's corner, and what a click does. */
	private static class Row {
		/**
		 * y counts up from the dialog's bottom edge, and each row is ROW high starting at y.
		 */
		float x, y, w;
		Runnable action;
	}

	private CodexCategory root;
	private CodexCategory category;
	private CodexEntry entry;
	private SpriteSource text;
	private DialogParent parent;
	private List<Row> rows = new ArrayList<Row>();

	public CodexDialog(Object target) {
		root = CodexData.createRoot();
		category = root.getSubcategories().get(0);
		// If no entry holds the target's spec, the dialog stays on the first category with nothing
		// selected.
		CodexEntry found = CodexData.findEntry(root, getSpec(target));
		if (found != null) {
			entry = found;
			// The found entry's parent becomes the shown category, so the entry appears in the
			// middle list already highlighted.
			category = found.getParent();
		}
	}

	/** Shows the codex as a dialog over the parent, nearly as large as it. */
	public void show(DialogParent parent) {
		this.parent = parent;
		// The dialog keeps a 20 margin on each side, capped at 1100 by 700; a 1000 by 600 parent
		// gives 960 by 560.
		setSize(Math.min(1100, parent.getWidth() - 40), Math.min(700, parent.getHeight() - 40));
		parent.showDialog(this);
	}

	/** The spec a codex target stands for: a ship's, fleet member's or variant's hull, or the spec itself. */
	private static Object getSpec(Object target) {
		// Ships, fleet members and variants are reduced to their hull spec, because findEntry
		// compares entry data by identity with the spec.
		if (target instanceof Ship) return ((Ship) target).getHullSpec();
		if (target instanceof FleetMember) return ((FleetMember) target).getHullSpec();
		if (target instanceof HullVariantSpec) return ((HullVariantSpec) target).getHullSpec();
		return target;
	}

	public CodexEntry getEntry() {
		return entry;
	}

	public CodexCategory getCategory() {
		return category;
	}

	/** Lines of the entry's data, by the kind of spec it holds. */
	public static List<String> describe(CodexEntry entry) {
		List<String> lines = new ArrayList<String>();
		Object data = entry.getData();
		lines.add(entry.getDisplayName());
		lines.add(entry.getTypeName());
		lines.add("");
		if (data instanceof HullSpec) {
			HullSpec spec = (HullSpec) data;
			lines.add("Hull size: " + spec.getHullSize());
			lines.add("Fleet points: " + spec.getFleetPoints());
			lines.add("Ordnance points: " + spec.getOrdnancePoints(null));
			lines.add("Hitpoints: " + (int) spec.getArmorSpec().getPrimary());
			lines.add("Armor: " + (int) spec.getArmorSpec().getSecondary());
			lines.add("Mass: " + (int) spec.getMass());
			lines.add("Weapon slots: " + spec.getAllWeaponSlots().size());
			lines.add("Base value: " + (int) spec.getBaseValue());
		} else if (data instanceof WeaponSpec) {
			WeaponSpec spec = (WeaponSpec) data;
			lines.add("Type: " + spec.getType());
			lines.add("Size: " + spec.getSize());
			lines.add("Ordnance points: " + spec.getOrdnancePointCost(null));
			lines.add("Base value: " + (int) spec.getBaseValue());
		} else if (data instanceof FighterWingSpec) {
			FighterWingSpec spec = (FighterWingSpec) data;
			lines.add("Role: " + spec.getRoleDesc());
			lines.add("Fighters: " + spec.getNumFighters());
			lines.add("Ordnance points: " + (int) spec.getOpCost());
			lines.add("Range: " + (int) spec.getRange());
			lines.add("Refit time: " + (int) spec.getRefitTime());
		} else if (data instanceof HullModSpec) {
			HullModSpec spec = (HullModSpec) data;
			for (ShipAPI.HullSize size : new ShipAPI.HullSize[] {ShipAPI.HullSize.FRIGATE, ShipAPI.HullSize.DESTROYER,
					ShipAPI.HullSize.CRUISER, ShipAPI.HullSize.CAPITAL_SHIP}) {
				lines.add("Cost, " + size + ": " + spec.getCostFor(size));
			}
			lines.add("Base value: " + (int) spec.getBaseValue());
		} else if (data instanceof CommoditySpec) {
			CommoditySpec spec = (CommoditySpec) data;
			lines.add("Base price: " + (int) spec.getBasePrice());
			lines.add("Cargo space per unit: " + (int) spec.getCargoSpace());
			lines.add("Stack size: " + (int) spec.getStackSize());
		}
		return lines;
	}

	private void layoutRows() {
		rows.clear();
		float h = getPosition().getHeight();
		// The lists start one row below the title; a dialog 700 high puts the first row at y 650
		// and each next row 20 lower.
		float y = h - PAD - ROW * 2;
		for (final CodexCategory c : root.getFilteredSubcategories()) {
			addRow(PAD, y, 200, new Runnable() {
				public void run() {
					category = c;
					entry = null;
				}
			});
			y -= ROW;
		}
		// One empty row separates the categories from the filters.
		y -= ROW;
		for (final CodexFilter f : category.getFilters()) {
			addRow(PAD, y, 200, new Runnable() {
				public void run() {
					f.setVisible(!f.isVisible());
				}
			});
			y -= ROW;
		}
		// Entries restart at the top, in the middle column at x 230.
		y = h - PAD - ROW * 2;
		for (final CodexEntry e : category.getFilteredEntries()) {
			addRow(230, y, 260, new Runnable() {
				public void run() {
					entry = e;
				}
			});
			y -= ROW;
		}
	}

	private void addRow(float x, float y, float w, Runnable action) {
		Row row = new Row();
		row.x = x;
		row.y = y;
		row.w = w;
		row.action = action;
		rows.add(row);
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		UIBounds p = getPosition();
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			// Escape closes the dialog and returns at once, so the rest of the event list is left
			// unhandled.
			if (event.isKeyDownEvent() && event.getEventValue() == Keyboard.KEY_ESCAPE) {
				event.consume();
				dismiss();
				return;
			}
			if (!event.isLMBDownEvent()) continue;
			// Rows are rebuilt per press because an earlier press in the same list may have
			// changed the category.
			layoutRows();
			for (Row row : rows) {
				float x = event.getX() - p.getX() - row.x;
				float y = event.getY() - p.getY() - row.y;
				// A press at 215 from the left and 655 up hits the first category row (x 10, y
				// 650): offsets 205 and 5 fall inside 200 by 20? No, 205 is past the width, so
				// only presses up to 210 count.
				if (x >= 0 && x < row.w && y >= 0 && y < ROW) {
					row.action.run();
					break;
				}
			}
			// Every left press is consumed, even one that hit no row, so clicks never reach what
			// lies under the dialog.
			event.consume();
		}
	}

	public void dismiss() {
		parent.dismissDialog(this);
	}

	private void line(String s, float x, float y, Color color, float alpha) {
		text.setText(s);
		text.setColor(color);
		text.setAlpha(alpha);
		text.draw(getPosition().getX() + x, getPosition().getY() + y);
	}

	@Override
	protected void renderImpl(float alpha) {
		UIBounds p = getPosition();
		if (text == null) text = new SpriteSource("", "graphics/fonts/victor14.fnt");
		BoxRenderer.fill(p.getX(), p.getY(), p.getWidth(), p.getHeight(), new Color(5, 15, 20), 0.9f * alpha);

		// The layout is rebuilt before drawing so the rows match the current category and filter
		// state; the loops below must walk the same collections as layoutRows.
		layoutRows();
		Color normal = ColorPalette.TEXT;
		Color bright = ColorPalette.HIGHLIGHT;
		Color gray = Color.gray;
		float top = p.getHeight() - PAD - ROW;
		line("Codex - " + category.getName() + " (Esc closes)", PAD, top, bright, alpha);
		int i = 0;
		for (CodexCategory c : root.getFilteredSubcategories()) {
			Row row = rows.get(i++);
			line(c.getName(), row.x, row.y, c == category ? bright : normal, alpha);
		}
		for (CodexFilter f : category.getFilters()) {
			Row row = rows.get(i++);
			// A filter's visibility flag decides both its checkbox text and whether it is drawn
			// grey.
			line((f.isVisible() ? "[x] " : "[ ] ") + f.getText(), row.x, row.y, f.isVisible() ? normal : gray, alpha);
		}
		for (CodexEntry e : category.getFilteredEntries()) {
			Row row = rows.get(i++);
			line(e.getDisplayName(), row.x, row.y, e == entry ? bright : normal, alpha);
		}
		if (entry != null) {
			// The selected entry's description goes in the right column at x 520, starting level
			// with the lists.
			float y = p.getHeight() - PAD - ROW * 2;
			for (String s : describe(entry)) {
				line(s, 520, y, normal, alpha);
				y -= ROW;
			}
		}
	}
}
