/*
 * Keeps one crack decal per damaged armor cell of a ship and draws the decals over the hull,
 * confined to the ship's outline. The constructor captures the ship and its armor grid. init must
 * run before any hit is applied, because createCrack needs the quad batches that buildLayers
 * creates and returns null while none exist. applyHit and refreshAll create decals lazily and push
 * damage color and cell health into them, and update feeds the clamped hull fraction to every
 * decal each frame. render then draws decals and batches, through a stencil mask unless simple
 * rendering is on.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.GraphicsConfig;
import com.fs.graphics.QuadBatch;
import com.fs.graphics.Sprite;
import com.fs.graphics.TextureLoader;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.renderers.BoxRenderer;
import com.fs.starfarer.renderers.fx.SmokeEmitter;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class ArmorDamageOverlay implements ArmorGrid.ArmorGridListener, SmokeEmitter.Listener {

    public static final float CELL_SIZE = 64f;
    public static final float DAMAGE_THRESHOLD = 0.9f;
    
	private Sprite circle;

	private Ship ship;
	private float scale = 1f;
	private ArmorGrid armorGrid;

	/**
	 * Insertion-ordered map keyed by cellKey strings, so decals render in the order their cells
	 * were first damaged.
	 */
	private HashMap<String, CrackDecal> cracks = new LinkedHashMap<String, CrackDecal>();

	public static final int BATCH_SIZE = 50;
	/**
	 * Parallel lists: index i in both holds the batch for cells i*BATCH_SIZE up to the next
	 * multiple, one textured with the hull style's primary overlay and one with its secondary.
	 */
	private List<QuadBatch> primaryLayers = new ArrayList<QuadBatch>();
	private List<QuadBatch> secondaryLayers = new ArrayList<QuadBatch>();

	private boolean initialized = false;
	
	private float hullFraction = 1f;

	public ArmorDamageOverlay(Ship ship) {
		this.ship = ship;
		this.armorGrid = ship.getArmorGrid();
		
		// Larger hull size ordinals give a smaller decal scale: ordinal 1 gives 5, ordinal 5 gives
		// 1.
		scale = 5f / ship.getSpec().getHullSpec().getHullSize().ordinal();
		
		float size = armorGrid.getGridSize() * 1.5f;
		circle = new Sprite("graphics/fx/circle64.png");
		circle.setSize(size, size);
		circle.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	}
	
	public void init() {
		buildLayers();
	}
	
	private void buildLayers() {
		// Repeated init calls keep the existing batches; reset clears this flag to force a
		// rebuild.
		if (initialized) return;
		initialized = true;
		
        boolean disableVBO = StarfarerSettings.getBoolean("forceNoVBO");
        
		clearLayers();
		
		int totalGridSize = armorGrid.getGridWidth() * armorGrid.getGridHeight();
		
		// Splits the grid into batches of at most BATCH_SIZE cells; a 12 by 10 grid of 120 cells
		// gets batches of 50, 50 and 20.
		int num = 0;
		while (num < totalGridSize) {
			int remaining = totalGridSize - num;
			int amount = Math.min(BATCH_SIZE, remaining);
			num += amount;
		
			QuadBatch primaryLayer = new QuadBatch(TextureLoader.load(
						this.ship.getHullStyle().getPrimaryOverlay()), amount, disableVBO);
			primaryLayer.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

			QuadBatch secondaryLayer = new QuadBatch(TextureLoader.load(
						this.ship.getHullStyle().getSecondaryOverlay()), amount, disableVBO);
			// The secondary overlay blends additively while the primary uses normal alpha
			// blending; setNormalBlend and setAdditiveBlend only switch the primary batches.
			secondaryLayer.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			
			this.primaryLayers.add(primaryLayer);
			this.secondaryLayers.add(secondaryLayer);
		}
	
	}
	
	public void reset() {
		// Drops all decals and forces buildLayers past its guard, which resets and replaces every
		// batch.
		cracks.clear();
		initialized = false;
		buildLayers();
	}
	
	public void clearLayers() {
		for (QuadBatch layer : primaryLayers) {
			layer.reset();
		}
		primaryLayers.clear();
		
		
		for (QuadBatch layer : secondaryLayers) {
			layer.reset();
		}
		secondaryLayers.clear();
		
	}
	
	public void update(float amount) {
		// Hull fraction is clamped to 0..1 before the decals see it; 1500 of 2000 hitpoints gives
		// 0.75.
		hullFraction = ship.getHitpoints() / ship.getMaxHitpoints();
		if (hullFraction < 0f) hullFraction = 0f;
		if (hullFraction > 1f) hullFraction = 1f;
		
		for (CrackDecal decal : cracks.values()) {
			decal.update(amount, hullFraction, ship.getLocation());
		}
	}
	
	private CrackDecal createCrack(int gridX, int gridY, boolean instant) {
		float cellSize = armorGrid.getGridSize();
		// Grid origin in ship-local space, placing the ship center getLeftOf cells from the left
		// edge and getBelow cells from the bottom.
		float startX = -cellSize * armorGrid.getLeftOf(); 
		float startY = -cellSize * armorGrid.getBelow();
		
		CrackDecal.CrackStyle style = CrackDecal.CrackStyle.CRACKS;
		
		// Two independent rolls, each above 0.75 about a quarter of the time, and the second
		// overrides the first, so burns come out about 25%, holes about 19% and cracks about 56%.
		if (DecalUtils.random.nextFloat() > 0.75f) {
			style = CrackDecal.CrackStyle.HOLES;
		}
		if (DecalUtils.random.nextFloat() > 0.75f) {
			style = CrackDecal.CrackStyle.BURNS;
		}
		
		// get the correct primary layer
		int batchNum = (gridX + gridY * armorGrid.getGridWidth()) / BATCH_SIZE;
		// The row-major cell index is divided by the batch size, so in a 12-wide grid cell (5,4)
		// has index 53 and uses batch 1. Indexes past the end fall into the last batch, and an
		// empty layer list gives -1, so no decal is made before init.
		if (batchNum >= primaryLayers.size()) batchNum = primaryLayers.size() - 1;
		if (batchNum < 0) return null;
		
		QuadBatch layer1 = primaryLayers.get(batchNum);
		QuadBatch layer2 = secondaryLayers.get(batchNum);
		
		CrackDecal decal = new CrackDecal(
								layer1.getTexture(),
								layer2.getTexture(), 
								style, scale,
								startX + gridX * cellSize + cellSize / 2f, 
								startY + gridY * cellSize + cellSize / 2f, gridX, gridY, cellSize);
		String key = cellKey(gridX, gridY);
		cracks.put(key, decal);
		
		return decal;
	}
	 
	public CrackDecal getCrack(int gridX, int gridY, boolean create) {
		String key = cellKey(gridX, gridY);
		CrackDecal decal = cracks.get(key);
		// With create false, only an existing decal or null comes back.
		if (decal == null && create) {
			decal = createCrack(gridX, gridY, true);
			if (decal != null) {
				cracks.put(key, decal);
			}
	
		}
		
		return decal;
	}

	private String cellKey(int gridX, int gridY) {
        // Combines row and column as y*2000+x in decimal text, so cell (3,2) becomes "4003";
        // applyHit builds the same key inline.
        return gridY * 2000 + gridX + "";
    }
	
	
	
	
	public void render(Sprite shipSprite, float alphaMult) {
		// The simple path skips the stencil mask and the secondary batches, rotating by the sprite
		// angle and writing color but not alpha.
		if (GraphicsConfig.simpleRendering) {
			GL11.glPushMatrix();
			{
				GL11.glRotatef(shipSprite.getAngle(), 0, 0, 1);

				GL11.glColorMask(true, true, true, false);
				
				for (CrackDecal decal : cracks.values()) {
					decal.render(alphaMult);
				}

				for (QuadBatch layer : primaryLayers) {
					layer.draw(0, 0, 1.0f);
				}
				
				GL11.glColorMask(true, true, true, true);

			}
			GL11.glPopMatrix();
			
			return;
		}
		
		// mark the ship's silhouette in the stencil buffer so the damage layers stay inside it
		GL11.glEnable(GL11.GL_STENCIL_TEST);
		GL11.glEnable(GL11.GL_ALPHA_TEST);
		
		// With GL_NEVER every fragment fails, and the REPLACE fail op writes the reference value
		// 0, clearing the stencil over a box 25 units beyond the collision radius.
		GL11.glStencilFunc(GL11.GL_NEVER, 0, 1);
		GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);
		
		float size = ship.getCollisionRadius();
		size += 25;

		BoxRenderer.fill(-size, -size, size * 2f, size * 2f, Color.WHITE, 1f);
		
		// The alpha test runs before the stencil test, so only non-transparent texels of the
		// sprite and slot covers write 1. The sprite is drawn 2 units smaller so the mask sits
		// just inside its edge.
		GL11.glAlphaFunc(GL11.GL_NOTEQUAL, 0.0f);
		GL11.glStencilFunc(GL11.GL_NEVER, 1, 1);

		float w = shipSprite.getWidth();
		float h = shipSprite.getHeight();
		shipSprite.setSize(w - 2f, h - 2f);
		shipSprite.renderAtCenter(0, 0);
		shipSprite.setSize(w, h);
		
		ship.renderSlotCovers(null, false, 1f);
		
		GL11.glStencilFunc(GL11.GL_EQUAL, 3, 1);
		GL11.glStencilOp(GL11.GL_ZERO, GL11.GL_ZERO, GL11.GL_REPLACE);

		GL11.glColorMask(false, false, false, false);
		
		GL11.glPushMatrix();
		{
			// Decals and batches are laid out relative to the ship's facing minus 90 degrees;
			// clipToBounds is wrapped in the opposite rotation so it works in the unrotated frame.
			GL11.glRotatef(ship.getFacing() - 90, 0, 0, 1);
			
			// From here color is written only where the mask holds 1, and the stencil is left
			// unchanged.
			GL11.glStencilFunc(GL11.GL_EQUAL, 1, 1);
			GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
			
			GL11.glDisable(GL11.GL_ALPHA_TEST);

			GL11.glColorMask(true, true, true, true);
			
			if (ship.getVisualBounds() != null) {
				GL11.glPushMatrix();
				GL11.glRotatef(-ship.getFacing() + 90, 0, 0, 1);
				ship.clipToBounds(0, 0, true);
				GL11.glPopMatrix();
			}

			for (CrackDecal decal : cracks.values()) {
				decal.render(alphaMult);
			}
			for (QuadBatch layer : primaryLayers) {
				layer.draw(0, 0, 1.0f);
			}

			// The secondary overlay is drawn for every ship except fighters that are not hulks.
			if (!ship.isFighter() || ship.isHulk()) {
				for (QuadBatch layer : secondaryLayers) {
					layer.draw(0, 0, 1.0f);
				}
			}

			if (ship.getVisualBounds() != null) {
				ship.unclipToShip();
			}

		}
		GL11.glPopMatrix();
	
		GL11.glDisable(GL11.GL_STENCIL_TEST);

	}

	public Ship getShip() {
		return ship;
	}

	public void setShip(Ship ship) {
		this.ship = ship;
	}
	
	public void setNormalBlend() {
		for (QuadBatch layer : primaryLayers) {
			layer.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
	
	public void setAdditiveBlend() {
		for (QuadBatch layer : primaryLayers) {
			layer.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		}
	}
	
	private Color heatColor(float f) {
		return new Color(255, (int) f, 0);
	}

	public void refreshAll() {
		ArmorGrid armor = ship.getArmorGrid();
		
		for (int x=0; x<armor.getGridWidth(); x++) {
			for (int y=0; y<armor.getGridHeight(); y++) {
				// Passes zero damage, so each interior cell below the threshold gets a decal if
				// missing, a refreshed health fraction and a color value of 0.
				applyHit(x, y, null, 0f, false, 1f, 0f, 0);
			}
		}
	}
	
	public void applyHit(int x, int y, Vector2f hitLocation, 
			float damageAmount, boolean instant, 
			float hitpointsLeftAfterHit, float maxArmor,
			float hull) {
		// The two outermost rings of cells never get decals; in a 12-wide grid only x from 2 to 9
		// qualifies.
		if (x <= 1 || y <= 1 || x >= armorGrid.getGridWidth() - 2 || y >= armorGrid.getGridHeight() - 2) return;
		
		float armorFraction = armorGrid.getArmorFraction(x, y);
		// Cells still holding 90% of their armor or more stay clean.
		if (armorFraction >= DAMAGE_THRESHOLD) return;
		
		String key = y * 2000 + x + "";
		CrackDecal decal = cracks.get(key);
		if (decal == null) {
			decal = createCrack(x, y, instant);
		}
		if (decal == null) return;
		
		// The color value scales the hit against a full cell: 50 damage on 100 max armor gives
		// 127.5.
		decal.setColorValue(255 * damageAmount / armorGrid.getMaxArmorInCell());
		decal.setHealthFraction(armorFraction);
	}

	/**
	 * These three delegate to whatever ship is current, so setShip redirects them.
	 */
	public float getFacing() {
		return ship.getFacing();
	}

	public Vector2f getLocation() {
		return ship.getLocation();
	}

	public boolean isExpired() {
		return ship.isExpired();
	}

}
