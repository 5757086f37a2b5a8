/*
 * Draws one battle objective as an icon sprite with a spotlight effect, coloured by the
 * objective's owner. setBounds fixes the base height and the width cap, and updateSize rescales
 * both the sprite and the spotlight for a zoom level.
 */
package com.fs.starfarer.ui.objective;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.SpotlightRenderer;

import java.awt.Color;

public class ObjectiveMarker {
   private BattleObjective objective = null;
   private Sprite sprite = null;
   private SpotlightRenderer renderer = null;
   private Color color = null;
   private float maxSize = 0.0F;
   private float size = 0.0F;
   private float aspect = 0.0F;

   public ObjectiveMarker(BattleObjective objective) {
      this.objective = objective;
      this.sprite = new Sprite(objective.getColorIconName());
      // The icon's width-to-height ratio is kept so that every resize preserves its proportions.
      this.aspect = this.sprite.getWidth() / this.sprite.getHeight();
      this.color = Utils.getOwnerColor(objective.getOwner());
      this.renderer = new SpotlightRenderer();
      this.setColor(this.color);
   }

   public Sprite getSprite() {
      return this.sprite;
   }

   public void render(float x, float y, float alpha) {
      this.sprite.setAlphaMult(alpha);
      this.sprite.renderAtCenter(x, y);
      this.renderer.render(this.sprite, x, y, alpha, true);
   }

   public BattleObjective getObjective() {
      return this.objective;
   }

   public void setBounds(float maxSize, float size) {
      this.maxSize = maxSize;
      this.size = size;
      this.updateSize(1.0F);
   }

   public void updateSize(float zoom) {
      float finalSize = zoom * this.size;
      float width = finalSize * this.aspect;
      // Height shrinks until the width meets the zoomed cap. For example, size 40, aspect 2,
      // maxSize 60 and zoom 1 give a width of 80, so the height becomes 30 and the width 60.
      if (width > this.maxSize * zoom) {
         finalSize *= this.maxSize * zoom / width;
      }

      this.sprite.setHeight(finalSize);
      this.sprite.setWidth(finalSize * this.aspect);
      this.renderer.fitToSprite(this.sprite, zoom);
   }

   public void setColor(Color color) {
      this.color = color;
      // The spotlight uses the colour blended a third of the way toward white; the sprite itself
      // is not tinted here.
      Color color2 = com.fs.graphics.util.ColorUtil.blend(color, Color.white, 0.33F);
      this.renderer.setColors(color2, color2);
   }
}
