/*
 * Base for one entity's marker on a star-system map. It places the entity on screen, draws its
 * sprite, a mission indicator and a label, and tracks five faders: primary, brightness, selection,
 * flash and hover. Callers advance every fader through advanceFaders each frame, then render with
 * the star radius as a scale and an overall opacity. getCombinedBrightness folds the faders into
 * one value, which sets the sprite's alpha and how far the label colour moves toward white.
 * Subclasses supply getSize and may override the sprite, tooltip, label and enable hooks.
 */
package com.fs.starfarer.coreui.map;

import com.fs.graphics.Sprite;
import com.fs.graphics.font.FontLibrary;
import com.fs.graphics.font.SpriteSource;
import com.fs.graphics.util.ColorUtil;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.renderers.SpotlightRenderer;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.UIBounds;
import com.fs.starfarer.ui.impl.StandardTooltipV2;

import java.awt.Color;

public abstract class MapEntityMarker {

	/**
	 * The constructor accepts null, but getScreenX, getScreenY, getAlignment and renderLabel
	 * dereference it.
	 */
	protected final StarSystem system;
	protected SectorEntityToken entity;
	protected SpotlightRenderer renderer;
	/**
	 * Set by subclasses; when null, renderSprite and the mission indicator draw nothing, but
	 * renderSpriteAt does not check it.
	 */
	protected Sprite sprite;
	
	private Fader primaryFader = new Fader(0f, 0.05f, 0.25f);
	
	protected Fader brightnessFader = new Fader(0f, 0.05f, 0.25f);
	
	/**
	 * Filled lazily from the system on the first getAlignment or renderLabel call, and then kept.
	 */
	private Alignment alignment = null;
	
	/**
	 * Multiplies the larger of the selection and primary brightness in getCombinedBrightness.
	 */
	private float labelThreshold = 0.65f;
	private Fader hoverFader = new Fader(0f, 0.05f, 0.25f);
	private float hoverBrightness = 0.85f;
	
	/**
	 * Scales only the primary fader's share of the combined brightness.
	 */
	private float alphaMultiplier = 1f;
	
	private Fader selectionFader;
	private Fader flashFader;
	
	public MapEntityMarker(StarSystem system, SectorEntityToken entity) {
		this.system = system;
		this.entity = entity;
		
		primaryFader.setBounceDown(true);
		
		brightnessFader.fadeIn();
		// Only maps centred on the player fleet let the brightness fade in; otherwise it starts
		// fully on.
		if (system == null || !system.isCenteredOnPlayerFleet()) {
			brightnessFader.forceIn();
		}
		
		selectionFader = new Fader(0f, 0.05f, 0.25f);
		selectionFader.setBounceDown(true);
		
		flashFader = new Fader(0f, 0.05f, 0.25f);
		flashFader.setBounceDown(true);
	}
	
	/**
	 * Centred maps measure from the player fleet. For example, entity x 500, fleet x 300 and
	 * starRadius 0.1 give 20; otherwise the result is 50.
	 */
	protected float getScreenX(float starRadius) {
		if (system.isCenteredOnPlayerFleet()) {
			return (entity.getLocation().x - 
					CampaignEngine.getInstance().getPlayerFleet().getLocation().x) * starRadius;
		}
		return entity.getLocation().x * starRadius;
	}
	
	protected float getScreenY(float starRadius) {
		if (system.isCenteredOnPlayerFleet()) {
			return (entity.getLocation().y - 
					CampaignEngine.getInstance().getPlayerFleet().getLocation().y) * starRadius;
		}
		return entity.getLocation().y * starRadius;
	}
	
	public boolean isEnabled() {
		return true;
	}
	
	
	public abstract float getSize();
	
