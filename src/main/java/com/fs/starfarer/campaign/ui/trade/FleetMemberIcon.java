/*
 * Builds a display-only fleet member from a fighter wing spec id and paints it as a small icon
 * centred in a cell, over a translucent scanline backdrop. The constructor configures one
 * FleetMemberView. Every paint call reuses that view, and getPanel returns the same instance, so
 * changes made through it carry into later paints.
 */
package com.fs.starfarer.campaign.ui.trade;

import com.fs.graphics.TextureLoader;
import com.fs.starfarer.widgets.GradientPanel;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.CrewComposition;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.objective.FleetMemberView;

import java.awt.Color;

public class FleetMemberIcon implements IconPainter {
   private FleetMemberView panel;
   private String memberId;
   private final boolean fighterWing;

   public FleetMemberIcon(String memberId, boolean isFighterWing) {
      this.memberId = memberId;
      this.fighterWing = isFighterWing;
      // The spec is looked up for both kinds, so memberId must name a FighterWingSpec even when a
      // ship is built. The ship uses the spec's variant id, while a fighter wing member is rebuilt
      // from memberId itself.
      FighterWingSpec spec = SpecStore.getSpec(FighterWingSpec.class, memberId);
      FleetMember member = new FleetMember(0, spec.getVariantId(), FleetMemberType.SHIP);
      if (isFighterWing) {
         member = new FleetMember(0, memberId, FleetMemberType.FIGHTER_WING);
      }

      member.getRepairTracker().setCR(1.0F);
      CrewComposition comp = new CrewComposition();
      comp.addCrew(10000.0F);
      member.setCrewComposition(comp);
      this.panel = new FleetMemberView(member);
      this.panel.setShowName(false);
      this.panel.setShowStatus(false);
      this.panel.setShowCR(false);
      this.panel.setShowTooltip(false);
      this.panel.setShowHighlight(false);
      this.panel.setShowBorder(false);
      this.panel.getShipRenderer().setIconMode(true);
      Color bg = member.getVariant().getHullSpec().getHullStyle().getRingColor();
      this.panel.setStyleColor(bg);
      this.panel.setShowBackground(false);
   }

   public FleetMemberView getPanel() {
      return this.panel;
   }

   public void paint(float screenX, float screenY, float width, float height, float alpha, float bounceIntensity) {
      float iconX = screenX + width / 2.0F;
      float iconY = screenY + height / 2.0F;
      this.panel.setScaleMult(1.0F);
      float desiredUISize = 28.0F;
      // Scale aims at a 28-unit icon relative to the view's base size: a base size of 56 gives
      // 0.5. Fighter wings replace this with the cell size plus 12, so a 40x40 cell gives 52x52.
      float scale = desiredUISize / this.panel.getBaseSize();
      this.panel.setSize(scale * this.panel.getBaseSize(), scale * this.panel.getBaseSize());
      float bigger = 40.0F;
      if (this.fighterWing) {
         bigger = 12.0F;
         this.panel.setSize(width + bigger, height + bigger);
      }

      // The nudge is applied before both the icon and the backdrop are placed, so they stay
      // aligned. For example, screenX 100 with width 40 gives iconX 118.
      iconX -= 2.0F;
      iconY -= 1.0F;
      this.panel.render(iconX, iconY, alpha);
      if (bounceIntensity > 0.0F) {
         this.panel.renderGlow(iconX, iconY, bounceIntensity * 0.5F, alpha);
      }

      // scanline backdrop centered on the icon
      GradientPanel g = new GradientPanel(TextureLoader.load(StarfarerSettings.getSpriteName("ui", "scanline11")), 10.0F, 10.0F);
      Color defaultBgColorActive = new Color(30, 114, 132, 255);
      Color defaultBorderColorActive = new Color(10, 38, 44, 255);
      Color defaultBgColorInactive = new Color(30, 114, 132, 75);
      Color defaultBorderColorInactive = new Color(10, 38, 44, 75);
      g.setAdditiveBlend(true);
      defaultBgColorActive = new Color(30, 114, 132, 100);
      defaultBorderColorActive = new Color(10, 38, 44, 100);
      g.setAdditiveBlend(false);
      g.setFillColors(defaultBgColorActive, defaultBorderColorActive);
      float panelWidth = 32.0F;
      float panelHeight = 32.0F;
      g.setSize(panelWidth, panelHeight + 1.0F);
      // The 32x33 backdrop's corner sits 16 left of the icon point and 17 above it, so iconX 118
      // puts its left edge at 102. Only the later alpha-100 colours and the non-additive setting
      // are in effect when it draws.
      g.render(iconX - panelWidth / 2.0F, iconY - panelHeight / 2.0F - 1.0F, alpha);
   }
}
