/*
 * Animates per-barrel recoil on a multi-barrel weapon sprite. The constructor counts barrels,
 * derives a recovery rate from the weapon's fire timing, ranks barrels by the y of their fire
 * offsets and splits the sprite width into one strip per barrel. fireBarrel, kick, lockRecoil,
 * recover and settle then move each barrel's offset, and renderBarrels draws each strip shifted by
 * its offset.
 */
package com.fs.starfarer.combat.entities.ship.trackers;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.combat.entities.ship.effects.WeaponSpriteUtil;
import com.fs.starfarer.loading.specs.AnimatedWeaponSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.loading.specs.WeaponSpec;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class MultiBarrelRecoilTracker {

	private float[] barrelOffsets;	
	private float[] barrelFractions;
	private int barrelCount;
	private float recoveryRate;
	
	private boolean linkedMode = false;
	
	private boolean locked = false;
	private boolean kicked = false;
	
	private boolean suspendRecoil = false;
	
	private float baseCenterY;
	private float visualRecoil;
	private Sprite sprite;
	
	private AnimatedWeaponSpec weaponSpec;
	private WeaponSlot weaponData;
	
	
	public MultiBarrelRecoilTracker(WeaponSlot weaponData, AnimatedWeaponSpec weaponSpec) {
		this.weaponSpec = weaponSpec;
		this.weaponData = weaponData;
		
		this.barrelCount = WeaponSpriteUtil.getFireOffsetCount(weaponData, weaponSpec);
		this.linkedMode = weaponSpec.getMode() == AnimatedWeaponSpec.BarrelMode.LINKED;

		suspendRecoil = weaponSpec.hasHint(WeaponSpec.RenderHint.SUSPEND_RECOIL);

		
		float refireRate = weaponSpec.getRefireDelay();
		if (weaponSpec.getBurstSize() > 1) {
			refireRate = weaponSpec.getBurstDelay();
		}
		// Burst weapons use the burst delay instead of the refire delay. An offset falls from
		// visualRecoil to zero in 80% of that interval, stretched by barrel count unless the
		// barrels are linked: refire 0.5 with 4 unlinked barrels gives 1.6 s, so visualRecoil 4
		// recovers at 2.5 per second.
		float omegaRate = refireRate * 0.8f;
		if (!linkedMode) {
			omegaRate *= barrelCount;
		}
		
		this.visualRecoil = weaponSpec.getVisualRecoil();
		float recoilAmount = visualRecoil; 
		this.recoveryRate = recoilAmount / omegaRate;

		
		barrelOffsets = new float[barrelCount];
		barrelFractions = new float[barrelCount];
		barrelOrder = new int[barrelCount];
		
		sprite = WeaponSpriteUtil.createUnderSprite(weaponData, weaponSpec);
		baseCenterY = sprite.getCenterY();
		float spriteWidth = sprite.getWidth();
		
		// Order the barrels by the y coordinate of their fire offsets.
		
		List<BarrelState> offsets = new ArrayList<BarrelState>();
		for (int i = 0; i < barrelCount; i++) {
			barrelOffsets[i] = 0f;
			BarrelState data = new BarrelState();
			data.y = WeaponSpriteUtil.getFireOffset(weaponData, weaponSpec, i).y;
			data.order = i;
			offsets.add(data);
		}
		
		Collections.sort(offsets, new Comparator<BarrelState>() {

			@Override
			public int compare(BarrelState o1, BarrelState o2) {
				// signum keeps small float differences from truncating to 0 in the int result.
				return (int) Math.signum(o1.y - o2.y);
			}
		});
		
		int order = 0;
		// barrelOrder maps an original barrel index to its rank by y, lowest first.
		for (BarrelState data : offsets) {
			barrelOrder[data.order] = order;
			order++;
		}
		
		
		// Each strip ends halfway between two neighbouring sorted offsets, moved from centre to
		// edge and scaled to a fraction of width: width 20 with y values -5 and 5 gives (5 + 15) /
		// 2 / 20 = 0.5. The last strip always ends at 1.
		for (int i = 0; i < barrelCount - 1; i++) {
			barrelFractions[i] = offsets.get(i).y + (spriteWidth/2f) + offsets.get(i+1).y + (spriteWidth/2f); 
			barrelFractions[i] = barrelFractions[i] / 2f;
			barrelFractions[i] = barrelFractions[i] / spriteWidth;
		}
		barrelFractions[barrelCount-1] = 1f;
		
		
	}

	/**
	 * Pushes every barrel past full recoil to 1.2 times visualRecoil. Until recover brings all of
	 * them down to 0.8 times, recover ignores the lock and the zero floor; with visualRecoil 5
	 * that is 6 falling to 4.
	 */
	public void kick() {
		for (int i = 0; i < barrelCount; i++) {
			barrelOffsets[i] = visualRecoil * 1.2f;
		}
		kicked = true;
	}
	
	public void recover(float dt) {
		if (kicked) {
			float target = visualRecoil * 0.8f;
			boolean allSettled = true;
			for (int i = 0; i < barrelCount; i++) {
				barrelOffsets[i] -= dt * recoveryRate;
				if (barrelOffsets[i] < target) {
					barrelOffsets[i] = target;
				} else {
					allSettled = false;
				}
			}
			
			// kicked clears only once every barrel has reached the 0.8 floor in this call.
			kicked = !allSettled;
			return;
		}
		
		// While locked, offsets stay where lockRecoil or a finished kick left them.
		if (locked) return;
		
		for (int i = 0; i < barrelCount; i++) {
			barrelOffsets[i] -= dt * recoveryRate;
			if (barrelOffsets[i] < 0) {
				barrelOffsets[i] = 0;
			}
		}
	}
	
	public void settle(float dt) {
		if (locked) return;
		
		for (int i = 0; i < barrelCount; i++) {
			// Raises offsets toward full visualRecoil without going past it; barrels already at or
			// above it are left alone.
			if (barrelOffsets[i] >= visualRecoil) continue;
			
			barrelOffsets[i] += dt * recoveryRate;
			if (barrelOffsets[i] > visualRecoil) {
				barrelOffsets[i] = visualRecoil;
			}
		}
		
	}
	
	public void lockRecoil() {
		for (int i = 0; i < barrelCount; i++) {
			barrelOffsets[i] = visualRecoil * 0.8f;
		}
		locked = true;
	}
	
	public void unlockRecoil() {
		locked = false;
	}
	
	public boolean isLocked() {
		return locked;
	}
	
	public void fireBarrel(int barrel) {
		// The barrel index is converted to its y rank before its offset is set.
		int bar = barrelOrder[barrel];
		barrelOffsets[bar] = visualRecoil;
	}

	public void setColor(Color color) {
		sprite.setColor(color);
	}
	
	public Sprite getSprite() {
		return sprite;
	}
	
	
	private int[] barrelOrder;
	public void renderBarrels(float facing, Vector2f sloc, float alphaMult) {
		sprite.setAngle(facing - 90f);
		
		float prevFraction = 0f;
		
		// Strip i covers width fractions from the previous boundary to barrelFractions[i] at full
		// height and is shifted by the offset stored at rank barrelCount-1-i; suspendRecoil leaves
		// the centre unshifted.
		for (int i = 0; i < barrelCount; i++) {
			sprite.setAlphaMult(alphaMult);
			if (!suspendRecoil) {
				sprite.setCenterY(baseCenterY + barrelOffsets[barrelCount-i - 1]);
			}
			sprite.renderRegionAtCenter(sloc.x, sloc.y, prevFraction, 0f, barrelFractions[i] - prevFraction, 1f);
			prevFraction = barrelFractions[i];
		}
		
	}
	
	/**
	 * Draws the same strips on a sprite the caller supplies, still using this tracker's
	 * baseCenterY.
	 */
	public void renderBarrels(SpriteAPI sprite, float facing, Vector2f sloc, float alphaMult) {
		sprite.setAngle(facing - 90f);
		
		float prevFraction = 0f;
		for (int i = 0; i < barrelCount; i++) {
			sprite.setAlphaMult(alphaMult);
			if (!suspendRecoil) {
				sprite.setCenterY(baseCenterY + barrelOffsets[barrelCount-i - 1]);
			}
			sprite.renderRegionAtCenter(sloc.x, sloc.y, prevFraction, 0f, barrelFractions[i] - prevFraction, 1f);
			prevFraction = barrelFractions[i];
		}
	}
	
	private static class BarrelState {
		public float y;
		public int order;
	}
}