	public final void renderMissionIndicator(float starRadius, float overallOpacity) {
		if (!isEnabled()) return;
		
		// The hook runs before the mission check, even when nothing is drawn.
		prepareRender(starRadius, overallOpacity);
		
		boolean mission = entity.getMemoryWithoutUpdate().getBoolean("$missionImportant");
		
		if (!mission) {
			mission |= Misc.doesMarketHaveMissionImportantPeople(entity);
		}
		
		if (sprite != null && mission) {
			Sprite miss = StarfarerSettings.getSprite("systemMap", "mission_indicator");
			
			// The larger sprite side is clamped to 16..32; a 40x20 sprite gives a 32-pixel
			// indicator.
			float size = Math.max(sprite.getWidth(), sprite.getHeight());
			if (size < 16) size = 16;
			if (size > 32) size = 32;
			miss.setSize(size, size);
			miss.setAlphaMult(overallOpacity * 1f);
			miss.setColor(ColorPalette.MISSION_HIGHLIGHT);
			
			float screenX = getScreenX(starRadius);
			float screenY = getScreenY(starRadius);
			miss.setNormalBlend();
			// Dividing by 1.41 splits the diagonal distance into equal x and y shifts. Sprite
			// height 20 and size 20 give (10+10)/1.41, about 14.2 on each axis.
			float offset = (sprite.getHeight() / 2f + size / 2f) / 1.41f;
			miss.renderAtCenter((int)(screenX + offset), (int)(screenY + offset));
		}
	}
	
	public void prepareRender(float starRadius, float overallOpacity) {
	}

	public final void renderIfEnabled(float starRadius, float overallOpacity) {
		if (!isEnabled()) return;
		
		renderSprite(starRadius, overallOpacity);
	}
	
	/**
	 * Alpha is the overall opacity times the brightness fader times the combined brightness. The
	 * sprite is drawn additively, and normal blend is restored afterwards.
	 */
	public void renderSprite(float starRadius, float overallOpacity) {
		float brightness = getCombinedBrightness();
		if (brightness > 0 && sprite != null) {
			overallOpacity = overallOpacity * brightnessFader.getBrightness();
			float screenX = getScreenX(starRadius);
			float screenY = getScreenY(starRadius);
			
			sprite.setAdditiveBlend();
			sprite.setAlphaMult(overallOpacity * brightness);
			sprite.renderAtCenter((int)screenX, (int)screenY);
			sprite.setNormalBlend();
		}
	}
	
	/**
	 * Uses only the brightness fader, not the combined brightness, and draws with normal blend.
	 */
	protected void renderSpriteAt(float x, float y, float overallOpacity) {
		overallOpacity = overallOpacity * brightnessFader.getBrightness();
		sprite.setAlphaMult(overallOpacity);
		sprite.setNormalBlend();
		sprite.renderAtCenter(x, y);

	}
	
	public void fadeInPrimary() {
		primaryFader.fadeIn();
	}

	public SectorEntityToken getEntity() {
		return entity;
	}
	
	public void advanceFaders(float amount) {
		primaryFader.advance(amount);
		brightnessFader.advance(amount);
		selectionFader.advance(amount);
		flashFader.advance(amount);
		hoverFader.advance(amount);
	}

	public Fader getPrimaryFader() {
		return primaryFader;
	}

	public Fader getBrightnessFader() {
		return brightnessFader;
	}

	public boolean isLabelVisible() {
		return false;
	}
	
	public float getLabelScale() {
		return 2;
	}

	public Alignment getAlignment() {
		if (alignment == null) {
			alignment = system.getLabelAlignment(this);
		}
		return alignment;
	}

