/*
 * Renders a planetary ring band as a textured annulus, or as a spiral, that follows its focus
 * entity and slowly rotates around it. advance copies the focus position and turns the angle by
 * the orbital rate each tick, and render draws the band by rotating a quad strip by that angle.
 * The strip's geometry is built once into a GL display list and replayed on later frames.
 * Persistent settings are transient fields saved as one JSON string by writeReplace and restored
 * by readResolve, which also reloads the texture.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.SpriteTexture;
import com.fs.graphics.util.ColorUtil;
import com.fs.graphics.util.GLListManager;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.RingBandAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.loading.JsonHelper;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

public class RingBand extends BaseCampaignEntity implements DoNotObfuscate, RingBandAPI {
	/**
	 * width of a single band in the texture
	 */
	private final transient float bandWidthInTexture;
	
	/**
	 * which band (for ring bands with multiple ones in their texture)
	 */
	private final transient int bandIndex;
	private final transient Color color;
	
	/**
	 * width in in-engine coordinates
	 */
	private final transient float bandWidthInEngine;
	
	private final transient float orbitDays;//how many days for a complete orbit
	private final transient float middleRadius;
	/**
	 * Starting rotation in degrees, picked at random in [0, 360) so that separate rings don't line
	 * up.
	 */
	private transient float angle = (float) Math.random() * 360f;
	private final transient String category;
	private final transient String key;
	/**
	 * Spiral settings are read only while the display list is being built, so changing them after
	 * the first render has no effect while the cached token is still valid.
	 */
	private transient boolean spiral = false;
	private transient float minSpiralRadius = 0f;
	private transient float spiralFactor = 2f;
	
	public float getSpiralFactor() {
		return spiralFactor;
	}
	public void setSpiralFactor(float spiralFactor) {
		this.spiralFactor = spiralFactor;
	}
	public boolean isSpiral() {
		return spiral;
	}
	public void setSpiral(boolean spiral) {
		this.spiral = spiral;
	}
	public float getMinSpiralRadius() {
		return minSpiralRadius;
	}
	public void setMinSpiralRadius(float minSpiralRadius) {
		this.minSpiralRadius = minSpiralRadius;
	}
	
	/**
	 * Holds every transient field as a single JSON string; this is the only band state that is
	 * serialized directly.
	 */
	private java.lang.String serializedFieldNames = null;
	
	private final SectorEntityToken focus;
	private transient SpriteTexture texture;
	/**
	 * Handle to the display list holding the band geometry; it is transient, so it is rebuilt on
	 * the first render after loading.
	 */
	private transient GLListManager.GLListToken token = null;
	private EnumSet<CampaignEngineLayers> layers = EnumSet.of(CampaignEngineLayers.RINGS);
	
	public RingBand(SectorEntityToken focus,
			java.lang.String category,
			java.lang.String key,
			float bandWidthInTexture,
			int bandIndex,
			Color color,
			float bandWidthInEngine,
			float middleRadius, float orbitDays) {
		super(null);
		this.focus = focus;
		this.category = category;
		this.key = key;
		this.bandWidthInTexture = bandWidthInTexture;
		this.bandIndex = bandIndex;
		this.color = color;
		this.bandWidthInEngine = bandWidthInEngine;
		this.orbitDays = orbitDays;
		this.middleRadius = middleRadius;
		
		// Runs the same path used after deserialization, so a newly built band also gets its
		// texture loaded here.
		readResolve();
	}
	
	@Override
	protected Object readResolve() {
		// This name list must match the one in writeReplace, or fields will be dropped or left at
		// their defaults when a save is reloaded.
		JsonHelper.fieldsFromJson(this, RingBand.class, serializedFieldNames,
				"bandWidthInTexture",
				"bandIndex",
				"color",
				"bandWidthInEngine",
				"orbitDays",
				"middleRadius",
				"angle",
				"category",
				"key",
				"spiral",
				"minSpiralRadius",
				"spiralFactor"
				);
		// The texture is never persisted; it is looked up again from category and key every time.
		texture = StarfarerSettings.getSpriteTexture(category, key);

		return super.readResolve();
	}
	
	@Override
	protected Object writeReplace() {
		super.writeReplace();
		// Packs the transient fields into serializedFieldNames just before serialization so they
		// survive in the saved object.
		serializedFieldNames = JsonHelper.fieldsToJson(this, RingBand.class,
				"bandWidthInTexture",
				"bandIndex",
				"color",
				"bandWidthInEngine",
				"orbitDays",
				"middleRadius",
				"angle",
				"category",
				"key",
				"spiral",
				"minSpiralRadius",
				"spiralFactor"
				);

		return this;
	}

	@Override
	public void advance(float amount) {
		super.advance(amount);
		// The band carries no orbit position of its own and is recentred on the focus every tick.
		getLocation().set(focus.getLocation());
		// The circumference cancels out, so degreesPerDay equals 360 / orbitDays; for example,
		// orbitDays 90 gives 4 degrees per game day.
		float orbitLengthSU = 2f * (float) Math.PI * middleRadius;
		float velocity = orbitLengthSU / orbitDays;
		float daysPerRotation = orbitLengthSU / velocity;
		float degreesPerDay = 360f / daysPerRotation;
		
		float realDays = CampaignEngine.getInstance().getClock().convertToDays(amount);
		// Subtracting means the band turns in the negative angular direction.
		angle -= degreesPerDay * realDays;
	}

	@Override
	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
		Vector2f loc = getLocation();

		// Culls against the outer edge of the band, because getRadius returns 0 and gives no
		// useful bound.
		if (!isVisible(middleRadius + bandWidthInEngine)) return;
		super.render(layer, viewport);
		
		float alpha = viewport.getAlphaMult();


		float orbitLengthSU = (float) (2f * Math.PI * middleRadius);
		float texelsPerSU = 50f;
		
		// About one segment per 50 units of circumference; for example, middleRadius 1000 gives a
		// circumference of about 6283 and div = 126.
		float div = Math.round(orbitLengthSU / texelsPerSU);
		float startAngle = (float) Math.toRadians(0);
		
		float angleDiff = Utils.normalizeAngle((float) Math.toRadians(360) - startAngle);
		float angleStep = angleDiff / div;

		
		// draw the band texture
		
		float x = loc.x;
		float y = loc.y;
		
		GL11.glPushMatrix();

		GL11.glTranslatef(x, y, 0);
		GL11.glRotatef(angle, 0f, 0f, 1f);

		GL11.glEnable(GL11.GL_TEXTURE_2D);
		texture.bind();

		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		
		Color col = getLightColor();
		
		Vector3f currLoc3D = null;
		
		if (getLightSource() != null) {
			Vector2f otherLoc = getLightSource().getLocation();
			float dist = Utils.getDistance(loc, otherLoc);
			currLoc3D = new Vector3f(otherLoc.x, otherLoc.y, dist * 0.75f);
		}
		
		// light position for directional shading; left null, so the band is shaded evenly
		Vector3f loc3D = null;
		
		// With a light colour present the band's own colour is replaced: the light colour is
		// scaled so its brightest channel reaches 255, then blended with its unscaled form at a
		// factor of 0.33. For example, (100, 50, 0) scales to (255, 127, 0) before the blend.
		Color base = color;
		if (col != null) {
			base = col;
			float max = base.getRed();
			if (base.getGreen() > max) max = base.getGreen();
			if (base.getBlue() > max) max = base.getBlue();
			
			Color test = ColorUtil.scale(base, 255f / max);
			base = ColorUtil.blend(base, test, 0.33f);
		}
		
		// This colour is set outside the display list, so it still takes effect on replayed
		// frames; only colours set inside the list are fixed once recorded.
		GL11.glColor4ub((byte)base.getRed(), 
				(byte)base.getGreen(), (byte)base.getBlue(), 
				(byte)(base.getAlpha() * alpha));

			float directionDeg = 0f;
			float maxBrightFraction = 0f;
			if (loc3D != null) {
				Vector2f light2D = new Vector2f(loc3D.x, loc3D.y);
				Vector3f from = new Vector3f(loc.x, loc.y, 0f);
				float distance = Utils.getDistance3D(from, loc3D);
				maxBrightFraction = Utils.getDistance(loc, light2D) / distance;
				directionDeg = Utils.getAngle(loc, light2D);
			}
			float width = bandWidthInEngine * 1f;
			float x1 = middleRadius - width / 2f;
			
			float y1 = 0f;
	
			float x1Tex = texture.getTexWidth();
			
			// Number of times the texture's v coordinate wraps around the whole ring, chosen to
			// keep the texture's aspect ratio over the band's engine width, and never less than 1.
			// Each segment advances v by adjustY / div.
			float adjustY = Math.max(1f, Math.round(texelsPerSU * texture.getWidth() / texture.getHeight() * bandWidthInTexture / width * div));
			float yStep = adjustY / div;
			
			// The u range selects the bandIndex-th slice of width bandWidthInTexture. The right
			// edge is pulled in by 0.001 so that sampling stays inside this slice and does not
			// reach the next band.
			float endXInTex = bandIndex * x1Tex * bandWidthInTexture / texture.getWidth();
			float x1InTex = (bandIndex + 1f) * x1Tex * bandWidthInTexture / texture.getWidth() - 0.001f;
	
			// Replays the cached geometry when the token is valid; otherwise it records the list
			// once and uses it from then on.
			if (!GLListManager.callList(token)) {
				token = GLListManager.beginList();					
	
				GL11.glBegin(GL11.GL_QUAD_STRIP);
				
				// Each iteration emits one inner vertex and one outer vertex at the same angle, so
				// the strip forms the ring out of div quads.
				if (!spiral) {
					for (float i = 0; i < div; i++) {
						float angle = angleStep * i;
						
						float v1 = y1;
						float v2 = v1;
		
						float cos = (float)Math.cos(angle);
						float sin = (float)Math.sin(angle);
						
						float x1Pos = cos * x1;
						float y1Pos = sin * x1;
						float x2Pos = cos * (x1 + width);
						float y2Pos = sin * (x1 + width);
						
						
						if (loc3D != null) {
							float diff = 1f - maxBrightFraction + maxBrightFraction * (float) Math.pow(1f - Utils.getAngleDiff((float)Math.toDegrees(angle), directionDeg)/180f, 1.5f);
							diff = diff * 0.5f + 0.5f;
							GL11.glColor4ub((byte)(base.getRed() * diff), 
									(byte)(base.getGreen() * diff), (byte)(base.getBlue() * diff), 
									(byte)(base.getAlpha() * alpha));
						}
						
						GL11.glTexCoord2f(endXInTex, v1);
						GL11.glVertex2f(x1Pos, y1Pos);
						GL11.glTexCoord2f(x1InTex, v2);
						GL11.glVertex2f(x2Pos, y2Pos);
						y1 += yStep;
					}
					
					// Closing pair at angle 0 so the strip joins its start. It keeps the v value
					// reached after the loop, so the texture carries on rather than jumping back.
					float angle = angleStep * 0;
					float v1 = y1;
					float v2 = v1;
	
					float cos = (float)Math.cos(angle);
					float sin = (float)Math.sin(angle);
					
					float x1Pos = cos * x1;
					float y1Pos = sin * x1;
					float x2Pos = cos * (x1 + width);
					float y2Pos = sin * (x1 + width);
					
					
					if (loc3D != null) {
						float diff = 1f - maxBrightFraction + maxBrightFraction * (float) Math.pow(1f - Utils.getAngleDiff((float)Math.toDegrees(angle), directionDeg)/180f, 1.5f);
						diff = diff * 0.5f + 0.5f;
						GL11.glColor4ub((byte)(base.getRed() * diff), 
								(byte)(base.getGreen() * diff), (byte)(base.getBlue() * diff), 
								(byte)(base.getAlpha() * alpha));
					}
					
					GL11.glTexCoord2f(endXInTex, v1);
					GL11.glVertex2f(x1Pos, y1Pos);
					GL11.glTexCoord2f(x1InTex, v2);
					GL11.glVertex2f(x2Pos, y2Pos);
				} 
				
				
				else { // OH NO A SPIRAL
					// Radial spacing between turns is the band width times spiralFactor; the
					// spiral winds inward from the band's inner edge to minSpiralRadius.
					float width2 = width * spiralFactor;
					float maxR = middleRadius - width / 2f;
					
					
					// Number of turns, never less than 2. For example, maxR 900, minSpiralRadius
					// 100, width 100 and spiralFactor 2 give 800 / 200 = 4 turns.
					float spirals = (maxR - minSpiralRadius) / width2;
					if (spirals < 2) spirals = 2;
					
					float f = 1f;
					float wf = 10f;
					float e = 0f;
					
					for (float i = 0; i < div * spirals; i++) {
						// e falls from 1 toward 0 over all the steps, so the radius shrinks from
						// maxR to minSpiralRadius. The square root keeps the outer turns widely
						// spaced and packs the inner turns together.
						e = (float) Math.sqrt(1f - i / (div * spirals));
						float wfd = 1f;
						
						// Alpha ramps from 0 to 1 over the first turn and back down to 0 over the
						// last turn. With 2 turns, i = div/2 gives 0.5 on the way in and i =
						// 1.5·div gives 0.5 on the way out. The viewport alpha isn't used here,
						// because these colours are recorded into the list.
						float mid = i / div;

						if (i > div * (spirals - 1f)) {
							mid = (div * spirals - i) / div;
						}
						if (mid > 1f) mid = 1f;
						if (mid < 0f) mid = 0f;
						
						GL11.glColor4ub((byte)base.getRed(), 
								(byte)base.getGreen(), (byte)base.getBlue(), 
								(byte)(base.getAlpha() * mid));
						
						float angle = angleStep * i;
						float v1 = y1;
						float v2 = v1;
						
		
						float cos = (float)Math.cos(angle);
						float sin = (float)Math.sin(angle);
						
						float x1Pos = cos * ((maxR - minSpiralRadius) * e + minSpiralRadius);
						float y1Pos = sin * ((maxR - minSpiralRadius) * e + minSpiralRadius);
						float x2Pos = cos * ((maxR - minSpiralRadius) * e + (width * wfd) + minSpiralRadius);
						float y2Pos = sin * ((maxR - minSpiralRadius) * e + (width * wfd) + minSpiralRadius);
						
						
						if (loc3D != null) {
							float diff = 1f - maxBrightFraction + maxBrightFraction * (float) Math.pow(1f - Utils.getAngleDiff((float)Math.toDegrees(angle), directionDeg)/180f, 1.5f);
							diff = diff * 0.5f + 0.5f;
							GL11.glColor4ub((byte)(base.getRed() * diff), 
									(byte)(base.getGreen() * diff), (byte)(base.getBlue() * diff), 
									(byte)(base.getAlpha() * alpha));
						}
						
						GL11.glTexCoord2f(endXInTex, v1);
						GL11.glVertex2f(x1Pos, y1Pos);
						GL11.glTexCoord2f(x1InTex, v2);
						GL11.glVertex2f(x2Pos, y2Pos);
						
						
						// The v step is scaled by the current radius over maxR, so texture density
						// follows the shorter arc length of the inner turns.
						y1 += yStep * (((maxR - minSpiralRadius) * e + minSpiralRadius) / maxR);
						
						if (i == 0) {
							GL11.glColor4ub((byte)base.getRed(), 
									(byte)base.getGreen(), (byte)base.getBlue(), 
									(byte)(base.getAlpha() * alpha));
						}
					}
				}
				
				GL11.glEnd();
				
				GLListManager.endList();
			}
	
		GL11.glPopMatrix();
	}

	@Override
	public float getRadius() {
		// The band reports no radius of its own; render culls using middleRadius plus the band
		// width.
		return 0;
	}

	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		// The band draws only in the RINGS layer.
		return layers;
	}

	public boolean isStar() {
		return false;
	}
}
