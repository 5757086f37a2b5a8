/*
 * Nebula clouds on the battle map, drawn as soft patches under the ships.
 */
package com.fs.starfarer.combat;

import com.fs.graphics.Sprite;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class CloudSystem {
	private static class Cloud {
		Vector2f loc;
		float radius;
	}

	private List<Cloud> clouds = new ArrayList<Cloud>();
	private Sprite sprite;
	private String spriteName;

	public CloudSystem(String spriteName) {
		this.spriteName = spriteName;
	}

	public void spawnCloud(Vector2f loc, float radius) {
		Cloud c = new Cloud();
		// Copies loc, so that later changes to the caller's vector do not move the cloud.
		c.loc = new Vector2f(loc);
		c.radius = radius;
		clouds.add(c);
	}

	/** Whether the point lies inside a cloud. */
	public boolean isInCloud(Vector2f point) {
		for (Cloud c : clouds) {
			// The test is strict, so a point exactly on the rim counts as outside; with no clouds
			// the method returns false.
			if (Utils.getDistance(c.loc, point) < c.radius) return true;
		}
		return false;
	}

	public int getNumClouds() {
		return clouds.size();
	}

	public void render(float alphaMult) {
		if (clouds.isEmpty()) return;
		// The sprite is loaded on the first render that has clouds; with a null name nothing is
		// drawn.
		if (sprite == null && spriteName != null) sprite = new Sprite(spriteName);
		if (sprite == null) return;
		sprite.setColor(new Color(150, 120, 200, 200));
		// The GL_ONE destination factor adds the cloud colour onto what lies beneath.
		sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		for (Cloud c : clouds) {
			sprite.setSize(c.radius * 2f, c.radius * 2f);
			// With the size set to the diameter and the centre set to the radius, a cloud of
			// radius 100 draws as a 200 by 200 square centred on loc.
			sprite.setCenter(c.radius, c.radius);
			sprite.setAlphaMult(alphaMult);
			sprite.renderAtCenter(c.loc.x, c.loc.y);
		}
	}
}
