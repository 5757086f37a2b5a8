/*
 * The marker of any entity of a location other than a jump point: a planet or star as a circle
 * icon sized by its radius, a fleet as a small icon in its faction's colour, anything else (a
 * station) as a station icon. Drawn at the brightness fader's alpha, with the additive highlight
 * of MapEntityMarker on top; its tooltip is the entity's name.
 */
package com.fs.starfarer.coreui.map;

import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.settings.StarfarerSettings;

public class EntityMarker extends MapEntityMarker {

	public EntityMarker(StarSystem system, SectorEntityToken entity) {
		super(system, entity);
		if (entity instanceof PlanetAPI) {
			sprite = StarfarerSettings.getSprite("systemMap", "icon_planet");
		} else if (entity instanceof CampaignFleetAPI) {
			sprite = StarfarerSettings.getSprite("systemMap", "icon_fleet");
			if (entity.getFaction() != null) sprite.setColor(entity.getFaction().getColor());
		} else {
			sprite = StarfarerSettings.getSprite("systemMap", "icon_station");
		}
	}

	/** Half the drawn size: a planet's radius at the map's zoom, at least 6 pixels; 6 for others. */
	@Override
	public float getSize() {
		if (entity instanceof PlanetAPI) {
			return Math.max(6f, entity.getRadius() * system.getZoom());
		}
		return 6f;
	}

	@Override
	public void prepareRender(float systemZoom, float systemAlphaMult) {
		float size = getSize() * 2f;
		sprite.setSize(size, size);
		renderSpriteAt((int) getScreenX(systemZoom), (int) getScreenY(systemZoom), systemAlphaMult);
	}

	@Override
	public boolean hasTooltip() {
		return true;
	}

	@Override
	public void appendTooltip(TooltipMakerAPI tooltip, boolean expanded) {
		tooltip.addPara(entity.getName(), ColorPalette.HIGHLIGHT, 0f);
	}
}
