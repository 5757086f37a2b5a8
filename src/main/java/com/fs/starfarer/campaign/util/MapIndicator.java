/*
 * Draws a pulsing ring marker around a sector entity on the map, sized from the entity's radius.
 * advance must run each frame: it drives the pulse and bounce faders and swaps in a queued shape
 * and colour only once the pulse has faded out. render scales alpha by pulse brightness.
 * drawIndicator then draws either renderer arcs for thin non-flat markers or hand-built textured
 * ring strips, and the bounce fader adds a bright overlay. The size factor and radius override
 * each apply to one drawn frame and then reset.
 */
package com.fs.starfarer.campaign.util;

import com.fs.graphics.TextureLoader;
import com.fs.graphics.SpriteTexture;
import com.fs.graphics.util.ColorUtil;
import com.fs.graphics.util.Fader;
import com.fs.graphics.util.GLListManager;
import com.fs.profiler.Profiler;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.renderers.ArcRenderer;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class MapIndicator {
   /**
    * The constructor fades this in. Its brightness multiplies alpha in render and also scales the
    * geometry on the ring path, so the marker grows as it fades in.
    */
   private Fader pulseFader = new Fader(0.0F, 0.25F, 0.25F);
   private Color color;
   private Color outlineColor = null;
   private IndicatorShape shape;
   private IndicatorShape pendingShape = null;
   private Color pendingColor;
   private float radius;
   private float currentSize;
   /**
    * Transient list handle that is not kept across serialization. setRadius, setSize, setStyle and
    * the queued swap in advance invalidate it.
    */
   private transient GLListManager.GLListToken glList;
   private transient SpriteTexture texture;
   private Fader bounceFader = new Fader(0.0F, 0.25F, 0.5F);
   private final SectorEntityToken entity;
   /**
    * One-shot: a positive value replaces the entity radius for the next drawn frame, then resets
    * to 0.
    */
   private float radiusOverride = 0.0F;
   private boolean highlighted = false;
   private float sizeMultiplier = 1.0F;
   /**
    * One-shot: when positive, the next drawn frame uses sizeFactor * sizeMultiplier as the ring
    * width. Otherwise every drawn frame resets currentSize to getDefaultSize().
    */
   private float sizeFactor = 0.0F;
   private boolean flat = false;
   private int styleIndex;

   public MapIndicator(SectorEntityToken entity) {
      this.entity = entity;
      this.currentSize = 3.0F;
      this.shape = IndicatorShape.CIRCLE;
      // Starts fully transparent, so maxAlpha is 0 and only a bounce highlight can draw until
      // setStyle or a queued colour supplies a visible alpha.
      this.color = new Color(255, 255, 255, 0);
      this.pulseFader.fadeIn();
      this.texture = TextureLoader.load("graphics/hud/line8x8.png");
   }

   /**
    * Java serialization calls this after loading: the transient texture is reloaded and the list
    * handle is dropped.
    */
   Object readResolve() {
      this.texture = TextureLoader.load("graphics/hud/line8x8.png");
      this.glList = null;
      return this;
   }

   /**
    * Invalidates only on a real change. When an entity is present, drawIndicator overwrites radius
    * with the entity's radius every drawn frame.
    */
   public void setRadius(float radius) {
      if (this.radius != radius) {
         this.radius = radius;
         GLListManager.invalidateList(this.glList);
      }

   }

   public Color getColor() {
      return this.color;
   }

   /**
    * A null colour falls back to half-transparent grey. Only a colour change invalidates the list.
    * The arc path reads the outline and style index fresh on every draw, and a non-null outline
    * selects the outlined arc.
    */
   public void setStyle(Color color, Color outline, int styleIndex) {
      if (color == null) {
         color = new Color(155, 155, 155, 155);
      }

      if (!color.equals(this.color)) {
         GLListManager.invalidateList(this.glList);
         this.color = color;
      }

      this.outlineColor = outline;
      this.styleIndex = styleIndex;
   }

   public Fader getPulseFader() {
      return this.pulseFader;
   }

   public Fader getBounceFader() {
      return this.bounceFader;
   }

   public void setSize(float size) {
      if (this.currentSize != size) {
         this.currentSize = size;
         GLListManager.invalidateList(this.glList);
      }

   }

   /**
    * Two-phase swap: while a shape is pending, each call keeps fading the pulse out. The first
    * call that finds it fully faded applies the shape and colour, clears the pending shape and
    * fades back in. The faders advance after this decision, so the swap lands on the call after
    * the fade-out completes.
    */
   public void advance(float amount) {
      // a queued shape change waits until the indicator has faded out
      if (this.pendingShape != null && this.pulseFader.isFadedOut()) {
         GLListManager.invalidateList(this.glList);
         this.shape = this.pendingShape;
         this.color = this.pendingColor;
         this.pendingShape = null;
         this.pulseFader.fadeIn();
      } else if (this.pendingShape != null) {
         this.pulseFader.fadeOut();
      }

      this.pulseFader.advance(amount);
      this.bounceFader.advance(amount);
   }

   /**
    * Nothing changes until advance applies it. A second call before the swap replaces the pending
    * pair, and a null shape leaves nothing pending.
    */
   public void queueShape(IndicatorShape shape, Color color) {
      this.pendingShape = shape;
      this.pendingColor = color;
   }

   public void restartPulse() {
      this.pulseFader.forceOut();
      this.pulseFader.fadeIn();
   }

   /**
    * The alpha passed on is the caller's alpha times pulse brightness, for example 0.8 * 0.5 =
    * 0.4.
    */
   public void render(float x, float y, float alpha) {
      float brightness = this.pulseFader.getBrightness();
      alpha *= brightness;
      Profiler.begin("Rendering UI indicatorsV2");
      this.drawIndicator(x, y, alpha);
      Profiler.end();
   }

   /**
    * Afterwards drawIndicator adds a highlight pass while the bounce fader's brightness stays
    * above zero.
    */
   public void bounce() {
      this.bounceFader.setBounceDown(true);
      this.bounceFader.fadeIn();
   }

   public void setRadiusOverride(float radius) {
      this.radiusOverride = radius;
   }

   /**
    * Every draw without a pending size factor uses this width. Because it is at most 3, non-flat
    * markers take the arc path by default.
    */
   public float getDefaultSize() {
      return 1.75F;
   }

   public boolean isHighlighted() {
      return this.highlighted;
   }

   public void setHighlighted(boolean highlighted) {
      this.highlighted = highlighted;
   }

   public void setSizeMultiplier(float sizeMultiplier) {
      this.sizeMultiplier = sizeMultiplier;
   }

   public boolean isFlat() {
      return this.flat;
   }

   public void setFlat(boolean flat) {
      this.flat = flat;
   }

   public void setSizeFactor(float sizeFactor) {
      this.sizeFactor = sizeFactor;
   }

   private void drawIndicator(float x, float y, float alpha) {
      // maxAlpha scales the colour's own alpha, so alpha 200 at render alpha 0.5 gives 100.
      // highlightAlpha is 255 * bounce brightness * alpha, so it is 0 with no bounce, and nothing
      // is drawn when the colour is also transparent.
      int maxAlpha = (int)((float)this.color.getAlpha() * alpha);
      int highlightAlpha = (int)(255.0F * this.bounceFader.getBrightness() * alpha * 1.0F);
      if (maxAlpha > 0 || highlightAlpha > 0) {
         this.currentSize = this.getDefaultSize();
         // A size factor of 2 with multiplier 2 gives width 4. That exceeds 3, so this frame takes
         // the ring path.
         if (this.sizeFactor > 0.0F) {
            this.currentSize = this.sizeFactor * this.sizeMultiplier;
            this.sizeFactor = 0.0F;
         }

         // thin, non-flat indicators go through the arc renderer; others are drawn as textured rings
         if (this.currentSize <= 3.0F && !this.flat) {
            // The arc path dims to 75%. Radius is refreshed from the entity before the one-shot
            // override is checked, so an override wins for exactly one frame.
            alpha *= 0.75F;
            float thickness = 6.0F;
            if (this.entity != null) {
               this.radius = this.entity.getRadius();
            }

            if (this.radiusOverride > 0.0F) {
               this.radius = this.radiusOverride;
               this.radiusOverride = 0.0F;
            }

            // Both branches draw a second full-circle pass when bouncing, at 0.35 * highlightAlpha
            // / 255 and with the last flag true; highlightAlpha 255 gives 0.35.
            if (this.outlineColor != null) {
               ArcRenderer.drawOutlinedArc(x, y, 0.0F, 360.0F, thickness, this.radius, this.currentSize, this.color, this.outlineColor, this.styleIndex, this.color.getAlpha(), this.color.getAlpha(), alpha, false);
               if (highlightAlpha > 0) {
                  ArcRenderer.drawOutlinedArc(x, y, 0.0F, 360.0F, thickness, this.radius, this.currentSize, this.color, this.outlineColor, this.styleIndex, 255, 255, (float)highlightAlpha / 255.0F * 0.35F, true);
               }
            } else {
               ArcRenderer.drawArc(null, x, y, 0.0F, 360.0F, thickness, this.radius, this.currentSize, this.color, this.color.getAlpha(), this.color.getAlpha(), alpha, false);
               if (highlightAlpha > 0) {
                  ArcRenderer.drawArc(null, x, y, 0.0F, 360.0F, thickness, this.radius, this.currentSize, this.color, 255, 255, (float)highlightAlpha / 255.0F * 0.35F, true);
               }
            }

         } else {
            if (this.entity != null) {
               this.radius = this.entity.getRadius();
            }

            if (this.radiusOverride > 0.0F) {
               this.radius = this.radiusOverride;
               this.radiusOverride = 0.0F;
            }

            // The matrix is pushed, moved to (x, y) and scaled by pulse brightness, so the ring
            // radii below are local and shrink toward the centre as the pulse fades. The branch
            // pops the matrix at its end.
            GL11.glPushMatrix();
            GL11.glTranslatef(x, y, 0.0F);
            float brightness = this.pulseFader.getBrightness();
            GL11.glScalef(brightness, brightness, 1.0F);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            this.texture.bind();
            GL11.glEnable(GL11.GL_BLEND);
            // The main pass runs only while the colour is visible: two half-alpha rings offset 0.5
            // in and out, then a full-alpha ring on the radius. Highlighted markers draw gradient
            // rings instead.
            if (maxAlpha > 0) {
               GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
               GL11.glBegin(8);
               Color c;
               if (!this.highlighted) {
                  GL11.glColor4ub((byte)this.color.getRed(), (byte)this.color.getGreen(), (byte)this.color.getBlue(), (byte)((int)((float)maxAlpha * 0.5F)));
                  this.drawRing(this.radius - 0.5F, this.currentSize);
                  this.drawRing(this.radius + 0.5F, this.currentSize);
                  GL11.glColor4ub((byte)this.color.getRed(), (byte)this.color.getGreen(), (byte)this.color.getBlue(), (byte)maxAlpha);
                  this.drawRing(this.radius, this.currentSize);
               } else {
                  c = ColorUtil.withAlpha(this.color, (int)((float)maxAlpha * 0.5F));
                  this.drawGradientRing(this.radius - 0.5F, this.currentSize, c);
                  this.drawGradientRing(this.radius + 0.5F, this.currentSize, c);
                  c = ColorUtil.withAlpha(this.color, maxAlpha);
                  this.drawGradientRing(this.radius, this.currentSize, c);
               }

               GL11.glEnd();
            }

            // The overlay uses its own blend setup and white at 35% of highlightAlpha. Rings are
            // emitted here only for markers that are not highlighted.
            if (highlightAlpha > 0) {
               GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
               GL11.glBegin(8);
               GL11.glColor4ub((byte)-1, (byte)-1, (byte)-1, (byte)((int)((float)highlightAlpha * 0.35F)));
               if (!this.highlighted) {
                  this.drawRing(this.radius, this.currentSize);
                  this.drawRing(this.radius - 0.25F, this.currentSize - 0.5F);
               }

               GL11.glEnd();
            }

            GL11.glPopMatrix();
         }
      }
   }

   private void drawArrow(float x, float y, float alpha) {
      boolean started = this.beginList(x, y, alpha, 0.0F, false);
      if (!started) {
         GL11.glBegin(8);
         this.drawCross(this.radius, this.currentSize);
         this.drawCross(this.radius - 0.25F, this.currentSize - 0.5F);
         this.drawCross(this.radius - 0.5F, this.currentSize - 1.0F);
         GL11.glEnd();
      }

      this.endList(started);
   }

   private void drawDiamond(float x, float y, float alpha) {
      boolean started = this.beginList(x, y, alpha, 0.0F, false);
      if (!started) {
         GL11.glBegin(8);
         this.drawSquare(this.radius, this.currentSize);
         this.drawSquare(this.radius - 0.25F, this.currentSize - 0.5F);
         this.drawSquare(this.radius - 0.5F, this.currentSize - 1.0F);
         GL11.glEnd();
      }

      this.endList(started);
   }

   private void drawCircle(float x, float y, float alpha) {
      boolean started = this.beginList(x, y, alpha, 0.0F, false);
      if (!started) {
         GL11.glBegin(8);
         this.drawGradientRing(this.radius, this.currentSize, (Color)null);
         this.drawGradientRing(this.radius - 0.25F, this.currentSize - 0.5F, (Color)null);
         this.drawGradientRing(this.radius - 0.5F, this.currentSize - 1.0F, (Color)null);
         GL11.glEnd();
      }

      this.endList(started);
   }

   /**
    * Same geometry as drawGradientRing with no gradient colour, so the current colour applies to
    * every vertex.
    */
   private void drawRing(float outerRadius, float width) {
      this.drawGradientRing(outerRadius, width, (Color)null);
   }

   /**
    * Segment count is the circumference divided by 15, with a minimum of 36. Radius 100 gives 41
    * segments, while radius 50 gives 20, which is raised to 36. Highlighted markers double the
    * count. The loop runs segments+1 times so the last pair, at 2π, closes the ring. Each step
    * emits an outer vertex with texture v 0 and an inner vertex with v 1 at outerRadius - width.
    */
   private void drawGradientRing(float outerRadius, float width, Color gradientOuter) {
      int segments = (int)Math.max((int)(3.1415927F * outerRadius * 2.0F / 15.0F), 36.0F);
      if (this.highlighted) {
         segments *= 2;
      }

      float arcSize = 6.2831855F / (float)segments;

      for(float i = 0.0F; i < (float)(segments + 1); ++i) {
         float theta = arcSize * i;
         float cosTheta = (float)Math.cos((double)theta);
         float sinTheta = (float)Math.sin((double)theta);
         float outerX = cosTheta * outerRadius;
         float outerY = sinTheta * outerRadius;
         float innerX = cosTheta * (outerRadius - width);
         float innerY = sinTheta * (outerRadius - width);
         // With a gradient colour on a highlighted marker, the outer vertex has alpha 0 and the
         // inner vertex has the colour's alpha, so the ring fades outward.
         if (gradientOuter != null && this.highlighted) {
            GL11.glColor4ub((byte)gradientOuter.getRed(), (byte)gradientOuter.getGreen(), (byte)gradientOuter.getBlue(), (byte)0);
            GL11.glTexCoord2f(0.0F, 0.0F);
            GL11.glVertex2f(outerX, outerY);
            GL11.glColor4ub((byte)gradientOuter.getRed(), (byte)gradientOuter.getGreen(), (byte)gradientOuter.getBlue(), (byte)((int)((float)gradientOuter.getAlpha())));
            GL11.glTexCoord2f(0.0F, 1.0F);
            GL11.glVertex2f(innerX, innerY);
         } else {
            GL11.glTexCoord2f(0.0F, 0.0F);
            GL11.glVertex2f(outerX, outerY);
            GL11.glTexCoord2f(0.0F, 1.0F);
            GL11.glVertex2f(innerX, innerY);
         }
      }

   }

   private void drawCross(float outerSize, float width) {
      float thisSize = outerSize * 1.3F;
      width *= 1.414F;
      GL11.glVertex2f(-thisSize, 0.0F);
      GL11.glVertex2f(-thisSize + width, 0.0F);
      GL11.glVertex2f(0.0F, thisSize);
      GL11.glVertex2f(0.0F, thisSize - width);
      GL11.glVertex2f(thisSize, 0.0F);
      GL11.glVertex2f(thisSize - width, 0.0F);
      GL11.glVertex2f(0.0F, -thisSize);
      GL11.glVertex2f(0.0F, -thisSize + width);
      GL11.glVertex2f(-thisSize, 0.0F);
      GL11.glVertex2f(-thisSize + width, 0.0F);
   }

   private void drawSquare(float outerSize, float width) {
      GL11.glVertex2f(-outerSize, -outerSize);
      GL11.glVertex2f(-outerSize + width, -outerSize + width);
      GL11.glVertex2f(-outerSize, outerSize);
      GL11.glVertex2f(-outerSize + width, outerSize - width);
      GL11.glVertex2f(outerSize, outerSize);
      GL11.glVertex2f(outerSize - width, outerSize - width);
      GL11.glVertex2f(outerSize, -outerSize);
      GL11.glVertex2f(outerSize - width, -outerSize + width);
      GL11.glVertex2f(-outerSize, -outerSize);
      GL11.glVertex2f(-outerSize + width, -outerSize + width);
   }

   private void endList(boolean started) {
      if (!started) {
         GLListManager.endList();
      }

      GL11.glPopMatrix();
   }

   // returns true if a cached display list was replayed; otherwise starts recording a new one
   private boolean beginList(float x, float y, float alpha, float angle, boolean textured) {
      GL11.glPushMatrix();
      GL11.glTranslatef(x, y, 0.0F);
      float brightness = this.pulseFader.getBrightness();
      GL11.glScalef(brightness, brightness, 1.0F);
      if (true) {
         GL11.glEnable(GL11.GL_TEXTURE_2D);
         this.texture.bind();
      } else {
         GL11.glDisable(GL11.GL_TEXTURE_2D);
      }

      GL11.glEnable(GL11.GL_BLEND);
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
      GL11.glColor4ub((byte)this.color.getRed(), (byte)this.color.getGreen(), (byte)this.color.getBlue(), (byte)((int)((float)this.color.getAlpha() * alpha)));
      if (GLListManager.callList(this.glList)) {
         return true;
      } else {
         this.glList = GLListManager.beginList();
         return false;
      }
   }

   /**
    * Values held in shape and pendingShape. queueShape sets them and advance applies them.
    */
   public static enum IndicatorShape {
      SQUARE,
      DIAMOND,
      CIRCLE;
   }
}
