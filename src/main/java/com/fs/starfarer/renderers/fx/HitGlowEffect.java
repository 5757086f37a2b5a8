/*
 * Shows a flickering glow at a hit point and may fire one burst of sparks; the glow lasts one
 * Flicker cycle, after which isDone reports true. Callers alternate advance and render with the
 * same point, and the glow and core sprites share the Flicker's intensity.
 */
package com.fs.starfarer.renderers.fx;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.renderers.damage.Flicker;
import com.fs.starfarer.util.IntervalTracker;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class HitGlowEffect {

	private Sprite glow, core;
	private Flicker flicker;
	private IntervalTracker interval;
	private Color color;
	private boolean sparkPending = false;
	private boolean done = false;
	
	public HitGlowEffect(Color color) {
		this(color, 1f);
	}
	
	public HitGlowEffect(Color color, float sizeMult) {
		flicker = new Flicker();
		glow = new Sprite("graphics/fx/hit_glow.png");
		core = new Sprite("graphics/fx/hit_glow.png");
		
		glow.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		core.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		setColor(color);
		
		randomizeSize(sizeMult);
		
		sparkPending = (float)Math.random() > 0.33f;
	}
	
	public void setColor(Color color) {
		this.color = color;
		glow.setColor(this.color);
		// The glow keeps the given color, while the stored copy, used only for sparks, is blended
		// three quarters toward white.
		this.color = ColorUtil.blend(this.color, Color.white, 0.75f);
	}
	
	private void randomizeSize(float sizeMult) {
		// Base size is 10 to 30, giving a glow of 20 to 60 and a core of 2.5 to 7.5 across.
		float size = (((float) Math.random() * 20f) + 10f) * sizeMult;
		glow.setSize(size * 2f, size * 2f);
		core.setSize(size * 0.25f, size * 0.25f);
	}
	
	public void advance(float amount, Vector2f globalPoint, Ship attachedTo) {
		float mult = 0.5f;
		// Halving the step doubles the Flicker's lifetime, to between 0.125 and 0.5 of elapsed
		// amount.
		if (flicker.advance(amount*mult)) {
			done = true;
		}
		// About two hits in three emit sparks, once, on the first advance; attachedTo supplies
		// their velocity, so it must be non-null then.
		if (sparkPending) {
			CombatEngine.getInstance().addSparks(
							7f, 0f, (float)Math.random() * 360f,
							30f, attachedTo.getVelocity(), 5f, 25f, globalPoint.x, globalPoint.y,
							(int)(((float)Math.random() * 10f) + 1), color);
			
			sparkPending = false;
		}
	}
	public boolean isDone() {
		return done;
	}
	
	public void render(Vector2f globalPoint, float alpha) {
		float alphaAfterFlicker = flicker.getIntensity() * alpha;
		glow.setAlphaMult(alphaAfterFlicker);
		core.setAlphaMult(alphaAfterFlicker);
		glow.renderAtCenter(globalPoint.x, globalPoint.y);
		core.renderAtCenter(globalPoint.x, globalPoint.y);
	}

}
