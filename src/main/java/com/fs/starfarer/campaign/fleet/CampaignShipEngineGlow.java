/*
 * Builds and draws the engine exhaust of one fleet member on the campaign map. The constructor
 * turns the hull's enabled engine slots into scaled SlotData entries sorted widest first, then
 * merges slots that sit close together into clusters. readResolve restores the texture, colors and
 * clusters after deserialization. Each frame, advance moves two faders: one follows
 * accelerate/decelerate calls and one follows how far the fleet is from its move destination.
 * render reads both faders to scale flame length and glow size, then draws every slot in
 * ship-local coordinates.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.graphics.SpriteTexture;
import com.fs.graphics.Sprite;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.ColorUtil;
import com.fs.graphics.util.Fader;
import com.fs.profiler.Profiler;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.loading.specs.EngineSlotSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class CampaignShipEngineGlow implements DoNotObfuscate {

	private MutableStat lengthMult = new MutableStat(1f);

	private final FleetMember member;
	/**
	 * Multiplies slot lengths, widths and offsets once, at construction; render does not apply it
	 * again.
	 */
	private final float scaleMult;
	

	/**
	 * Not serialized, so both the constructor and readResolve load it.
	 */
	private transient SpriteTexture glow;
	private Sprite hitGlow;
	private Color color;
	private Color contrailColor;
	

	/**
	 * Kept sorted by width, widest first, by the constructor and again by readResolve, so the
	 * widest exhausts are drawn first.
	 */
	private List<SlotData> slots = new ArrayList<SlotData>();		
	private List<SlotData> clusters = new ArrayList<SlotData>();
	/**
	 * Driven only by accelerate and decelerate; fullFader instead follows the distance to the move
	 * destination in advance.
	 */
	private Fader accelFader = new Fader(0f, 0.5f);
	private Fader fullFader = new Fader(0f, 1f);
	
	/**
	 * Serialization hook run after loading: reloads the transient texture, re-sorts slots and
	 * re-reads colors from the hull spec. It also fills in fullFader or clusters if the restored
	 * state lacks them.
	 */
	Object readResolve() {
		glow = TextureLoader.load("graphics/fx/particleline32ln.png");
		
		Collections.sort(slots, new Comparator<SlotData>() {
			public int compare(SlotData o1, SlotData o2) {
				// The signum of the difference keeps close widths apart; casting a raw float gap
				// such as 0.4 to int would yield 0 and call the slots equal.
				return (int) Math.signum(o2.width - o1.width);
			}
		});
		
		if (fullFader == null) {
			fullFader = new Fader(0f, 1f);
		}
		List<EngineSlotSpec> engines = member.getHullSpec().getEngineSlots();
		if (!engines.isEmpty()) {
			color = engines.get(0).getStyle(true).getColor();
			contrailColor = engines.get(0).getStyle(true).getContrailColor();
		} else {
			color = Color.white;
			contrailColor = Color.white;
		}
		if (clusters == null) {
			clusters = computeClusters();
		}
		return this;
	}
	
	public List<SlotData> getClusters() {
		return clusters;
	}

	/**
	 * Sorts a copy by offset.y, highest first, then walks it, adding each slot to the running
	 * cluster or closing that cluster into one averaged entry. Each slot is compared only with the
	 * cluster's last slot, so a chain of close slots can stretch far.
	 */
	public List<SlotData> computeClusters() {
		List<SlotData> sorted = new ArrayList<SlotData>(slots);
		Collections.sort(sorted, new Comparator<SlotData>() {
			public int compare(SlotData o1, SlotData o2) {
				return (int) Math.signum(o2.offset.y - o1.offset.y);
			}
		});
		
		List<SlotData> result = new ArrayList<SlotData>();
		List<SlotData> cluster = new ArrayList<SlotData>();
		for (SlotData slot : sorted) {
			if (cluster.isEmpty()) {
				cluster.add(slot);
				continue;
			}
			
			SlotData last = cluster.get(cluster.size() - 1);
			// Example: widths 10 and 8 give a limit of 18 * 0.67 = 12.06, so a y gap of 10 joins
			// and a gap of 13 splits. Fighter wings always join, yielding a single cluster.
			if (Math.abs(last.offset.y - slot.offset.y) < (slot.width + last.width) * 0.67f ||
					member.isFighterWing()) {
				cluster.add(slot);
			} else {
				result.add(getAverage(cluster));
				cluster.clear();
				cluster.add(slot);
			}
		}
		
		if (!cluster.isEmpty()) {
			result.add(getAverage(cluster));
		}
		
		return result;
	}
	
	/**
	 * Averages length, glow size and offset, weighted by width. Example: widths 10 and 30 at y 0
	 * and 20 give y = (0*10 + 20*30) / 40 = 15.
	 */
	private SlotData getAverage(List<SlotData> cluster) {
		SlotData result = new SlotData();
		result.offset = new Vector2f();
		float weightSum = 0f;
		float biggestEngine = 0;
		float bottomY = Float.MAX_VALUE;
		float topY = -Float.MAX_VALUE;
		for (SlotData s : cluster) {
			float weight = s.width;
			result.baseLength += s.baseLength * weight;
			result.glowSize += s.glowSize * weight;
			result.offset.x += s.offset.x * weight;
			result.offset.y += s.offset.y * weight;
			weightSum += weight;
			if (s.width > biggestEngine) {
				biggestEngine = s.width;
				result.angle = s.angle;
			}
			result.width += s.width;
			if (s.offset.y - s.width / 4f < bottomY) {
				bottomY = s.offset.y - s.width / 4f;
			}
			if (s.offset.y + s.width / 4f > topY) {
				topY = s.offset.y + s.width / 4f;
			}
		}
		
		result.weight = (float) Math.pow(cluster.size(), 0.5);
		result.weight = 1f;
		
		// The cluster takes the widest member's width and, from the loop, its angle.
		result.width = biggestEngine;
		
		// weightSum is positive because the constructor clamps every width to at least 1.
		result.baseLength /= weightSum;
		result.glowSize /= weightSum;
		result.offset.x /= weightSum;
		result.offset.y /= weightSum;			
		return result;
	}
	
	public CampaignShipEngineGlow(FleetMember member, float scaleMult) {
		this.member = member;
		this.scaleMult = scaleMult;
		glow = TextureLoader.load("graphics/fx/particleline32ln.png");
		hitGlow = new Sprite("graphics/fx/hit_glow.png");
		hitGlow.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
				
		List<EngineSlotSpec> engines = member.getHullSpec().getEngineSlots();
		if (!engines.isEmpty()) {
			color = engines.get(0).getStyle(true).getColor();
			contrailColor = engines.get(0).getStyle(true).getContrailColor();
			hitGlow.setColor(color);
			
			for (EngineSlotSpec slot : engines) {
				// Disabled slots never enter slots, so they are neither drawn nor clustered.
				if (slot.isDisabled()) continue;
				
				SlotData data = new SlotData();
				data.angle = slot.getAngle();
				data.baseLength = slot.getLength() * scaleMult;
				data.glowSize = slot.getLength() * scaleMult * 1f;
				// Non-fighter hulls get a glow three quarters of the slot length.
				if (member.getHullSpec().getHullSize() != ShipAPI.HullSize.FIGHTER) {
					data.glowSize *= 0.75f;
				}
				data.width = slot.getWidth() * scaleMult;
				// A minimum of 1 keeps tiny scaled engines visible and keeps cluster weights
				// nonzero.
				if (data.width < 1) data.width = 1;
	
				data.offset = new Vector2f();
				data.offset.set(slot.getPosition().getPosition());
				data.offset.scale(scaleMult);
				
				slots.add(data);
			}
			
			Collections.sort(slots, new Comparator<SlotData>() {
				public int compare(SlotData o1, SlotData o2) {
					return (int) Math.signum(o2.width - o1.width);
				}
			});
		} else {
			color = Color.white;
			contrailColor = Color.white;
		}
		// Computed after sorting, but computeClusters re-sorts its own copy by y, so the width
		// order does not matter to it.
		clusters = computeClusters();
	}
	
	public Color getColor() {
		return color;
	}
	
	public Color getContrailColor() {
		return contrailColor;
	}
	
	public List<SlotData> getSlots() {
		return slots;
	}	
	
	public void accelerate() {
		accelFader.fadeIn();
	}
	
	public void decelerate() {
		accelFader.fadeOut();
	}

	/**
	 * Stays true during the fade-in, not only once the fade-in is complete.
	 */
	public boolean isAccelerating() {
		return accelFader.isFadingIn() || accelFader.isFadedIn();
	}

	public void advance(CampaignFleetMemberView view, float amount) {		
		accelFader.advance(amount);
		
		CampaignFleet fleet = view.getFleet();
		Vector2f moveDest = fleet.getMoveDestination();
		float dist = 0;
		if (moveDest != null) {
			dist = Utils.getDistance(fleet.getLocation(), moveDest);
		} 
		// A null destination counts as distance 0, so the full-travel fader fades out when there
		// is nowhere to go.
		if (dist > 100f) {
			fullFader.fadeIn();
		} else {
			fullFader.fadeOut();
		}
		fullFader.advance(amount);
	}
	
	public void render(CampaignFleetMemberView view, float rotation, float alpha) {
		Profiler.begin("运动引擎预热");
		
		float brightness = fullFader.getBrightness();
		
		// Example: with accelFader at 0, decelBoost is 1.75 and accelBoost 0.25, giving short
		// flames and large glows; at 1 they are 1 and 1.25. fullFader then scales both between
		// half and full.
		float decelBoost = 1f + 0.75f * (1f - accelFader.getBrightness());
		float accelBoost = 1f + (accelFader.getBrightness() - 0.75f);
		
		float glowSizeMult = decelBoost * (0.5f + 0.5f * brightness);
		float baseLengthMult = accelBoost * (0.5f + 0.5f * brightness);
		
		hitGlow.setAlphaMult(alpha);
		
		GL11.glPushMatrix();
		// Rotating about the origin lets slot offsets stay in ship-local space.
		GL11.glRotatef(rotation, 0, 0, 1);
				
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// Additive blending, matching hitGlow, so overlapping exhausts brighten instead of
		// covering each other.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		glow.bind();
		
		Color color = view.getEngineColor().getCurr();
		GL11.glBegin(GL11.GL_QUADS);
		
		for (SlotData s : slots) {
			float mult = view.getEngineWidthMult().getCurr();
			// widening above 1 only applies as far as the fleet is travelling
			if (mult > 1f) {
				// Example: mult 1.5 at brightness 0.4 gives 1.2.
				mult = 1f + (mult - 1f) * brightness;
			}
			float width = s.width / 2f * mult;
			float length = s.baseLength * baseLengthMult * view.getEngineHeightMult().getCurr();
			
			float outerSize = 3f;
			
			Vector2f offset = s.offset;
			// Unit vector along the exhaust; outer lies length units along it, and left sits 3
			// units behind the offset.
			Vector2f left = Utils.rotate(new Vector2f(0f, 1f), s.angle - 90f);		
			Vector2f outer = new Vector2f(left);
			outer.scale(length);
			outer.x += offset.x;
			outer.y += offset.y;
			left.scale(-outerSize);
			left.x += offset.x;
			left.y += offset.y;

			// Each slot emits two quads: from the 3-unit stub behind the offset, and from the
			// offset out to the tip. Alpha is full at the offset and zero at both ends, and the
			// ends span half the offset's width.
			ColorUtil.glColorWithAlphaMult(color, 0f);
			GL11.glTexCoord2f(1f, 1f);
			GL11.glVertex2f(left.x, left.y + width / 2f);
			GL11.glTexCoord2f(1f, 0f);
			GL11.glVertex2f(left.x, left.y - width / 2f);

			ColorUtil.glColorWithAlphaMult(color, alpha);
			GL11.glTexCoord2f(0f, 0f);
			GL11.glVertex2f(offset.x, offset.y - width);
			GL11.glTexCoord2f(0f, 1f);
			GL11.glVertex2f(offset.x, offset.y + width);
			
			ColorUtil.glColorWithAlphaMult(color, alpha);
			GL11.glTexCoord2f(0f, 0f);
			GL11.glVertex2f(offset.x, offset.y - width);
			GL11.glTexCoord2f(0f, 1f);
			GL11.glVertex2f(offset.x, offset.y + width);

			ColorUtil.glColorWithAlphaMult(color, 0f);
			GL11.glTexCoord2f(1f, 1f);
			GL11.glVertex2f(outer.x, outer.y + width / 2f);
			GL11.glTexCoord2f(1f, 0f);
			GL11.glVertex2f(outer.x, outer.y - width / 2f);
		}
		GL11.glEnd();

		// The glow sprites are drawn after glEnd closes the quad batch, still inside the pushed
		// rotation.
		for (SlotData slot : slots) {
			hitGlow.setColor(view.getEngineGlowColor().getCurr());
			float size = slot.glowSize * glowSizeMult * view.getEngineGlowSizeMult().getCurr();
			hitGlow.setSize(size, size);
			hitGlow.renderAtCenter(slot.offset.x, slot.offset.y);
		}
		
		// Pairs with glPushMatrix so the rotation does not leak into later drawing.
		GL11.glPopMatrix();
		
		Profiler.end();
	}
	
	/**
	 * "width" is the data member that most closely represents
	 * the size of the engine exhaust; it is used as the weight
	 * when slots are averaged into clusters.
	 */
	public static class SlotData implements DoNotObfuscate {
		float angle;
		float baseLength;
		float glowSize;
		float width;
		float weight = 1f;	// for compound entries
		Vector2f offset;
	}

	public Fader getAccelFader() {
		return accelFader;
	}

	public MutableStat getLengthMult() {
		return lengthMult;
	}
}
