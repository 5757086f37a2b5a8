/*
 * Tracks which parts of the combat map one player's side can see, and draws the war-room fog. A
 * boolean grid of 500-unit cells, offset so that negative map coordinates get non-negative
 * indices, answers visibility queries. updateVisibility rebuilds that grid from the player's ships
 * through revealAroundPoint. Each reveal also keeps a fading Revealer per key; advance animates
 * and prunes these, and renderForWarroom draws them as circular holes in the fog. With the
 * fogOfWar setting off, the grid starts fully visible and one map-wide reveal, keyed by the grid
 * itself, is used.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.SpriteTexture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.Fader;
import com.fs.profiler.Profiler;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.FogOfWarAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.map.BattleMap;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class FogOfWarGrid implements FogOfWarAPI {
	
	public static final float TILE_SIZE = 500f;

	private BattleMap combatMap;
	private SpriteTexture fogTexture;
	/**
	 * Indexed [column][row]; world x maps to column (int)(minCellX + x / 500).
	 */
	private boolean [][] visible;
	private int minCellX;
	private int minCellY;
	private int maxCellX;
	private int maxCellY;
	private int playerId;

	public FogOfWarGrid(BattleMap combatMap, int playerId) {
		this.combatMap = combatMap;
		this.playerId = playerId;
		// Example: minX -6000 and maxX 6000 give minCellX 12 and maxCellX 12, so 24 columns; x =
		// 1200 maps to column 12 + 2 = 14.
		minCellX = (int) Math.ceil(-combatMap.getMinX() / TILE_SIZE);
		minCellY = (int) Math.ceil(-combatMap.getMinY() / TILE_SIZE);
		maxCellX = (int) Math.ceil(combatMap.getMaxX() / TILE_SIZE);
		maxCellY = (int) Math.ceil(combatMap.getMaxY() / TILE_SIZE);
		visible = new boolean [minCellX + maxCellX][minCellY + maxCellY];
		fogTexture = TextureLoader.load("graphics/fx/fog_circle2.png");
		if (StarfarerSettings.getBoolean("fogOfWar")) {
			for (int x = 0; x < minCellX + maxCellX; x++) {
				for (int y = 0; y < minCellY + maxCellY; y++) {
					visible[x][y] = false;
				}
			}
		} else {
			for (int x = 0; x < minCellX + maxCellX; x++) {
				for (int y = 0; y < minCellY + maxCellY; y++) {
					visible[x][y] = true;
				}
			}
		}
	}



	public void renderForWarroom(CombatViewport viewport, float zoom, float t) {
		Profiler.begin("Rendering fog of war");
		
		// write the base fog level into the alpha channel over the map
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// Blending with (ONE, ZERO) while only alpha writes are enabled stores exactly alpha 100
		// over the map and leaves its colours untouched.
		GL11.glBlendFunc(GL11.GL_ONE, 0);
		GL11.glColorMask(false, false, false, true);
		GL11.glColor4ub((byte) 0, (byte) 0, (byte) 0, (byte) 100);
		
		BattleMap map = CombatEngine.getInstance().getCombatMap();
		float mapMinX = map.getMinX();
		float mapMinY = map.getMinY();
		float mapMaxX = map.getMaxX();
		float mapMaxY = map.getMaxY();

		// Bounds are cut to whole thousands toward zero, so -6300 becomes -6000 and 6800 becomes
		// 6000.
		mapMinX = (int)(mapMinX / 1000) * 1000;
		mapMinY = (int)(mapMinY / 1000) * 1000;
		mapMaxX = (int)(mapMaxX / 1000) * 1000;
		mapMaxY = (int)(mapMaxY / 1000) * 1000;

		float width = mapMaxX - mapMinX;
		float height = mapMaxY - mapMinY;

		mapMinX *= zoom;
		mapMinY *= zoom;
		width = width * zoom + 1f;
		height = height * zoom + 1f;
		
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(mapMinX, mapMinY);
		GL11.glVertex2f(mapMinX, mapMinY + height);
		GL11.glVertex2f(mapMinX + width, mapMinY + height);
		GL11.glVertex2f(mapMinX + width, mapMinY);
		GL11.glEnd();


		// cut the revealed circles out of the alpha channel
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		fogTexture.bind();
		// Each circle multiplies the stored alpha by one minus the texture alpha, scaled by the
		// revealer's brightness. Fully bright revealers clear the fog there, and fading ones clear
		// it only partly.
		GL11.glBlendFunc(GL11.GL_ZERO, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glBegin(GL11.GL_QUADS);
		float tx = 0f;
		float ty = 0f;
		
		for (Revealer value : revealers.values()) {
			GL11.glColor4ub((byte) 0, (byte) 0, (byte) 0, (byte)(255 * value.getBrightness()));

			float x = (value.x) * zoom;
			float y = (value.y) * zoom;

			// The quad covers the sight radius plus half a tile on each side, enlarged by 5%.
			// Radius 3000 at zoom 0.1 gives (3000 + 250) * 2 * 0.1 * 1.05 = 682.5.
			float size = (value.radius + TILE_SIZE / 2f) * 2f * zoom;
			size *= 1.05f;

			float left = x - size/2f;
			float bottom = y - size/2f;

			GL11.glTexCoord2f(tx, ty);
			GL11.glVertex2f(left, bottom);

			GL11.glTexCoord2f(tx, ty + 1f);
			GL11.glVertex2f(left, bottom + size);

			GL11.glTexCoord2f(tx + 1f, ty + 1f);
			GL11.glVertex2f(left + size, bottom + size);

			GL11.glTexCoord2f(tx + 1f, ty);
			GL11.glVertex2f(left + size, bottom);
		}
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		
		// tint the map by the alpha that remains
		GL11.glBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE_MINUS_DST_ALPHA);
		
		GL11.glColorMask(true, true, true, false);
		Color color = StarfarerSettings.getColor("fogOfWarColor");
		
		float alpha = 0;
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) alpha);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(mapMinX, mapMinY);
		GL11.glVertex2f(mapMinX, mapMinY + height);
		GL11.glVertex2f(mapMinX + width, mapMinY + height);
		GL11.glVertex2f(mapMinX + width, mapMinY);
		GL11.glEnd();
 	
		

		Profiler.end();
	}
	
	
	/**
	 * Keyed by the object that did the revealing, a ship or this grid; insertion order sets the
	 * drawing order.
	 */
	private Map<Object, Revealer> revealers = new LinkedHashMap<Object, Revealer>();


	public void advance(float amount) {
		List<Object> toRemove = new ArrayList<Object>();
		
		for (Revealer value : revealers.values()) {
			// While combat is paused, only revealers that are fading in keep animating; the rest
			// advance by 0, so their fades freeze.
			if (CombatEngine.getInstance().isPaused() && !value.fader.isFadingIn()) {
				value.advance(0);
			} else {
				value.advance(amount);
			}
			
			if (value.isFadedOut()) {
				toRemove.add(value.key);
			}
		}
		// Keys are removed after the loop because the map cannot change while its values are being
		// iterated.
		for (Object key : toRemove) {
			revealers.remove(key);
		}

	}

	
	public void updateVisibility() {
		if (StarfarerSettings.getBoolean("fogOfWar")) {
			// The grid is cleared on every call, so a cell stays visible only while some ship
			// still sees it; the revealers' fading is tracked separately.
			for (int x = 0; x < visible.length; x++) {
				for (int y = 0; y < visible[0].length; y++) {
					visible[x][y] = false;
				}
			}
			
			for (Ship ship : (List<Ship>) (List) CombatEngine.getInstance().getObjects().getList(Ship.class)) {
				if (ship.isDrone()) continue;
				if (ship.isHulk()) continue;
				if (ship.getOwner() != playerId) continue;
				// Drones, hulks, other sides' ships and fighters other than wing leaders give no
				// sight.
				if (ship.isFighter() && !ship.isWingLeader()) continue;
	
				Vector2f loc = ship.getLocation();
				// The sight radius is 3000, modified by the ship's sight radius stat.
				float radius = ship.getStats().getSightRadiusMod().computeEffective(3000f);
				revealAroundPoint(ship, loc.x, loc.y, radius);
			}
		} else {
			BattleMap map = CombatEngine.getInstance().getCombatMap();
			
			// 1.41 approximates the square root of 2, so the circle around the origin reaches the
			// map's corners. A 20000 by 16000 map gives radius 14100, beyond its half-diagonal of
			// about 12806.
			revealAroundPoint(this, 0, 0, Math.max(map.getWidth() / 2f, map.getHeight() / 2f) * 1.41f);
		}
	}
	
	
	public void revealAroundPoint(Object key, float x, float y, float radius) {
		Revealer r = revealers.get(key);
		// A jump of more than 100 on either axis replaces the revealer with a new one that fades
		// in from zero. Smaller moves update it in place and restart its fade-in.
		if (r == null || Math.abs(r.x - x) > 100 || Math.abs(r.y - y) > 100) {
			revealers.put(key, new Revealer(key, x, y, radius));
		} else {
			r.moveTo(x, y);
			r.radius = radius;
		}
		
		Vector2f loc = new Vector2f(x, y);
		// scan a square of whole tiles around the point; cells are still checked against the exact radius
		float range = (float) (Math.ceil(radius / TILE_SIZE) * TILE_SIZE);
		
		float minX = loc.x - range;
		float minY = loc.y - range;
		float maxX = loc.x + range;
		float maxY = loc.y + range;
		
		// Example: radius 3000 gives range 3000 and 13 sample points per axis, 169 in all; a
		// corner sample at (3000, 3000) is 4243 away and is skipped. Samples are offsets from the
		// given point, not cell centres.
		for (float pX = minX; pX <= maxX; pX += TILE_SIZE) {
			for (float pY = minY; pY <= maxY; pY += TILE_SIZE) {
				// The same form as isVisible: minCellX is added before the cast, so x = -300 lands
				// in column minCellX - 1 and x = 300 in column minCellX.
				int cellX = (int) (minCellX + (pX / TILE_SIZE));
				int cellY = (int) (minCellY + (pY / TILE_SIZE));
				// Samples that fall off the grid are skipped, not clamped.
				if (cellX < 0 || cellX >= visible.length) continue;
				if (cellY < 0 || cellY >= visible[0].length) continue;
				if (visible[cellX][cellY]) continue;
				
				Vector2f v = new Vector2f(pX, pY);
				float dist = Utils.getDistance(v, loc);
				if (dist > radius) continue;
				
				visible[cellX][cellY] = true;
			}
		}
	}
	
	public boolean isVisible(Vector2f loc) {
		return isVisible(loc.x, loc.y);
	}

	public boolean isVisible(CombatEntityAPI entity) {
		if (entity instanceof Ship) {
			Ship ship = (Ship) entity;
			// Ships in the engine's recent corner cheese targets count as visible whatever the
			// grid says.
			if (CombatEngine.getInstance().getRecentCornerCheeseTargets().contains(ship)) return true;
		}
		return isVisible(entity.getLocation().x, entity.getLocation().y);
	}

	public boolean isVisible(float x, float y) {
		int cellX = (int) (minCellX + (x / TILE_SIZE));
		int cellY = (int) (minCellY + (y / TILE_SIZE));

		// Positions off the grid are clamped to the nearest edge cell and take that cell's
		// visibility.
		if (cellX < 0) cellX = 0;
		if (cellX >= visible.length) cellX = visible.length - 1;
		if (cellY < 0) cellY = 0;
		if (cellY >= visible[0].length) cellY = visible[0].length - 1;

		return visible[cellX][cellY];
	}

	
	public int getPlayerId() {
		return playerId;
	}


	private static class Revealer {
		float x;
		float y;
		float radius;
		final Object key;

		private Fader fader = new Fader(0f, 0.25f, 0.5f);

		private Revealer(Object key, float x, float y, float radius) {
			this.key = key;
			this.x = x;
			this.y = y;
			this.radius = radius;
			// Starts fading in when created, so a new revealer's hole grows from nothing.
			fader.setBounceDown(true);
			fader.fadeIn();
		}

		public boolean isFadedOut() {
			return fader.isFadedOut();
		}

		public void moveTo(float x, float y) {
			this.x = x;
			this.y = y;
			fader.fadeIn();
		}

		public void advance(float amount) {
			fader.advance(amount);
		}

		public float getBrightness() {
			return fader.getBrightness();
		}

	}

}
