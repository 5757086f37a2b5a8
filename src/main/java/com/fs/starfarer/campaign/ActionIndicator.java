/*
 * Draws a campaign ping: an indicator around a sector entity that grows and fades over the ping
 * spec's duration. The fader climbs from 0 to 1 as advance is called, and render turns its
 * brightness into a radius, an opacity and a width. canCleanUp reports true once that fade has
 * finished. The spec comes from SpecStore by ping type, or from a custom spec.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.campaign.util.MapIndicator;
import com.fs.starfarer.loading.SpecStore;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class ActionIndicator implements DoNotObfuscate
{
	private transient MapIndicator indicator;
	
	private transient CampaignPingSpec spec;
	private CampaignPingSpec custom;
	
	private SectorEntityToken entity;
	private Fader fader;
	private java.lang.String pingType;
	private Color colorOverride;
	
	public ActionIndicator(SectorEntityToken entity, CampaignPingSpec custom) {
		super();
		
		this.entity = entity;
		this.custom = custom;
		readResolve();
		
		fader = new Fader(0, spec.getDuration(), 0, false, false);
		fader.fadeIn();
	}
	
	public ActionIndicator(SectorEntityToken entity, java.lang.String pingType, Color colorOverride) {
		super();
		
		this.entity = entity;
		this.pingType = pingType;
		this.colorOverride = colorOverride;
		
		readResolve();
		fader = new Fader(0, spec.getDuration(), 0, false, false);
		fader.fadeIn();
	}
	
	/**
	 * Serialization hook that rebuilds the transient indicator and spec after loading; the
	 * constructors call it too, so both paths set them the same way, and pingType takes precedence
	 * over custom.
	 */
	protected Object readResolve()
	{
		indicator = new MapIndicator(entity);
		
		if (pingType != null)
		{
			spec = SpecStore.getSpec(CampaignPingSpec.class, pingType);
		}
		else
		{
			spec = custom;
		}
		
		return this;
	}
	
	public boolean canCleanUp()
	{
		return fader.isFadedIn();
	}

	public void render(ViewportAPI viewport)
	{
		if (!entity.isInCurrentLocation()) return;
		
		float alpha = viewport.getAlphaMult() * spec.getAlphaMult();
		
		
		float param = fader.getBrightness();
		boolean invert = spec.isInvert();
		if (invert) param = 1f - param;
		
		// A normal ping grows fast and then slows (square root), while an inverted one starts slow
		// (square): param 0.25 gives 0.5 or 0.0625.
		float f;
		if (invert) f = param * param;
		else f = (float) Math.sqrt(param);
		
		// The radius starts at the larger of minRange and the entity radius, or at the entity
		// radius alone when minRange is not positive, then grows by range*f: radius 50, range 200
		// and f 0.5 give 150.
		float r = Math.max(spec.getMinRange(), entity.getRadius());
		if (spec.getMinRange() <= 0) r = entity.getRadius();
		r += spec.getRange() * f;
		
		if (!viewport.isNearViewport(entity.getLocation(), r + 100)) return;
		
		float fadeIn = spec.getInFraction();
		if (invert) fadeIn = 0.5f;
		
		// b rises from 0 to 1 across the fade-in fraction and falls back to 0 at param 1: with a
		// fraction of 0.2, param 0.1 and param 0.6 both give 0.5.
		float b = 1f;
		if (param < fadeIn)
		{
			b = param / fadeIn;
		}
		else
		{
			b = 1f - (param - fadeIn) / (1f - fadeIn);
			if (b < 0) b = 0;
		}
		
		float mult = alpha * b;
		if (mult <= 0) return;
		
		Vector2f loc = entity.getLocation();
		
		indicator.setRadiusOverride(r);
		// Colour precedence: the explicit override first, then the faction colours if the spec
		// asks for them, then the spec's own colour.
		if (colorOverride != null)
			indicator.setStyle(colorOverride, null, 0);
		else
		{
			if (spec.isUseFactionColor())
			{
				indicator.setStyle(
						entity.getFaction().getColor(),
						entity.getFaction().getSecondaryUIColor(), 
						entity.getFaction().getSecondarySegments());
			}
			else {
				indicator.setStyle(spec.getColor(), null, 0);
			}
		}
				
		
		indicator.setFlat(true);
		// Width shrinks with b but never below 10% of the spec width: b 0.5 gives 0.6 of it, and b
		// 0.9 or more gives the full width.
		indicator.setSizeFactor(spec.getWidth() * Math.min(0.10f + b, 1f));
		indicator.setHighlighted(true);
		indicator.getPulseFader().forceIn();
		
		indicator.render(loc.x, loc.y, mult);

	}
	
	public void advance(float amount) {
		fader.advance(amount);
	}
	
	
	
}
