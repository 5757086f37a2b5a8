/*
 * Drives how one campaign entity appears on the player's sensors, advanced each tick and drawn at
 * the entity's location. advance reads the entity's visibility to the player fleet and uses it to
 * fade the sensor and contact faders, recolour the indicator circle, raise a single discovery
 * message with XP, and throttle noticed, lost-sight and new-contact pings. At bare sensor-contact
 * level it adds fading question-mark indicators around the entity, and render draws them. The
 * indicator list is created on demand and set back to null once it empties, and isEmpty reports
 * that state.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.ColorUtil;
import com.fs.graphics.util.Fader;
import com.fs.profiler.Profiler;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken.VisibilityLevel;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.impl.campaign.procgen.SalvageEntityGenDataSpec;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.renderers.BoxRenderer;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class SensorContactIndicatorManager implements DoNotObfuscate {

	/**
	 * One fading question mark placed at a random offset from the entity's centre. It reads the
	 * outer manager's entity and list.
	 */
	public class SensorContactIndicator implements DoNotObfuscate {
		private Fader fader;
		private Vector2f offset = new Vector2f();
		public SensorContactIndicator() {
			super();
			float size = entity.getRadius();
			// Offsets fall within ±radius/2 on each axis.
			offset.x = (float) Math.random() * size - size * 0.5f;
			offset.y = (float) Math.random() * size - size * 0.5f;
			
			float inFactor = 1f;
			// Peak brightness lies in [0.5, 1.5). It is halved when the list exists but is empty,
			// which is the case for the first indicator, because it is built before it is added.
			float maxBrightness = (float) Math.random() * inFactor + 0.5f;
			if (sensorInds != null && sensorInds.isEmpty()) maxBrightness *= 0.5f;

			fader = new Fader(0f, maxBrightness, maxBrightness, false, true);
			fader.fadeIn();
		}
		
		public void advance(float amount) {
			fader.advance(amount);
		}
		public void render(float alphaMult) {
			float r = entity.getRadius() * 0.5f;
			float size = 35;
			// Dividing by 0.75 and clamping means any fader brightness of 0.75 or more draws at
			// full alpha.
			float brightness = fader.getBrightness() / 0.75f;
			if (brightness > 1) brightness = 1;
			
			questionMark.setSize(size, size);
			questionMark.setAlphaMult(alphaMult * brightness);
			questionMark.renderAtCenter(offset.x, offset.y);
		}
		/**
		 * Once an indicator has faded out, the manager's advance removes it.
		 */
		public boolean isDone() {
			return fader.isFadedOut();
		}
	}
	
	/**
	 * Loaded on the first render and tinted with the player faction's colour.
	 */
	private transient Sprite questionMark = null;
	private List<SensorContactIndicator> sensorInds = null;
	/**
	 * Cooldowns, in the same units as amount, for the noticed and lost-sight pings. A ping fires
	 * only once its counter passes 1000, and setting a counter to 1000 lets the matching ping fire
	 * on the next check.
	 */
	private float sinceLastNoticedPing = 0f;
	private float sinceLastLostSightPing = 0f;
	private BaseCampaignEntity entity = null;
	public SensorContactIndicatorManager(BaseCampaignEntity entity) {
		super();
		this.entity = entity;
	}

	public void advance(float amount) {
		Profiler.start("传感器指示物");
		sinceLastNoticedPing += amount;
		sinceLastLostSightPing += amount;
		if (sensorInds != null) {
			Iterator<SensorContactIndicator> indsIter = sensorInds.iterator();
			while (indsIter.hasNext()) {
				SensorContactIndicator sensorContactIndicator = (SensorContactIndicator) indsIter.next();
				sensorContactIndicator.advance(amount);
				if (sensorContactIndicator.isDone()) {
					indsIter.remove();
				}
			}
			// Going back to null keeps isEmpty true and lets a later first indicator spawn dimmed.
			if (sensorInds.isEmpty()) {
				sensorInds = null;
			}
		}
		
		if (entity.isPlayerFleet()) {
			entity.getSensorFader().forceIn();
			entity.getSensorContactFader().forceIn();
		
		} else if (entity.isVisibleToPlayerFleet()) {
			
			VisibilityLevel level = entity.getVisibilityLevelToPlayerFleet();
			
			// Runs at most once per entity, because clearing discoverable stops the condition from
			// matching again. XP comes from the entity's own value, or else from the salvage spec
			// for its custom type.
			if (entity.isDiscoverable() && 
					level == VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS) {
				entity.setDiscoverable(null);
				entity.setSensorProfile(null);
				CommMessageAPI alert = Global.getFactory().createMessage();
				alert.setSubject("发现: " + entity.getName());
				alert.setAddToIntelTab(false);
				alert.setSound("ui_discovered_entity");
				alert.setSmallIcon(Global.getSettings().getSpriteName("intel_categories", "star_systems"));
				Global.getSector().getCampaignUI().addMessage(alert);
				float xpForDiscovery = 0f;
				if (entity.hasDiscoveryXP()) {
					xpForDiscovery = entity.getDiscoveryXP();
				} else if (entity.getCustomEntityType() != null) {
					SalvageEntityGenDataSpec spec = (SalvageEntityGenDataSpec) Global.getSettings().getSpec(SalvageEntityGenDataSpec.class, entity.getCustomEntityType(), true);
					if (spec != null) {
						xpForDiscovery = spec.getXpDiscover();					
					}
				}
				if (xpForDiscovery > 0) {
					Global.getSector().getPlayerPerson().getStats().addXP((long) xpForDiscovery);
				}
			}
			
			// At composition level the contact fader shows and all question marks start fading
			// out.
			if (level == VisibilityLevel.COMPOSITION_DETAILS || level == VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS) {
				
				entity.getSensorContactFader().fadeIn();
				if (sensorInds != null) {
					Iterator<SensorContactIndicator> indsIter = sensorInds.iterator();
					while (indsIter.hasNext()) {
						SensorContactIndicator ind = (SensorContactIndicator) indsIter.next();
						ind.fader.fadeOut();
					}
				}
				
				if (entity.getIndicator().getColor().getAlpha() > 0 && 
						entity.isRenderCircleIndicator()) {
					// Full faction details use the faction's colours; composition alone gives a
					// grey ring with 8 segments.
					if (level == VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS) {
						entity.getIndicator().setStyle(
								entity.getFaction().getSpec().getBaseUIColor(), 
								entity.getFaction().getSpec().getSecondaryUIColor(), 
								entity.getFaction().getSpec().getSecondarySegments());
					} else {
						Faction faction = CampaignEngine.getInstance().getFaction(
								"neutral");
						Color base = faction.getSpec().getBaseUIColor();
						Color test = new Color(125, 125, 125, 255);
						Color oferColor = BoxRenderer.DEFAULT_COLOR;
						oferColor = ColorUtil.blend(test, oferColor, 1f);
						entity.getIndicator().setStyle(test, oferColor, 8);
					}
				}

				if (entity instanceof CampaignFleet) {
					if (CampaignEngine.getInstance().getPlayerFleet().getVisibilityLevelTo(entity) != VisibilityLevel.NONE) {
						// Noticed and lost-sight pings alternate. Firing one resets its own
						// counter and arms the other, so each fires once per change between seeing
						// and not seeing the player, and repeats only after 1000 units in the same
						// state.
						if (sinceLastNoticedPing > 1000) {
							Global.getSector().addPing(entity, 
									"noticed_player", 
									entity.getIndicator().getColor());
							sinceLastNoticedPing = 0f;
							sinceLastLostSightPing = 1000f;
						}
						
					} else {
						sinceLastNoticedPing = 1000f;
						if (sinceLastLostSightPing > 1000) {
							Global.getSector().addPing(entity, 
									"lost_sight_of_player", 
									entity.getIndicator().getColor());
							sinceLastLostSightPing = 0f;
						}
					}
				}
			} else {
				sinceLastNoticedPing = 1000f;
				entity.getSensorContactFader().fadeOut();
			}
			if (level == VisibilityLevel.SENSOR_CONTACT) {
				if (sensorInds == null) {
					sensorInds = new LinkedList<SensorContactIndicator>();
				}
				// Indicator target count is sensor profile/10 plus radius/20, clamped to [2, 10].
				// For example, profile 45 and radius 30 give 4 + 1 = 5. At most one is added per
				// advance.
				int numInds = (int)(entity.getSensorProfile() / 10f) + (int)(entity.getRadius() / 20f);
				if (numInds < 2) numInds = 2;
				if (numInds > 10) numInds = 10;
				if (sensorInds.size() < numInds) {
					sensorInds.add(new SensorContactIndicator());
				}
				
				Faction faction = CampaignEngine.getInstance().getFaction("neutral");
				entity.getIndicator().setStyle(faction.getSpec().getBaseUIColor(),
						faction.getSecondaryUIColor(), faction.getSecondarySegments());
			}
			
			// Checked before fadeIn below, so the new-contact ping fires while the sensor fader is
			// still fully out, when the contact first shows up.
			if (entity.getSensorFader().isFadedOut() && entity.isInCurrentLocation() &&
					level == VisibilityLevel.SENSOR_CONTACT) {
				Color color = CampaignEngine.getInstance().getPlayerFaction().getBaseUIColor();
				color = ColorUtil.withAlpha(color, 70);
				Global.getSector().addPing(entity, 
							"new_sensor_contact", 
							color);
			}
			

			entity.getSensorFader().fadeIn();
		} else {
			
			sinceLastNoticedPing = 1000f;
			// Checked before fadeOut, so the lost-sight sound plays while the fader is still fully
			// in, when the entity first drops from view.
			if (entity.getSensorFader().isFadedIn() && entity.isInCurrentLocation()) {
				SoundPlayer.playSoundById("lost_sight_of_by_player",
								   1f, 1f, entity.getLocation(), 
								   entity.getVelocity());
			}
			entity.getSensorFader().fadeOut();
		}
		Profiler.stop();
	}

	public void render(float alphaMult) {
		if (!entity.isPlayerFleet()) {
			if (questionMark == null) {
				questionMark = StarfarerSettings.getSprite("misc", "question_mark");
				Color color = CampaignEngine.getInstance().getFaction(
						"player").getColor();
				questionMark.setColor(color);
			}
			// Indicator offsets are relative to the entity, so drawing happens in a frame
			// translated to its location.
			GL11.glPushMatrix();
			Vector2f loc = entity.getLocation();
			GL11.glTranslatef(loc.x, loc.y, 0);
			
			if (sensorInds != null) {
				for (SensorContactIndicator ind : sensorInds) {
					ind.render(alphaMult);
				}
			}
			
			GL11.glPopMatrix();
		}
	}

	public boolean isEmpty() {
		if (sensorInds == null) return true;
		return false;
	}
	
}