	public void renderLabel(SpriteSource font, float x, float y, float size, float zoomLevel) {
		// Skip labels that fall outside the visible viewport
		if (system.getViewport() != null) {
			UIBounds bounds = system.getViewport().getPosition();
			// The label position is relative to the system centre, so the centre is added before
			// the viewport test. The margins are the font size plus the marker size.
			float checkX = x + system.getPosition().getCenterX();
			float checkY = y + system.getPosition().getCenterY();
			float sx = font.getWidth() + size;
			float sy = font.getHeight() + size;
			if (!bounds.containsLocation(checkX, checkY, sx, sx, sy, sy)) return;
		}
		
		if (alignment == null) {
			alignment = system.getLabelAlignment(this);
		}
		
		String word = null;
		// When zoom is above getLabelScale, the 10 font file is chosen, otherwise the 14 one. The
		// font is reloaded only when the path differs.
		if (zoomLevel > getLabelScale()) {
			word = "graphics/fonts/victor10.fnt";
		} else {
			word = "graphics/fonts/victor14.fnt";
		}
		if (word != null && 
				!word.equals(font.getFont().getPath())) {
			font.setFont(FontLibrary.getFont(word));
		}
		// The font's colour is restored at the end, so the blend toward white does not carry over
		// to later text.
		Color oldColor = font.getColor();
		Color color = oldColor;
		float brightness = getCombinedBrightness();
		if (brightness > 0) {
			color = ColorUtil.blend(oldColor, Color.white, brightness);
			font.setColor(color);
		}
		
		// Each half-size offset keeps the text clear of the marker. An alignment not listed draws
		// no label.
		if (alignment == Alignment.RMID) {
			font.renderAnchorLeft(x + size / 2f, y + 1f);
		} else if (alignment == Alignment.BMID) {
			font.renderAnchorTop(x, y - size / 2f);
		} else if (alignment == Alignment.TMID) {
			font.renderAnchorBottom(x, y + size / 2f);
		} else if (alignment == Alignment.LMID) {
			font.renderAnchorRight(x - size / 2f, y + 1f);
		} else if (alignment == Alignment.TL) {
			font.renderAnchorRight(x - size / 2f, y + 1f + size / 2f);
		} else if (alignment == Alignment.BL) {
			font.renderAnchorRight(x - size / 2f, y + 1f - size / 2f);
		} else if (alignment == Alignment.TR) {
			font.renderAnchorRight(x + size / 2f, y + 1f + size / 2f);
		} else if (alignment == Alignment.BR) {
			font.renderAnchorRight(x + size / 2f, y + 1f - size / 2f);
		}
		
		font.setColor(oldColor);
	}
	
	public static boolean isPrimaryMarketEntity(SectorEntityToken entity) {
		// True only when the market exists, is not condition-only, and names this exact object as
		// its primary entity.
		if (entity.getMarket() != null && 
		    !entity.getMarket().isPlanetConditionMarketOnly() &&
		    entity.getMarket().getPrimaryEntity() == entity) {
			return true;
		}
		return false;
	}
	
	public boolean hasTooltip() {
		return false;
	}

	public boolean isDraggable() {
		return false;
	}
	
	public void appendTooltip(TooltipMakerAPI tooltip, boolean expanded) {
	}

	public StandardTooltipV2 createTooltip() {
		return null;
	}

	public boolean isSelected() {
		return false;
	}

	public float getPreferredWidth() {
		return 300f;
	}

	public float getLabelThreshold() {
		return labelThreshold;
	}

	public void setLabelThreshold(float labelThreshold) {
		this.labelThreshold = labelThreshold;
	}

	public float getHoverBrightness() {
		return hoverBrightness;
	}

	public void setHoverBrightness(float hoverBrightness) {
		this.hoverBrightness = hoverBrightness;
	}
	
	public void fadeInHover() {
		hoverFader.fadeIn();
	}
	
	public boolean isHoverVisible() {
		// Stays true while fading in, before the fader is fully in.
		return hoverFader.isFadedIn() || hoverFader.isFadingIn();
	}
	
	public void fadeOutHover() {
		hoverFader.fadeOut();
	}

	public float getAlphaMultiplier() {
		return alphaMultiplier;
	}

	public void setAlphaMultiplier(float alphaMultiplier) {
		this.alphaMultiplier = alphaMultiplier;
	}

	/**
	 * Example: selection 0, primary 1, multiplier 1 gives 0.65; hover 1 gives 0.85; the larger is
	 * 0.85. With flash 0 the result is 0.425, and with flash 1 it is 0.925.
	 */
	public float getCombinedBrightness() {
		float a = Math.max(selectionFader.getBrightness(), primaryFader != null ? primaryFader.getBrightness() * alphaMultiplier : 0);
		a *= labelThreshold;
		
		float b = hoverFader.getBrightness();
		
		b *= hoverBrightness;
		
		float brightness = a;
		if (b > brightness) brightness = b;
		
		float f = 0.5f;
		brightness = brightness * f + flashFader.getBrightness() * (1f - f);
		
		return brightness;
	}

	public Fader getFlashFader() {
		return flashFader;
	}

	public Fader getHoverFader() {
		return hoverFader;
	}

	public Fader getSelectionFader() {
		return selectionFader;
	}
}
