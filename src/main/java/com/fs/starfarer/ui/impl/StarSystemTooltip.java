/*
 * Builds the hover tooltip for a star system. It shows a title tinted by the star's icon colour,
 * then a one-column grid of the system's markets ordered by size and then name, or a short note
 * when the system has none. The star's planet info follows at the end. The grid is laid out first,
 * and then it and the tooltip itself are widened if the widest row would not fit.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignPlanet;
import com.fs.starfarer.coreui.map.MapTooltips;
import com.fs.starfarer.ui.TooltipRow;
import com.fs.starfarer.ui.UIComponent;
import com.fs.graphics.util.ColorUtil;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class StarSystemTooltip
extends StandardTooltipV2Expandable {
    private final StarSystemAPI system;

    StarSystemTooltip(float width, boolean expandable, boolean expanded, StarSystemAPI system) {
        super(width, expandable, expanded);
        this.system = system;
    }

    @Override
    public void createImpl(boolean expanded) {
        float pad = 10.0f;
        float smallPad = 5.0f;
        // The expanded flag is never read, because the tooltip is made non-expandable and always
        // draws the same content.
        this.makeNonExpandable();
        Color titleColor = ColorPalette.NEUTRAL;
        this.system.getName();
        if (this.system.getStar() != null) {
            // A system with no star keeps the neutral title colour; otherwise the title takes the
            // star's icon colour at alpha 235.
            titleColor = ColorUtil.withAlpha(this.system.getStar().getSpec().getIconColor(), 235);
            this.system.getName();
        }
        this.addTitle(this.system.getName(), titleColor).setAlignment(Alignment.MID);
        List<MarketAPI> markets = Misc.getMarketsInLocation(this.system);
        // largest markets first, then by name
        Collections.sort(markets, new Comparator<MarketAPI>(){

            @Override
            public int compare(MarketAPI first, MarketAPI second) {
                // The negated size difference sorts markets in descending order: sizes 6 and 3
                // give -3, so the size-6 market comes first. Equal sizes fall through to name
                // order.
                int diff = - first.getSize() + second.getSize();
                if (diff != 0) {
                    return diff;
                }
                return first.getName().compareTo(second.getName());
            }
        });
        if (!markets.isEmpty()) {
            this.addSectionHeading("市场 (按规模)", Alignment.MID, pad);
            this.beginGrid(this.width, 1);
            int row = 0;
            this.setGridLabelColor(ColorPalette.NEUTRAL);
            this.setGridValueColor(ColorPalette.NEUTRAL);
            float maxRowWidth = 0.0f;
            Iterator iterator = markets.iterator();
            while (iterator.hasNext()) {
                String militaryTag;
                MarketAPI market = (MarketAPI)iterator.next();
                FactionAPI faction = market.getFaction();
                // This default type label is replaced below only when the primary entity is a
                // planet, so markets on other entities keep it.
                String entityType = "\u8f68\u9053\u7ad9";
                if (market.getPrimaryEntity() != null && market.getPrimaryEntity() instanceof CampaignPlanet) {
                    CampaignPlanet planet = (CampaignPlanet)market.getPrimaryEntity();
                    entityType = String.valueOf(planet.getSpec().getName().toLowerCase()) + " \u884c\u661f";
                }
                militaryTag = "";
                // Markets that have a "generic_military" submarket get an extra tag after the
                // faction name.
                if (market.hasSubmarket("generic_military")) {
                    militaryTag = " (\u519b\u65b9)";
                }
                // The label colour is reset for each row to the market faction's UI colour before
                // that row's cell is added.
                this.setGridLabelColor(faction.getBaseUIColor());
                TooltipRow.Cell cell = this.addToGrid(0, row++, " " + market.getName() + " - " + faction.getDisplayName() + militaryTag + ", " + entityType, "" + market.getSize() + " ");
                // The name label's renderer is given the entity type string paired with the
                // highlight colour.
                cell.nameLabel.getRenderer().setColors(new Color[]{ColorPalette.HIGHLIGHT});
                cell.nameLabel.getRenderer().setTexts(new String[]{entityType});
                // Row width is both labels plus 10 of padding, and only the widest row seen so far
                // is kept.
                float rowWidth = cell.nameLabel.getWidth() + cell.sizeLabel.getWidth() + 10.0f;
                if (!(rowWidth > maxRowWidth)) continue;
                maxRowWidth = rowWidth;
            }
            // When the widest row overflows, every grid cell is stretched to that width and the
            // tooltip gets 25 more. For example, width 300 and a widest row of 340 give cells of
            // 340 and a tooltip of 365. The width field is updated as well, so later sections use
            // the new width.
            if (maxRowWidth > this.width) {
                for (UIComponent child : this.currGrid.getChildrenCopy()) {
                    if (!(child instanceof TooltipRow.Cell)) continue;
                    TooltipRow.Cell cell = (TooltipRow.Cell)child;
                    cell.setSize(maxRowWidth, cell.getHeight());
                }
                this.setSize(maxRowWidth + 25.0f, this.getHeight());
                this.width = maxRowWidth + 25.0f;
            }
            this.addGrid(smallPad);
        } else {
            this.addPara("这个星系没有已知的市场.", pad);
        }
        MapTooltips.addPlanetInfo(this, (CampaignPlanet)this.system.getStar(), 10.0f);
    }
}
