/*
 * A band of asteroids across the battle map: centred on a point, running along an angle for its
 * width and a fifth of that across, with a count of asteroids whose sizes lie in a range. spawn
 * puts them into the battle, drifting slowly along the band; the ones that would lie outside the
 * map are left out.
 */
package com.fs.starfarer.combat.terrain;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.map.BattleMap;
import com.fs.starfarer.settings.StarfarerSettings;

import org.lwjgl.util.vector.Vector2f;

public class AsteroidField {
	private float x, y, angle, width;
	private float minSize = 20f, maxSize = 70f;
	private int count = 0;

	public void setArea(float x, float y, float angle, float width) {
		this.x = x;
		this.y = y;
		this.angle = angle;
		this.width = width;
	}

	public void setSizeRange(float minSize, float maxSize) {
		this.minSize = minSize;
		this.maxSize = maxSize;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void spawn(BattleMap map) {
		String sprite = StarfarerSettings.getSpriteName("terrain", "asteroid");
		float rad = (float) Math.toRadians(angle);
		float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
		for (int i = 0; i < count; i++) {
			float along = ((float) Math.random() - 0.5f) * width;
			float across = ((float) Math.random() - 0.5f) * width / 5f;
			Vector2f loc = new Vector2f(x + along * cos - across * sin, y + along * sin + across * cos);
			if (!map.isLocationInside(loc)) continue;
			float size = minSize + (float) Math.random() * (maxSize - minSize);
			float speed = (float) Math.random() * 20f;
			Vector2f vel = new Vector2f(cos * speed, sin * speed);
			CombatEngine.getInstance().addObject(new Asteroid(sprite, size / 2f, loc, vel));
		}
	}
}
