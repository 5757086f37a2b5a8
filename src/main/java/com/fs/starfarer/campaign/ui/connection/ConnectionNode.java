/*
 * A star system on the hyperspace map: a dot in its star's colour (its name is in its tooltip and
 * on the jump point beside it), the end of any Connection drawn to it.
 */
package com.fs.starfarer.campaign.ui.connection;

import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.renderers.BoxRenderer;
import com.fs.starfarer.ui.UIComponent;

import java.awt.Color;

public class ConnectionNode extends UIComponent {
	public static final float SIZE = 16f;

	final StarSystemAPI system;
	/** The system's star; null for a system without one. */
	final PlanetAPI member;

	public ConnectionNode(StarSystemAPI system) {
		this.system = system;
		this.member = system.getStar();
		setSize(SIZE, SIZE);
	}

	public StarSystemAPI getSystem() {
		return system;
	}

	public float getCenterX() {
		return getPosition().getCenterX();
	}

	public float getCenterY() {
		return getPosition().getCenterY();
	}

	@Override
	protected void renderImpl(float alphaMult) {
		Color color = member != null ? member.getSpec().getIconColor() : ColorPalette.NEUTRAL;
		BoxRenderer.fill(getPosition().getX(), getPosition().getY(), SIZE, SIZE, color, alphaMult * (isMouseOver() ? 1f : 0.8f));
	}
}
