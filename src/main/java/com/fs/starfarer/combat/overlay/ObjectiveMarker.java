/*
 * Draws a battle objective: an icon tinted by owner, a pulse ring, and bracket and glow passes
 * delegated to a MarkerAttachment. The attachment is created in the constructor, so the render
 * methods can use it directly. All passes scale by zoom = scale * 1000 / 75, and alpha is
 * multiplied by the main fader's brightness. advance advances the ring with the objective's owner
 * alongside the base faders.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.font.SpriteSource;
import com.fs.graphics.Sprite;
import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.RingRenderer;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class ObjectiveMarker extends BaseMarker {

	private BattleObjective objective;
	private Sprite icon;
	private SpriteSource nameLabel;
	private float iconSize = 72;
	private RingRenderer pulseRing;
	private Color friendlyColor = ColorPalette.FRIENDLY;
	private Color hostileColor = ColorPalette.HOSTILE;
	private Color neutralColor = ColorPalette.NEUTRAL;
	
	public ObjectiveMarker(BattleObjective objective) {
		this.objective = objective;
		icon = new Sprite(objective.getIconName());
		nameLabel = new SpriteSource(objective.getDisplayName(), "graphics/fonts/victor14.fnt");
		nameLabel.setShadowed(true);
		getFader().forceIn();
		setInteractable(true);
		setAttachment(new MarkerAttachment(objective));
		
		pulseRing = new RingRenderer(iconSize, 5.5f);
	}
	
	@Override
	public void advance(float amount) {
		super.advance(amount);
		pulseRing.advance(amount, objective.getOwner(), false);
	}

	public int getColorId() {
		return objective.getOwner();
	}

	public float getRadius(float scale) {
		// For example, scale 0.075 gives zoom 1, so the radius is 72 / 2 * 1.41 * 0.75 ≈ 38.1.
		return iconSize * (scale * 1000f / 75f) / 2f * 1.41f * 0.75f;
	}

	public Object getEntity() {
		return objective;
	}

	public Vector2f getLocation() {
		return objective.getLocation();
	}

	public void renderBrackets(boolean isScaling, float scale, float alpha) {
		alpha = alpha * getFader().getBrightness();
		
		int playerId = CombatEngine.getInstance().getPlayerId();
		Color color = friendlyColor;
		if (objective.getOwner() == 100) {
			color = neutralColor;
		} else if (objective.getOwner() != playerId) {
			color = hostileColor;
		}
		
		float zoom = scale * 1000f / 75f;
		float x = objective.getLocation().x * scale;
		float y = objective.getLocation().y * scale;
		float r = getRadius(scale);
		
		// This relies on the attachment set in the constructor still being present.
		getAttachment().renderBrackets(x, y, zoom, alpha);
		
		
		// Ring thickness grows with zoom, and its radius matches getRadius, so the ring tracks the
		// selection brackets.
		pulseRing.setThickness(5.5f * zoom);
		pulseRing.setRadius(r);
		pulseRing.render(x, y, alpha);
	}

	public void renderOutline(boolean isScaling, float scale, float alpha) {
		alpha = alpha * getFader().getBrightness();
		
		int playerId = CombatEngine.getInstance().getPlayerId();
		Color color = friendlyColor;
		// Owner 100 counts as neutral, the player's id as friendly, and any other owner as
		// hostile.
		if (objective.getOwner() == 100) {
			color = neutralColor;
		} else if (objective.getOwner() != playerId) {
			color = hostileColor;
		}
		
		icon.setColor(color);
		float zoom = scale * 1000f / 75f;
		float w = icon.getWidth();
		float h = icon.getHeight();
		// The icon is resized by zoom only for this call and restored after drawing. Without the
		// restore, getWidth would return an already-scaled size on the next frame.
		icon.setSize(w * zoom, h * zoom);
		icon.setAlphaMult(alpha);
		icon.setAngle(0);
		float x = objective.getLocation().x * scale;
		float y = objective.getLocation().y * scale;
		icon.renderAtCenter(x, y);
		
		float pulseBright = getPulseFader().getBrightness();
		
		// A highlighted marker shows the full pulse regardless of the flash fader.
		if (isSelectable()) {
			pulseBright = 1f;
		}
		// The additive second pass over the icon and ring produces the glow, and normal blending
		// is restored afterwards so later sprites draw normally.
		if (pulseBright > 0) {
			icon.setAdditiveBlend();
			icon.setAlphaMult(pulseBright * alpha * 0.5f);
			icon.renderAtCenter(x, y);
			icon.setNormalBlend();
			
			pulseRing.setAdditiveBlend();
			pulseRing.render(x, y, pulseBright * alpha * 0.5f);
			pulseRing.setNormalBlend();
		}
		
		icon.setSize(w, h);
	}

	public void renderGlow(boolean isScaling, float scale, float alpha) {
		alpha = alpha * getFader().getBrightness();
		float r = getRadius(scale);
		
		Color color = Utils.getOwnerColor(objective.getOwner(), false);
		nameLabel.setAlpha(alpha);
		nameLabel.setColor(color);
		float x = objective.getLocation().x * scale;
		float y = objective.getLocation().y * scale;
		
		// The attachment receives the same screen position and radius that the ring uses.
		getAttachment().renderGlow(x, y, r, alpha);
	}

}
