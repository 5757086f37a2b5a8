/*
 * A tooltip: a framed panel of a fixed width whose parts (a title, section headings, paragraphs,
 * grids of name/value rows) stack from the top down, each growing the panel's height. A grid is
 * begun with beginGrid, filled with addToGrid and placed with addGrid.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.renderers.BoxRenderer;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.TooltipRow;
import com.fs.starfarer.ui.UIBounds;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.newui.UIPanel;

import java.awt.Color;

public class StandardTooltipV2 extends UIPanel implements TooltipMakerAPI {
	public static final String FONT = "graphics/fonts/victor14.fnt";
	public static final String TITLE_FONT = "graphics/fonts/orbitron20aa.fnt";
	public static final float MARGIN = 10f;
	private static final Color BACKGROUND = new Color(0, 0, 0, 225);
	private static final Color BORDER = new Color(40, 120, 140, 255);

	/** What a fleet member's tooltip shows besides the member itself. */
	public static class TooltipParams {
		private float currentCR = -1f;

		public void setCurrentCR(float currentCR) {
			this.currentCR = currentCR;
		}

		public float getCurrentCR() {
			return currentCR;
		}
	}

	/** The width the parts wrap at. */
	protected float width;
	/** The grid being filled between beginGrid and addGrid. */
	protected UIPanel currGrid;
	private int gridCols;
	private int gridRows;
	private float gridCellWidth;
	private Color gridLabelColor = ColorPalette.TEXT;
	private Color gridValueColor = ColorPalette.HIGHLIGHT;
	/** How far down from the top the next part goes. */
	private float contentHeight = 0f;

	public StandardTooltipV2(float width) {
		this.width = width;
		setSize(width + MARGIN * 2, MARGIN * 2);
	}

	/** Name, hull and combat readiness of a fleet member; the stats are its commander's, or null. */
	public static StandardTooltipV2 createFleetMemberExpandedTooltip(FleetMember member, TooltipParams params, CharacterStats stats) {
		StandardTooltipV2 tooltip = new StandardTooltipV2(300f);
		String hull = member.getHullSpec() != null ? member.getHullSpec().getHullNameWithDashClass() : member.getId();
		tooltip.addTitle(hull, ColorPalette.TEXT);
		if (member.getVariant() != null && member.getVariant().getDisplayName() != null) {
			tooltip.addPara(member.getVariant().getDisplayName(), 3f);
		}
		if (params != null && params.getCurrentCR() >= 0) {
			tooltip.addPara("Combat readiness: " + Math.round(params.getCurrentCR() * 100f) + "%", ColorPalette.HIGHLIGHT, 10f);
		}
		return tooltip;
	}

	/** Puts the component below the parts so far, pad lower, and grows the tooltip to hold it. */
	protected void addPart(UIComponent part, float pad) {
		add(part).inTL(MARGIN, MARGIN + contentHeight + pad);
		contentHeight += pad + part.getHeight();
		setSize(getWidth(), contentHeight + MARGIN * 2);
	}

	/** The next part goes to the top again (after the parts were cleared). */
	protected void resetContent() {
		contentHeight = 0f;
	}

	public TextLabel addTitle(String text, Color color) {
		TextLabel label = new TextLabel(text, TITLE_FONT, color, true);
		label.autoSizeToWidth(width);
		addPart(label, 0f);
		return label;
	}

	public TextLabel addSectionHeading(String text, Alignment alignment, float pad) {
		TextLabel label = new TextLabel(text, FONT, ColorPalette.HIGHLIGHT, true);
		label.setAlignment(alignment);
		label.autoSizeToWidth(width);
		addPart(label, pad);
		return label;
	}

	public void addPara(String text, float pad) {
		addPara(text, ColorPalette.TEXT, pad);
	}

	public void addPara(String text, Color color, float pad) {
		TextLabel label = new TextLabel(text, FONT, color, true);
		label.autoSizeToWidth(width);
		addPart(label, pad);
	}

	public void beginGrid(float gridWidth, int cols) {
		currGrid = new UIPanel();
		gridCols = Math.max(1, cols);
		gridRows = 0;
		gridCellWidth = gridWidth / gridCols;
	}

	public void setGridLabelColor(Color color) {
		gridLabelColor = color;
	}

	public void setGridValueColor(Color color) {
		gridValueColor = color;
	}

	/** A name/value cell in column col and row row of the current grid, rows counted down. */
	public TooltipRow.Cell addToGrid(int col, int row, String name, String value) {
		TooltipRow.Cell cell = new TooltipRow.Cell(name, value, FONT, gridLabelColor, gridValueColor, gridCellWidth);
		currGrid.add(cell).inTL(col * gridCellWidth, row * cell.getHeight());
		gridRows = Math.max(gridRows, row + 1);
		return cell;
	}

	/** Places the current grid below the parts so far, sized to its cells. */
	public void addGrid(float pad) {
		float w = 0, h = 0;
		for (UIComponent cell : currGrid.getChildrenCopy()) {
			w = Math.max(w, cell.getWidth() * gridCols);
			h = Math.max(h, cell.getHeight());
		}
		currGrid.setSize(w, h * gridRows);
		addPart(currGrid, pad);
		currGrid = null;
	}

	@Override
	protected void renderImpl(float alphaMult) {
		UIBounds p = getPosition();
		BoxRenderer.fill(p.getX() - 1, p.getY() - 1, p.getWidth() + 2, p.getHeight() + 2, BORDER, alphaMult);
		BoxRenderer.fill(p.getX(), p.getY(), p.getWidth(), p.getHeight(), BACKGROUND, alphaMult);
		super.renderImpl(alphaMult);
	}
}
