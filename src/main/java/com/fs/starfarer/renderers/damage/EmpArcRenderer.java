/*
 * Draws an additively blended EMP arc texture over a target, with alpha and rotation driven by a
 * Flicker that advance must step each frame. Targets exposing visual bounds are treated as Ship
 * and the arc is clipped to the hull; otherwise an unrotated copy of the target sprite is drawn
 * underneath it.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.spatial.ExactBounds;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class EmpArcRenderer {

	public interface ArcTarget {
		float getFacing();
		Sprite getSprite();
		ExactBounds getVisualBounds();
	}
	
	private static final float MIN_SIZE = 128, MAX_SIZE = 256;
	
	private ArcTarget target;
	private Sprite sprite;
	private Sprite arcSprite = null;
	private Flicker flicker;
	private boolean large = false;
	
	public EmpArcRenderer(ArcTarget target) {
		this.target = target;
		// The copy's angle is zeroed because render applies the facing through glRotatef instead.
		sprite = target.getSprite().clone();
		sprite.setAngle(0f);
		
		arcSprite = new Sprite("graphics/fx/emp_arcs.png");
		float size = Math.max(sprite.getWidth(), sprite.getHeight());
		if (size < MIN_SIZE) {
			size = MIN_SIZE;
		} else if (size > MAX_SIZE) {
			size = MAX_SIZE;
			// Above 256 the texture size is capped, and render tiles four copies rather than
			// stretching one.
			large = true;
		}
		arcSprite.setSize(size, size);
		resetColor();
		arcSprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		flicker = new Flicker();
	}

	public Color getColor() {
		return arcSprite.getColor();
	}
	public void setColor(Color color) {
		arcSprite.setColor(color);
	}
	public void resetColor() {
		arcSprite.setColor(new Color(150, 150, 255));
	}
	
	public void render(float alpha) {
		GL11.glPushMatrix();

		if (target.getVisualBounds() != null) {
			GL11.glPushMatrix();
			// This path casts to Ship, so any target returning non-null bounds must be a Ship; the
			// clip is set up in its own pushed matrix, shifted back by the rotated render offset.
			Vector2f offset = Utils.rotate(((Ship)target).getRenderOffset(), ((Ship)target).getFacing());
			GL11.glTranslatef(-offset.x, -offset.y, 0);
			((Ship)target).clipToBounds(0, 0, false);
			GL11.glPopMatrix();
		}
		
		GL11.glRotatef(target.getFacing() - 90f, 0f, 0f, 1f);
		
		
		if (target.getVisualBounds() == null) {
			SpriteDrawing.drawSprite(sprite, 0f, 0f, 1);
		}
		
		arcSprite.setAlphaMult(flicker.getIntensity() * alpha);
		if (large) {
			// Each copy sits 96 units from the centre on both axes and turns a further 90 degrees
			// per quadrant.
			float offset = MAX_SIZE/2 * 0.75f;
			
			
			arcSprite.setAngle(flicker.getAngle());
			arcSprite.renderAtCenter(-offset, -offset);
			
			arcSprite.setAngle(flicker.getAngle() + 90f);
			arcSprite.renderAtCenter(-offset, offset);
			
			arcSprite.setAngle(flicker.getAngle() + 180f);
			arcSprite.renderAtCenter(offset, offset);
			
			arcSprite.setAngle(flicker.getAngle() + 270f);
			arcSprite.renderAtCenter(offset, -offset);
			
		} else {
			arcSprite.setAngle(flicker.getAngle());
			arcSprite.renderAtCenter(0f, 0f);
		}
			
		// Releases the clip set at the start; the other path only has blending to reset.
		if (target.getVisualBounds() != null) {
			((Ship)target).unclipToShip();
		} else {
			SpriteDrawing.resetBlend();
		}
		
		
		
		GL11.glPopMatrix();
	}

	public void advance(float amount) {
		flicker.advance(amount);
	}

	public float getAlpha() {
		return flicker.getIntensity();
	}

}
