/*
 * Maps between world and screen coordinates for the combat view. The visible world rectangle is
 * stored by its lower-left corner and size. set recomputes the center and viewMult, the world
 * units per screen unit, from that size and the settings screen width. Every conversion method
 * divides or multiplies by viewMult and the axis factors. An optional inset viewport widens the
 * nearness test.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import org.lwjgl.util.vector.Vector2f;

public class CombatViewport implements DoNotObfuscate, ViewportAPI {
   private float llx;
   private float lly;
   private float visibleWidth;
   private float visibleHeight;
   /**
    * Extra world-to-screen factors; changing them does not update viewMult until the next set
    * call.
    */
   private float worldXtoScreenX = 1.0F;
   private float worldYtoScreenY = 1.0F;
   private float scale = 1.0F;
   private float viewMult = 1.0F;
   private float alphaMult = 1.0F;
   private CombatViewport inset;
   private boolean externalControl = false;
   private Vector2f center = new Vector2f();

   public CombatViewport(float llx, float lly, float visibleWidth, float visibleHeight) {
      this.llx = llx;
      this.lly = lly;
      this.visibleWidth = visibleWidth;
      this.visibleHeight = visibleHeight;
      // viewMult ties the visible world width to the screen width: 2000 world units shown on a
      // 1000 pixel screen with factor 1 give viewMult 2.
      this.viewMult = visibleWidth * this.worldXtoScreenX / StarfarerSettings.getScreenWidth();
      this.set(llx, lly, visibleWidth, visibleHeight);
   }

   public void set(float x, float y, float width, float height) {
      this.llx = x;
      this.lly = y;
      this.visibleWidth = width;
      this.visibleHeight = height;
      // The center vector is updated in place, so a reference taken from getCenter follows later
      // moves.
      this.center.set(x + width / 2.0F, y + height / 2.0F);
      // Recomputed from width only, so the vertical conversions use the same ratio; any value
      // given to setViewMult is overwritten here.
      this.viewMult = width * this.worldXtoScreenX / StarfarerSettings.getScreenWidth();
   }

   public void setCenter(Vector2f newCenter) {
      // Moves the rectangle so its middle lands on newCenter while keeping its size.
      this.set(newCenter.x - this.visibleWidth / 2.0F, newCenter.y - this.visibleHeight / 2.0F, this.visibleWidth, this.visibleHeight);
   }

   public CombatViewport getInset() {
      return this.inset;
   }

   public void setInset(CombatViewport inset) {
      this.inset = inset;
   }

   /**
    * True if the point is within bufferDist of this rectangle, edges included, or near the inset
    * viewport, which is checked first and recursively.
    */
   public boolean isNearViewport(Vector2f p, float bufferDist) {
      if (this.inset != null && this.inset.isNearViewport(p, bufferDist)) {
         return true;
      } else {
         float x = p.x;
         float y = p.y;
         return !(x > this.llx + this.visibleWidth + bufferDist
            || x < this.llx - bufferDist
            || y > this.lly + this.visibleHeight + bufferDist
            || y < this.lly - bufferDist);
      }
   }

   public Vector2f getCenter() {
      return this.center;
   }

   public float getLLX() {
      return this.llx;
   }

   public float getLLY() {
      return this.lly;
   }

   public float getVisibleWidth() {
      return this.visibleWidth;
   }

   public float getVisibleHeight() {
      return this.visibleHeight;
   }

   public float getWorldXtoScreenX() {
      return this.worldXtoScreenX;
   }

   public void setWorldXtoScreenX(float worldXtoScreenX) {
      this.worldXtoScreenX = worldXtoScreenX;
   }

   public float getWorldYtoScreenY() {
      return this.worldYtoScreenY;
   }

   public void setWorldYtoScreenY(float worldYtoScreenY) {
      this.worldYtoScreenY = worldYtoScreenY;
   }

   public float getScale() {
      return this.scale;
   }

   public void setScale(float scale) {
      this.scale = scale;
   }

   public float getViewMult() {
      return this.viewMult;
   }

   public void setViewMult(float viewMult) {
      this.viewMult = viewMult;
   }

   public float getAlphaMult() {
      return this.alphaMult;
   }

   public void setAlphaMult(float alphaMult) {
      this.alphaMult = alphaMult;
   }

   public float convertScreenXToWorldX(float screenX) {
      return screenX / this.worldXtoScreenX * this.viewMult + this.llx;
   }

   public float convertScreenYToWorldY(float screenY) {
      return screenY / this.worldYtoScreenY * this.viewMult + this.lly;
   }

   /**
    * With llx 1000 and viewMult 2, world x 1500 maps to screen x 250; convertScreenXToWorldX
    * applies the inverse.
    */
   public float convertWorldXtoScreenX(float worldX) {
      return (worldX - this.llx) / this.viewMult * this.worldXtoScreenX;
   }

   public float convertWorldYtoScreenY(float worldY) {
      return (worldY - this.lly) / this.viewMult * this.worldYtoScreenY;
   }

   public float convertWorldWidthToScreenWidth(float worldVal) {
      return worldVal / this.viewMult * this.worldXtoScreenX;
   }

   public float convertWorldHeightToScreenHeight(float worldHeight) {
      return worldHeight / this.viewMult * this.worldYtoScreenY;
   }

   /**
    * Sizes ignore the corner offset and scale only by viewMult and the axis factor.
    */
   public float convertScreenWidthToWorldWidth(float screenWidth) {
      return screenWidth * this.viewMult / this.worldXtoScreenX;
   }

   public float convertScreenHeightToWorldHeight(float screenY) {
      return screenY * this.viewMult / this.worldYtoScreenY;
   }

   public boolean isExternalControl() {
      return this.externalControl;
   }

   public void setExternalControl(boolean externalControl) {
      this.externalControl = externalControl;
   }
}
