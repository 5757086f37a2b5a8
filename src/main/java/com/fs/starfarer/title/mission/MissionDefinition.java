/*
 * What a battle is fought on, filled by a mission's data or by the campaign's MapGenerator: the
 * map's bounds (initMap first), nebulae, objectives, asteroid fields and background, all put on
 * a fresh BattleMap (getMap) that the combat state plays. Like the map's own add methods, what is
 * added appears when the battle starts.
 */
package com.fs.starfarer.title.mission;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.map.BattleMap;
import com.fs.starfarer.combat.map.MapPlugin;
import com.fs.starfarer.combat.terrain.AsteroidField;
import com.fs.starfarer.title.scene.TitleScene;
import com.fs.starfarer.util.input.InputEventList;

public class MissionDefinition {
	private BattleMap map;

	/**
	 * The background image, over the whole view; the combat view draws it (the map's renderBelow)
	 * before its starfield and the battle.
	 */
	private static class Background implements MapPlugin, TitleScene.RenderedMapPlugin {
		private final String spriteName;
		private Sprite sprite;

		Background(String spriteName) {
			this.spriteName = spriteName;
		}

		public void setMap(BattleMap map) {
		}

		public void advance(float amount, InputEventList events) {
		}

		public void renderBelow(CombatViewport vp) {
			if (sprite == null) {
				sprite = new Sprite(spriteName);
			}
			sprite.setSize(vp.getVisibleWidth(), vp.getVisibleHeight());
			sprite.setCenter(vp.getVisibleWidth() / 2f, vp.getVisibleHeight() / 2f);
			sprite.renderAtCenter(vp.getCenter().x, vp.getCenter().y);
		}

		public void renderAbove(CombatViewport vp) {
		}
	}

	public void initMap(float minX, float maxX, float minY, float maxY) {
		map = new BattleMap();
		map.setBounds(minX, maxX, minY, maxY);
	}

	public void addNebula(float x, float y, float radius) {
		map.addCloud(x, y, radius);
	}

	/** A band of asteroids through the point along the angle, as long as width (see AsteroidField). */
	public void addAsteroidField(float x, float y, float angle, float width, float minSize, float maxSize, int count) {
		AsteroidField field = new AsteroidField();
		field.setArea(x, y, angle, width);
		field.setSizeRange(minSize, maxSize);
		field.setCount(count);
		map.addField(field);
	}

	public void addObjective(float x, float y, String type) {
		map.addObjective(x, y, type, BattleObjectiveAPI.Importance.NORMAL);
	}

	public void setBackgroundSpriteName(String spriteName) {
		map.addListener(new Background(spriteName));
	}

	public BattleMap getMap() {
		return map;
	}
}
