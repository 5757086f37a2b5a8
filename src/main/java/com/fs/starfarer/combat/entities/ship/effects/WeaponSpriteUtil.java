/*
 * Static helpers that build, center and draw weapon sprites and set mount turn rates, each
 * branching on whether the WeaponSlot is a hardpoint, turret or hidden slot. The create methods
 * pick a sprite name from the spec by slot kind, then apply centerSprite. The fire-offset and
 * angle-offset lookups feed the charge-effect renderers, which draw once per offset around a
 * PivotAimTracker. Several render methods change a sprite's blend pair or alpha multiplier, or the
 * GL color mask, and leave some of that state changed after they return.
 */
package com.fs.starfarer.combat.entities.ship.effects;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.ColorUtil;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.trackers.PivotAimTracker;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.loading.specs.AnimatedWeaponSpec;
import com.fs.starfarer.loading.specs.GlowSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.loading.specs.WeaponSpec;
import com.fs.starfarer.renderers.JitterRenderer;
import com.fs.starfarer.renderers.BoxRenderer;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class WeaponSpriteUtil {
	private static Vector2f ZERO_VECTOR = new Vector2f(0f, 0f);
	/**
	 * Fully zero color; fillAlphaRect draws it with only the alpha channel writable, so it writes
	 * alpha 0 and leaves RGB untouched.
	 */
	private static Color TRANSPARENT = new Color(0,0,0,0);
	
	/**
	 * Hardpoints put the center a quarter of the height in, rather than half; e.g. a 40x80 sprite
	 * gets (20, 20) as a hardpoint and (20, 40) otherwise.
	 */
	public static void centerSprite(Sprite sprite, WeaponSlot slot) {
		if (slot.isHardpoint()) {
			sprite.setCenter(sprite.getWidth() / 2f, sprite.getHeight() / 4f);
		} else {
			sprite.setCenter(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
		}
	}

	public static void centerSpriteOnMount(Sprite sprite, WeaponSlot slot, float barrel, float barrelCount) {
		float width = sprite.getWidth();
		if (slot.isHardpoint()) {
			// The x center falls at (barrel + 0.5) / barrelCount of the width; e.g. width 30,
			// barrelCount = 3: barrel = 0 gives 5, barrel = 1 gives 15, barrel = 2 gives 25.
			sprite.setCenter((barrel + 0.5f) * width / barrelCount, sprite.getHeight() / 4f);
		} else {
			sprite.setCenter((barrel + 0.5f) * width / barrelCount, sprite.getHeight() / 2f);
		}
	}
	

	public static void updateTurnRate(
						Ship ship,
						BeamWeaponSystem weapon,
						PivotAimTracker tracker,
						WeaponSlot slot,
						float baseRate,
						boolean gunSprite
						) {
		
		// Missile hardpoints return with a turn rate of 0 before any ship bonus is applied.
		if (weapon.getType() == WeaponAPI.WeaponType.MISSILE &&
				slot.isHardpoint()) {
			tracker.setTurnRate(0f);
			return;
		}

		float rate;
		// Beams and other weapons read separate ship stat bonuses, both applied to baseRate.
		if (weapon.isBeam()) {
			rate = ship.getStats().getBeamWeaponTurnRateBonus().computeEffective(baseRate);
		} else {
			rate = ship.getStats().getWeaponTurnRateBonus().computeEffective(baseRate);
		}
		
		if (slot.isTurret() || slot.isHidden()) {
			if (gunSprite) {
				// With gunSprite set, the rate is multiplied by 5 and capped at 360; e.g. 40
				// becomes 200, while 100 would be 500 and is capped to 360.
				rate *= 5f;
				if (rate > 360f) rate = 360f;
				tracker.setTurnRate(rate);
			} else {
				tracker.setTurnRate(rate);
			}
		} else {
			// Non-missile hardpoints, and any slot that is neither turret nor hidden, turn at a
			// quarter of the bonus rate; e.g. 40 becomes 10.
			tracker.setTurnRate(rate * 0.25f);
		}
	}
	
	/**
	 * Slot kinds are checked in the order hardpoint, turret, hidden, so the first match wins. The
	 * method returns null for any other kind, and renderChargeEffect passes that result straight
	 * to localToRelative.
	 */
	public static Vector2f getFireOffset(WeaponSlot slot, WeaponSpec spec, int barrel) {
		if (slot.isHardpoint()) {
			return spec.getHardpointFireOffset(barrel);
		} else if (slot.isTurret()) {
			return spec.getTurretFireOffset(barrel);
		} else if (slot.isHidden() || (slot.isHidden() && spec.getType() == WeaponAPI.WeaponType.MISSILE)) {
			return spec.getHiddenFireOffset(barrel);
		} else {
			return null;
		}
	}
	
	/**
	 * Returns 0 for unrecognized slot kinds, which getNextFireOffsetIndex treats as having no
	 * offsets.
	 */
	public static int getFireOffsetCount(WeaponSlot slot, WeaponSpec spec) {
		if (slot.isHardpoint()) {
			return spec.getHardpointFireOffsets().size();
		} else if (slot.isTurret()) {
			return spec.getTurretFireOffsets().size();
		} else if (slot.isHidden()) {
			return spec.getHardpointFireOffsets().size();
		} else {
			return 0;
		}
	}
	
	public static float getAngleOffset(WeaponSlot slot, WeaponSpec spec, int barrel) {
		if (slot.isHardpoint()) {
			return spec.getHardpointAngleOffset(barrel);
		} else if (slot.isTurret()) {
			return spec.getTurretAngleOffset(barrel);
		} else if (slot.isHidden()) {
			return spec.getHiddenAngleOffset(barrel);
		} else {
			return 0;
		}
	}
	
	
	public static int getNextFireOffsetIndex(WeaponSlot slot, WeaponSpec spec, int barrel) {
		int count = getFireOffsetCount(slot, spec);
		if (count > 0) {
			// Cycles through the offsets; with count 3 the index goes 0, 1, 2, 0.
			return (barrel + 1) % count;
		} else {
			return 0;
		}
	}
	
	
	public static Sprite createWeaponSprite(WeaponSlot slot, WeaponSpec spec) {
		Sprite sprite = null;
		if (slot.isHardpoint()) {
			sprite = new Sprite(spec.getHardpointSpriteName());
		} else if (slot.isTurret()) {
			sprite = new Sprite(spec.getTurretSpriteName());
		} else if (slot.isHidden()) {
			// Hidden slots load the hardpoint sprite name and also get the hardpoint centering.
			sprite = new Sprite(spec.getHardpointSpriteName());
		} else {
			throw new RuntimeException("Invalid slot type [" + slot.getSlotType() + "] for " + spec.getWeaponId() + " 武器");
		}
		
		centerSprite(sprite, slot);
		
		return sprite;
	}
	
	/**
	 * Returns null when the spec names no under sprite for the slot kind, and always returns null
	 * for hidden slots, before any centering.
	 */
	public static Sprite createUnderSprite(WeaponSlot slot, WeaponSpec spec) {
		Sprite sprite = null;
		if (slot.isHardpoint()) {
			if (spec.getHardpointUnderSpriteName() != null) {
				sprite = new Sprite(spec.getHardpointUnderSpriteName());
			}
		} else if (slot.isTurret()) {
			if (spec.getTurretUnderSpriteName() != null) {
				sprite = new Sprite(spec.getTurretUnderSpriteName());
			}
		}  else if (slot.isHidden()) {
			return null;
		} else {
			throw new RuntimeException("Invalid slot type [" + slot.getSlotType() + "] for " + spec.getWeaponId() + " 武器");
		}
		
		if (sprite != null) {
			centerSprite(sprite, slot);
		}
		
		return sprite;
	}
	
	public static Sprite createHitGlowSprite(Sprite model) {
		Sprite sprite = new Sprite("graphics/fx/hit_glow_small.png");
		sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		// The hit glow takes the model sprite's color as it is at this call.
		sprite.setColor(model.getColor());
		return sprite;
	}

	public static Fader createFlashFader() {
		return new Fader(0f, 0f, 0.25f);
	}
	
	public static void renderFlash(Sprite sprite, Vector2f loc, float alphaMult, Fader fader) {
		// Nothing is drawn until the fader's brightness rises above 0.
		if (fader.getBrightness() > 0) {
			sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			sprite.setAlphaMult(alphaMult * fader.getBrightness() * 0.5f);
			sprite.renderAtCenter(loc.x, loc.y);
			// The sprite is left with the (GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA) pair, not whatever pair
			// it had on entry.
			sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
	
	/**
	 * Drives a glow value that swings between 0.5 and 1.0 along a sine wave; the random starting
	 * phase keeps separate instances out of step.
	 */
	public static class Pulse {
		private float frequency;
		private float value = 0f;
		private float phase = 0f;
		
		public Pulse(float frequency) {
			this.frequency = frequency;
			// Random phase in [0, 1) offsets the wave; value stays 0 until the first update with
			// glowing true.
			phase = (float) Math.random();
		}
		
		public void update(boolean glowing, float amount) {
			// While not glowing, both phase and value freeze at their last state.
			if (!glowing) return;
			phase += amount;
			// The sine period is 2 / frequency units of accumulated amount; e.g. frequency 1
			// completes a cycle after amount totals 2.
			value = 0.75f + 0.25f * (float) Math.sin(phase * (float) Math.PI * frequency);
		}
		
		public float getValue() {
			return value;
		}
	}
	
	/**
	 * 
	 * @param count			Number of offsets
	 * @param sprite		The sprite to be used
	 * @param maxSpriteLength negative means use the glow sprite's height
	 */
	public static void renderChargeEffect(int count,
					 PivotAimTracker mount,
					 WeaponSlot slot,
					 WeaponSpec spec,
					 Sprite sprite,
					 float chargeLevel,
					 Sprite glowSprite,
					 float maxSpriteLength,
					 float maxSpriteWidth,
					 float alphaMult) {
		// Only the portion of chargeLevel above 1 produces output; e.g. 1.25 becomes 0.25, giving
		// a scale of 0.5.
		chargeLevel -= 1f;
		if (chargeLevel > 0f) {
			
			float scale = (float) Math.sqrt(chargeLevel);
	
			// E.g. glow height 100, scale 0.5, count 2 gives w = 20 and then h = 10.
			// maxSpriteLength replaces w before h is derived, but maxSpriteWidth replaces w only
			// after.
			float w = glowSprite.getHeight() * 0.8f * scale / count;
			if (maxSpriteLength >= 0f) {
				w = maxSpriteLength;
			}
			float h = 1f * w / count;
			
			if (maxSpriteWidth >= 0f) {
				w = maxSpriteWidth;
			}
			
			// This alpha multiplier stays on the sprite after the method returns.
			sprite.setAlphaMult(scale * alphaMult);
			
			for (int i = 0; i < count; i++) {
				float angle = mount.getFacing() + getAngleOffset(slot, spec, i);
				Vector2f offset = mount.localToRelative(getFireOffset(slot, spec, i));
				
				// The facing plus the per-offset angle is rotated by -90 degrees, the same
				// rotation renderArcIndicator applies.
				sprite.setAngle(angle - 90f);		
				sprite.setSize(w * 0.85f, h * 1.25f * 0.85f);
				sprite.renderAtCenter(offset.x, offset.y);
				
				Color c = sprite.getColor();
				// A smaller white core is drawn over each offset and the original color is put
				// back before the next offset. Jitter of 2 applies only when scale exceeds 0.5.
				sprite.setColor(Color.white);
				sprite.setSize(w * 0.125f * 0.85f, h * 0.5f * 0.85f);
				JitterRenderer.renderWithJitter(sprite, offset.x, offset.y, scale > 0.5f ? 2f : 0f, 2);
				sprite.setColor(c);
				
				
			}
		}
	}
	
	/**
	 * 
	 * @param count			Number of offsets
	 * @param sprite		The sprite to be used
	 * @param maxSpriteLength negative means use the glow sprite's height
	 */
	public static void renderChargeEffectWithColor(int count,
					 PivotAimTracker mount,
					 WeaponSlot slot,
					 WeaponSpec spec,
					 Sprite sprite,
					 Color fromColor,
					 float chargeLevel,
					 Sprite glowSprite,
					 float maxSpriteLength,
					 float maxSpriteWidth,
					 float widthMult,
					 float alphaMult) {
		// Draws when either the charge or the width multiplier is positive, so a zero charge with
		// a positive widthMult still renders.
		if (!(chargeLevel > 0f || widthMult > 0f)) return;
		
		
		widthMult *= 2f;
		
		Color baseColor = sprite.getColor();
		Color fromToColor = Color.white;
		if (chargeLevel > 0 && fromColor != null) {
			// The current color moves from the sprite's base color toward fromColor using
			// chargeLevel * 0.8. The core then uses this mixed color in place of white.
			Color colorNow = ColorUtil.blend(baseColor, fromColor, chargeLevel * 0.8f);
			sprite.setColor(colorNow);
			fromToColor = ColorUtil.withAlpha(colorNow, colorNow.getAlpha());
		}
		
		// scale is the larger of chargeLevel and the doubled widthMult; e.g. charge 0.3 with
		// widthMult 0.25 gives 0.5.
		float scale = chargeLevel;
		if (widthMult > scale) {
			scale = widthMult;
		}

		float w = glowSprite.getHeight() * 0.8f * scale / count;
		if (maxSpriteLength >= 0f) {
			w = maxSpriteLength * scale;
		}
		// Unlike renderChargeEffect, h grows with count here, and both maximums are multiplied by
		// scale.
		float h = 1f * w * count;
		
		if (maxSpriteWidth >= 0f) {
			h = maxSpriteWidth * scale;
		}
		
		sprite.setAlphaMult(scale * alphaMult);
		
		for (int i = 0; i < count; i++) {
			float angle = mount.getFacing() + getAngleOffset(slot, spec, i);
			Vector2f offset = mount.localToRelative(getFireOffset(slot, spec, i));
			
			sprite.setAngle(angle - 90f);		
			sprite.setSize(w * 0.85f, h * 1.25f * 0.85f);
			sprite.renderAtCenter(offset.x, offset.y);
			
			
			Color c = sprite.getColor();
			sprite.setColor(fromToColor);
			sprite.setSize(w * 0.125f * 0.85f, h * 0.5f * 0.85f);
			JitterRenderer.renderWithJitter(sprite, offset.x, offset.y, scale > 0.5f ? 2f : 0f, 2);
			sprite.setColor(c);

		}
		// Restores the base color changed by the interpolation; the alpha multiplier set above is
		// not restored.
		sprite.setColor(baseColor);
	}
	
	public static void renderArcIndicator(Sprite arcSprite, WeaponSlot slot, Ship ship, float alphaMult) {
		Vector2f loc = slot.computeRelativePosition(ship);
		float midAngle = slot.computeMidArcAngle(ship);
		arcSprite.setAlphaMult(alphaMult);
		arcSprite.setAngle(midAngle - 90f);
		arcSprite.renderAtCenter(loc.x, loc.y);
	}
	
	public static Sprite createGunSprite(WeaponSlot slot, AnimatedWeaponSpec spec) {
		Sprite sprite = null;
		if (slot.isHardpoint()) {
			sprite = new Sprite(spec.getHardpointGunSpriteName());
		} else if (slot.isTurret()) {
			sprite = new Sprite(spec.getTurretGunSpriteName());
		} else if (slot.isHidden()) {
			// Hidden slots get a nameless, uncentered Sprite instead of null.
			return new Sprite();
		} else {
			throw new RuntimeException("Invalid slot type [" + slot.getSlotType() + "] for " + spec.getWeaponId() + " 武器");
		}
		
		centerSprite(sprite, slot);
		
		return sprite;
	}
	
	public static Sprite createGlowSprite(WeaponSlot slot, GlowSpec spec) {
		Sprite sprite = null;
		if (slot.isHardpoint()) {
			sprite = new Sprite(spec.getHardpointGlowSpriteName());
		} else if (slot.isTurret()) {
			sprite = new Sprite(spec.getTurretGlowSpriteName());
		} else if (slot.isHidden()) {
			// Hidden slots use the turret glow name, unlike createWeaponSprite, which uses the
			// hardpoint name for them.
			sprite = new Sprite(spec.getTurretGlowSpriteName());
		} else {
			throw new RuntimeException("Invalid slot type [" + slot.getSlotType() + "] for " + spec.getWeaponId() + " 武器");
		}
		
		sprite.setColor(spec.getGlowColor());
		sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		centerSprite(sprite, slot);
		
		return sprite;
	}
	
	public static Sprite createGlowSpriteForSpec(WeaponSlot slot, AnimatedWeaponSpec spec) {
		// Rejects specs whose animation type is neither GLOW nor GLOW_AND_FLASH before any sprite
		// is loaded.
		if (spec.getAnimationType() != AnimatedWeaponSpec.AnimationType.GLOW && spec.getAnimationType() != AnimatedWeaponSpec.AnimationType.GLOW_AND_FLASH) {
			throw new RuntimeException("Animation type not glow, trying to get glow sprite.  Weapon id: [" + spec.getWeaponId() + "]");
		}
		
		Sprite sprite = null;
		if (slot.isHardpoint()) {
			sprite = new Sprite(spec.getHardpointGlowSpriteName());
		} else if (slot.isTurret()) {
			sprite = new Sprite(spec.getTurretGlowSpriteName());
		} else if (slot.isHidden()) {
			sprite = new Sprite(spec.getTurretGlowSpriteName());
		} else {
			throw new RuntimeException("Invalid slot type [" + slot.getSlotType() + "] for " + spec.getWeaponId() + " 武器");
		}
		
		sprite.setColor(spec.getGlowColor());
		sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		centerSprite(sprite, slot);
		
		return sprite;
	}
	
	// writes a transparent rectangle into the alpha channel only
	public static void fillAlphaRect(float x, float y, float width, float height) {
		GL11.glColorMask(false, false, false, true);
		
		// x and y are the rectangle's center, so the corner is shifted back by half the width and
		// height.
		BoxRenderer.mask(
				x - width / 2f,
				y - height / 2f,
				width,
				height,
				TRANSPARENT,
				1f
				);
		
		// Re-enables all four channels, so later drawing is not left alpha-only.
		GL11.glColorMask(true, true, true, true);
	}
	
	// first pass writes the mask into the alpha channel, second pass blends against it
	public static void renderSpriteAlphaMask(float x, float y, Sprite mask) {
		GL11.glColorMask(false, false, false, true);
		// Destination alpha is multiplied by the mask's source alpha; RGB stays untouched because
		// of the mask above.
		mask.setBlendFunc(GL11.GL_ZERO, GL11.GL_SRC_ALPHA);
		mask.renderAtCenter(x, y);
		
		GL11.glColorMask(true, true, true, false);
		// The second pass reads the destination alpha left by the first, so the order matters. On
		// return, alpha writes stay disabled and the mask sprite keeps this blend pair.
		mask.setBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE_MINUS_DST_ALPHA);
		mask.renderAtCenter(x, y);
	}
}
