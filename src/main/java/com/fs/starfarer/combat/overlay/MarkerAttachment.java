/*
 * What an objective's overlay marker draws besides its icon: the objective's spotlighted emblem
 * (an ObjectiveMarker view over a SpotlightRenderer) as its glow, and an arc showing how far a
 * side has got in capturing it as its brackets.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.SpriteTexture;
import com.fs.graphics.TextureLoader;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.ArcRenderer;
import com.fs.starfarer.ui.objective.ObjectiveMarker;

public class MarkerAttachment {
	private final BattleObjective objective;
	private final ObjectiveMarker view;
	private final SpriteTexture texture;

	public MarkerAttachment(BattleObjective objective) {
		this.objective = objective;
		view = new ObjectiveMarker(objective);
		view.setBounds(48f, 48f);
		texture = TextureLoader.load("graphics/hud/line4x4.png");
	}

	public void advance(float amount) {
		view.setColor(Utils.getOwnerColor(objective.getOwner()));
	}

	/** The capture arc around (x, y), a full circle when the capture completes. */
	public void renderBrackets(float x, float y, float zoom, float alpha) {
		float progress = objective.getCaptureProgress();
		if (progress <= 0 || objective.getCapturingSide() == BattleObjective.NEUTRAL) return;
		float radius = 48f * zoom;
		ArcRenderer.drawArc(texture, x, y, 90f, 90f + 360f * Math.min(1f, progress), 4f * zoom, radius, 2f * zoom,
				Utils.getOwnerColor(objective.getCapturingSide()), 255, 255, alpha, false);
	}

	/** The spotlighted emblem, sized to the radius. */
	public void renderGlow(float x, float y, float radius, float alpha) {
		view.setBounds(radius * 2f, radius);
		view.render(x, y, alpha);
	}
}
