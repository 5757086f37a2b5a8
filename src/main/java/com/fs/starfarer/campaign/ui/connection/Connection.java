/*
 * Draws a link between two nodes as an arc between their centres. A thin base arc is always drawn.
 * While the fader has any brightness, a wider, glowing arc is drawn on top, scaled by that
 * brightness. show and hide switch the active flag and the fader's bounce, and advance moves the
 * fader.
 */
package com.fs.starfarer.campaign.ui.connection;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.renderers.ArcRenderer;

import java.awt.Color;

public class Connection {
	boolean active = false;
	Fader fader = new Fader(0f, 0.25f, 0.25f);
	ConnectionNode first;
	ConnectionNode second;
	
	private Color color;
	
	public Connection(ConnectionNode first, ConnectionNode second, Color color) {
		this.first = first;
		this.second = second;
		this.color = color;
	}
	
	public void show() {
		active = true;
		// Bouncing from a forced-out state makes the glow pulse from zero. hide turns bounce off
		// so the pulse stops.
		fader.setBounce(true, true);
		fader.forceOut();
	}
	public void hide() {
		fader.setBounce(false, true);
		active = false;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void advance(float amount) {
		fader.advance(amount);
	}

	public void render(float alphaMult) {
		float x1 = first.getCenterX();
		float y1 = first.getCenterY();
		float x2 = second.getCenterX();
		float y2 = second.getCenterY();
		
		Color c1 = first.member.getSpec().getIconColor();
		Color c2 = second.member.getSpec().getIconColor();
		
		float arcBase = 3;
		ArcRenderer.drawArc(x1, y1, x2, y2, arcBase, arcBase, color, color, alphaMult * 1f, false);
		
		float bright = fader.getBrightness();
		if (bright > 0) {
			float mult = 2f;
			// The glow widens with brightness: at 0.5 the arc is 3 + 0.5 * 2 = 4 wide.
			float arcWidth = arcBase + bright * mult;
			ArcRenderer.drawArc(x1, y1, x2, y2, arcWidth, arcWidth, color, color, alphaMult * bright, true);
		}
	}

}
