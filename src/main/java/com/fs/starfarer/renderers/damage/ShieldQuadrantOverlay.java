/*
 * Draws a full-screen additive white glow whose brightness at each screen corner and at the center
 * follows impacts near those points. applyImpact converts the viewport's corners and center into
 * world positions and raises the level of each QuadrantLevel close enough to the hit. decay lowers
 * all five levels over time. render draws one triangle fan with a per-vertex alpha, so the levels
 * blend smoothly across the screen.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class ShieldQuadrantOverlay {

    
    /**
     * Intensity of one anchor point, raised by nearby impacts and lowered linearly by decay.
     */
    private class QuadrantLevel {
        private float level;
        private float timer = 0f;
        private float decayRate = 0.5f;
        
        public void decay(float amount) {
            // At decayRate 0.5, a full level of 1 fades to 0 once the summed amounts reach 2; it
            // floors at exactly 0 so isEmpty can become true.
            level -= decayRate * amount;
            if (level < 0f) level = 0f;
        }
        public void addImpact(Vector2f quadrant, Vector2f location, float effect) {
            // Distances are compared squared: hits beyond 100 units are ignored, and the first 500
            // squared units (about 22 units) cost nothing.
            float dist = Utils.distanceSquared(quadrant, location);
            float maxDist = 100f * 100f;
            if (dist > maxDist) return;
            
            float extra = Math.max(0f, dist - 500f);
            
            float scalar = 1f;
            // A hit 60 units away gives 3600 squared and extra 3100, so effect 0.5 yields 0.5 -
            // 0.31 = 0.19, doubled to 0.38.
            float level = effect - (extra / maxDist) * scalar;
            if (level <= 0f) return;
            
            timer = 0.5f;
            
            level *= 2f;
            this.level += level;
            // Capped at 1.15 while getLevel reports at most 1, so a saturated point stays at full
            // brightness through 0.3 of decay at rate 0.5 before dimming.
            if (this.level > 1.15f) this.level = 1.15f;
        }
        
        public float getLevel() {
            if (level > 1f) return 1f;
            if (level < 0f) return 0f;
            return level;
        }
    }
    
    private QuadrantLevel topLeft = new QuadrantLevel();
    private QuadrantLevel topRight = new QuadrantLevel();
    private QuadrantLevel bottomRight = new QuadrantLevel();
    private QuadrantLevel bottomLeft = new QuadrantLevel();
    private QuadrantLevel center = new QuadrantLevel();
    
    public boolean isEmpty() {
        // Uses the clamped levels, which are never negative, so the sum is zero only when all five
        // are.
        if (topLeft.getLevel() + topRight.getLevel() + bottomLeft.getLevel() + bottomRight.getLevel() + center.getLevel() == 0f) {
            return true;
        }
        
        return false;
    }
     
    public void render() {
        float topLeft = this.topLeft.getLevel();
        float topRight = this.topRight.getLevel();
        float bottomRight = this.bottomRight.getLevel();
        float bottomLeft = this.bottomLeft.getLevel();
        float center = this.center.getLevel();
        
        float sum = topLeft + topRight + bottomLeft + bottomRight + center;
        if (sum == 0f) return;
        
        float screenWidth = StarfarerSettings.getScreenWidth();
        float screenHeight = StarfarerSettings.getScreenHeight();
        
        // Alpha is 254 times a level in 0..1, truncated to an int; level 0.38 gives alpha 96.
        float alpha = 254f;
        
        GL11.glPushMatrix();
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        
        // The fan center is the screen midpoint, then the corners go around and bottom-left
        // repeats to close the fourth triangle.
        GL11.glBegin(GL11.GL_TRIANGLE_FAN);
        
        ColorUtil.setColor(Color.white, (int) (alpha * center));
        GL11.glVertex2f(screenWidth / 2f, screenHeight / 2f);

        
        ColorUtil.setColor(Color.white, (int) (alpha * bottomLeft));
        GL11.glVertex2f(0, 0);

        ColorUtil.setColor(Color.white, (int) (alpha * topLeft));
        GL11.glVertex2f(0, screenHeight);
        
        ColorUtil.setColor(Color.white, (int) (alpha * topRight));
        GL11.glVertex2f(screenWidth, screenHeight);
        
        ColorUtil.setColor(Color.white, (int) (alpha * bottomRight));
        GL11.glVertex2f(screenWidth, 0);
        
        ColorUtil.setColor(Color.white, (int) (alpha * bottomLeft));
        GL11.glVertex2f(0, 0);
        
        GL11.glEnd();
        
        GL11.glPopMatrix();
    }

    public void decay(float amount) {
        bottomLeft.decay(amount);
        bottomRight.decay(amount);
        topLeft.decay(amount);
        topRight.decay(amount);
        center.decay(amount);
    }
    
    /**
     * Each anchor is the viewport's lower-left world position offset by the screen size, and the
     * same hit is tested against all five anchors.
     */
    public void applyImpact(Vector2f location, float effect) {
        float screenWidth = StarfarerSettings.getScreenWidth();
        float screenHeight = StarfarerSettings.getScreenHeight();
        
        CombatViewport view = CombatEngine.getInstance().getViewport();

        float llx = view.getLLX();
        float lly = view.getLLY();
        
        bottomLeft.addImpact(new Vector2f(llx, lly), location, effect);
        bottomRight.addImpact(new Vector2f(llx + screenWidth, lly), location, effect);
        topLeft.addImpact(new Vector2f(llx, lly + screenHeight), location, effect);
        topRight.addImpact(new Vector2f(llx + screenWidth, lly + screenHeight), location, effect);
        center.addImpact(new Vector2f(llx + screenWidth / 2f, lly + screenHeight / 2f), location, effect);
    }
}
