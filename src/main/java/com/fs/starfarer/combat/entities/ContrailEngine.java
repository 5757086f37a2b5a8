/*
 * Keeps per-key ribbon trails that callers register with addContrail and feed each frame with
 * addTrailPoint; advance ages the points, drifts them and trims the expired tail, and render draws
 * each trail as a textured GL quad strip. All public methods look a trail up by key in one shared
 * map and quietly ignore keys that are not registered. Points are held oldest first. fadeOut marks
 * a trail so that its points age faster and stop moving. Once such a trail has fewer than two
 * points, advance removes it from the map.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.SpriteTexture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.loading.specs.EngineSlot.BlendMode;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static org.lwjgl.opengl.GL11.*;

import org.lwjgl.util.vector.Vector2f;

public class ContrailEngine {
	
	/**
	 * Caps the fade-in fraction in renderTrails, and is also the distance tolerance compared
	 * against in addTrailPoint.
	 */
	private static final float FADE_THRESHOLD = .5f;
	private static final float MAX_LENGTH = 50f;

	public static enum ContrailWidthMode implements DoNotObfuscate {
		WIDEN, NARROW, CONSTANT
	}
	
	/**
	 * One cross-section of the ribbon; age grows toward maxAge, and lifeFraction, which is age
	 * divided by maxAge, drives width and alpha.
	 */
	private class ContrailPoint {
		public Vector2f position;
		
		// direction to the next point, not from last point
		public Vector2f direction;
		// normal to the segment
		public Vector2f normal;
		
		public Vector2f velocity;
		public float width;
		public float maxAge = 3f;
		public float initialWidth;
		public float alpha;
		public float age = 0f;
		public float lifeFraction = 0f;
		// distance from the previous point to this one; 0 for the first point
		public float segmentLength;
		// coordinate on a texture
		public float texU = 0f;
	}
	
	/**
	 * totalLength always equals the sum of segmentLength over points; addPoint and dropFadedPoint
	 * keep that true.
	 */
	private class Contrail {
		public Object key;
		public boolean fadingOut = false;
		public List<ContrailPoint> points = new LinkedList<ContrailPoint>();
		public float totalLength = 0;
		public SpriteTexture texture;
		public Vector2f headPosition;
		
		public Color color;
		public float startWidth;
		public float minSegmentLength;
		public float maxAge;
		public float maxSegmentLength;
		public float widenFactor;
		public ContrailWidthMode widthMode;
		public BlendMode blendMode;
		
		public void addPoint(ContrailPoint next) {
			totalLength += next.segmentLength;
			points.add(next);
		}
		
		/**
		 * Needs at least two points. The front point is removed only when it and its successor
		 * have both expired; the successor becomes the new front, so its segmentLength, the
		 * distance to the removed point, is subtracted and reset to 0. Otherwise the front alpha
		 * is zeroed so the strip starts transparent, and false ends the caller's loop.
		 */
		public boolean dropFadedPoint() {
			ContrailPoint back = points.get(0);
			ContrailPoint next = points.get(1);
			if (back.age >= back.maxAge && next.age >= next.maxAge) {
				points.remove(0);
				totalLength -= next.segmentLength;
				next.segmentLength = 0;
				return true;
			}
			back.alpha = 0f;
			return false;
		}
	}
	
	/**
	 * Calling addContrail again with an equal key replaces the earlier trail.
	 */
	private Map<Object, Contrail> contrails = new HashMap<Object, Contrail>();	// for checking quickly
	
	
	public ContrailEngine() {
	}
	
	/**
	 * minSpacingDistance becomes minSegmentLength; the trail starts with no points until
	 * addTrailPoint is called.
	 */
	public void addContrail(Object key, 
						    Color color, 
						    float width,
						    float maxAge,
						    float minSpacingDistance,
						    float maxSegmentLength,
						    float widenFactor,
						    ContrailWidthMode widthMode,
						    BlendMode blendMode) {
		Contrail contrail = new Contrail();
		contrail.key = key;
		contrail.texture = TextureLoader.load("graphics/fx/contrail64b.png");
		contrail.blendMode = blendMode;
		contrail.color = color;
		contrail.startWidth = width;
		contrail.minSegmentLength = minSpacingDistance;
		contrail.maxSegmentLength = maxSegmentLength;
		contrail.maxAge = maxAge;
		contrail.widthMode = widthMode;
		contrail.widenFactor = widenFactor;
		contrails.put(key, contrail);
	}
	
	public void fadeOut(Object key) {
		Contrail contrail = contrails.get(key);
		if (contrail == null) return;
		contrail.fadingOut = true;
		
		// Adds one more point past the last one, so the tail keeps going while it fades.
		extendTrail(key);
	}

	/**
	 * Needs two points because direction is only set on a point that has a successor.
	 * back1.direction points toward back0, so the new point sits 20 units beyond back0 along the
	 * last segment: back1 (0,0) and back0 (10,0) give (30,0). It gets alpha 0 and is still subject
	 * to the spacing check.
	 */
	public void extendTrail(Object key) {
		Contrail contrail = contrails.get(key);
		if (contrail == null) return;
		if (contrail.points.size() >= 2) {
			// continue the trail a sort of arbitrary way
			ContrailPoint back0 = contrail.points.get(contrail.points.size() - 1);
			ContrailPoint back1 = contrail.points.get(contrail.points.size() - 2);
			Vector2f pt = new Vector2f(back1.direction);
			pt.scale(20f);
			Vector2f.add(pt, back0.position, pt);
			addTrailPoint(contrail.key, pt, back0.velocity, 0);
		}
	}
	
	public boolean hasContrail(Object key) {
		if (contrails.get(key) != null) return true;
		return false;
	}

	public void addTrailPoint(Object key, Vector2f location, Vector2f velocity, float alpha) {
		Contrail contrail = contrails.get(key);
		if (contrail == null) return;
		
		// Updated before any spacing check, so even a rejected point moves the head segment drawn
		// by renderTrails.
		contrail.headPosition = new Vector2f(location);
		ContrailPoint pt = new ContrailPoint();
		pt.position = new Vector2f(location);
		pt.width = contrail.startWidth;
		pt.initialWidth = contrail.startWidth;
		pt.alpha = alpha;
		// The vector is stored as given, and advance scales it in place; points created by
		// extendTrail share it with the previous point.
		pt.velocity = velocity;
		pt.maxAge = contrail.maxAge;
		if (contrail.points.isEmpty()) {
			// There is no segment yet, so the normal is a placeholder, and alpha is forced to 0 so
			// the ribbon starts transparent.
			pt.normal = new Vector2f(0f, 1f);
			pt.alpha = 0f;
			pt.segmentLength = 0f;
			contrail.addPoint(pt);
			pt.texU = 0;
		} else if (contrail.points.size() == 1) {
			ContrailPoint back = contrail.points.get(contrail.points.size() - 1);
			// The second point is accepted at any distance; the direction is stored on the earlier
			// point and the normal on the new one.
			Vector2f diff = Vector2f.sub(location, back.position, new Vector2f());
			pt.segmentLength = diff.length();
			Utils.normalize(diff);
			Vector2f normal = Utils.getPerp(diff);
			back.direction = diff;
			pt.normal = normal;
			// Example: a back.texU of 0 and a 64-unit segment give a texU of 0.25.
			pt.texU = back.texU + pt.segmentLength / 256f;
			contrail.addPoint(pt);
		} else {
			ContrailPoint back = contrail.points.get(contrail.points.size() - 1);
			ContrailPoint back2 = contrail.points.get(contrail.points.size() - 2);
			float length = Utils.getDistance(back.position, location);
			// Example: with minSegmentLength 10, a location 6 units away adds no point, but
			// headPosition has already moved.
			if (length < contrail.minSegmentLength) {
				return;
			}
			
			// extrapolate along the previous segment's direction
			Vector2f extrapolated = new Vector2f(back.position);
			extrapolated.x += length * back2.direction.x;
			extrapolated.y += length * back2.direction.y;
			
			// segments that are too long or off the extrapolated path are currently kept
			float total = Utils.getDistance(back2.position, back.position);
			if (total > contrail.maxSegmentLength || 
				Utils.getDistance(extrapolated, pt.position) > FADE_THRESHOLD) {
			}
			
			// update old point's direction
			Vector2f diff = Vector2f.sub(pt.position, back.position, new Vector2f());
			pt.segmentLength = diff.length();
			Utils.normalize(diff);
			Vector2f normal = Utils.getPerp(diff);
			
			back.direction = diff;
			pt.normal = normal;
			
			pt.texU = back.texU + pt.segmentLength / 256f;
			
			contrail.addPoint(pt);
		}
	}
	
	/**
	 * amount is the time step. A fading trail ages 4/3 as fast, so an amount of 0.1 adds about
	 * 0.133. Age is clamped at maxAge, so lifeFraction stays between 0 and 1.
	 */
	public void advance(float amount) {
		List<Object> toDrop = new ArrayList<Object>();
		for (Contrail contrail : contrails.values()) {
			float extraPerPoint = amount * 0.25f;
			float elapsed = extraPerPoint * contrail.points.size() + amount;
			float size = 1f;
			for (ContrailPoint pt : contrail.points) {
				// age an appropriate amount
				pt.age += amount;
				
				if (contrail.fadingOut) pt.age += amount / 3f;
				if (pt.age > pt.maxAge) pt.age = pt.maxAge;
				
				pt.lifeFraction = pt.age / pt.maxAge;
				
				
				if (contrail.widthMode == ContrailWidthMode.WIDEN) {
					// Example: with widenFactor 2 and lifeFraction 0.5, width is twice
					// initialWidth. CONSTANT leaves width unchanged.
					pt.width = pt.initialWidth * (pt.lifeFraction * contrail.widenFactor + 1f);
				} else if (contrail.widthMode == ContrailWidthMode.NARROW) {
					// Shrinks from full width to a quarter at the end of life; at lifeFraction 0.5
					// it is 0.625 of initialWidth.
					pt.width = pt.initialWidth * (.25f + (1f - pt.lifeFraction) * .75f);
				}
				 
				if (!contrail.fadingOut) {
					// Scaling each frame by (1 - lifeFraction) slows the drift to a stop by the
					// end of life; points of a fading trail do not move at all.
					pt.velocity.scale(1f - pt.lifeFraction);
					pt.position.x += pt.velocity.x * amount;
					pt.position.y += pt.velocity.y * amount;
					float alpha = 1f - pt.lifeFraction * 0.9f;
				}
				
				elapsed -= extraPerPoint;
				size++;
			}
			
			// A trail with fewer than two points is kept, waiting for more, unless it is fading.
			if (contrail.points.size() < 2) {
				if (contrail.fadingOut) {
					toDrop.add(contrail.key);
				}
				continue;
			}
			
			while (contrail.points.size() >= 2) {
				if (!contrail.dropFadedPoint()) break;
			}
		}
		
		// Keys are removed after the loop, because removing them while iterating over
		// contrails.values() would throw ConcurrentModificationException.
		for (Object key : toDrop) {
			contrails.remove(key);
		}
	}
	
	public void render() {
		renderTrails(1f);
	}
	
	/**
	 * mult scales the alpha of every vertex. The blend function is set per trail: GLOW adds light,
	 * and every other mode uses normal alpha blending.
	 */
	public void renderTrails(float mult) {
		glEnable(GL_TEXTURE_2D);
		glEnable(GL_BLEND);
		
		int totalPoints = 0;
		for (Contrail contrail : contrails.values()) {
			if (contrail.blendMode == BlendMode.GLOW) {
				glBlendFunc(GL_SRC_ALPHA, GL_ONE);
			} else {
				glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
			}

			totalPoints += contrail.points.size();
			if (contrail.points.size() <= 1) continue;
			
			contrail.texture.bind();
			
			glBegin(GL_QUAD_STRIP);
			  ContrailPoint last = null;
			  for (ContrailPoint pt : contrail.points) {
				  // Example: maxAge 1 gives fadeTime 0.05. Below that, alpha ramps up as
				  // lifeFraction * 10; after it, alpha falls linearly from 1 to 0 at the end of
				  // life.
				  float fadeTime = 0.05f / pt.maxAge;
				  if (fadeTime > FADE_THRESHOLD) fadeTime = FADE_THRESHOLD;
				  
				  float adjAlpha = 0.0f;
				  if (pt.lifeFraction < fadeTime) {
					  adjAlpha = pt.lifeFraction * 10f;
				  } else {
					  adjAlpha = (1f - pt.lifeFraction) / (1f - fadeTime);
				  }
				  
				  // The final alpha is the colour's alpha times the point's alpha times adjAlpha
				  // times mult, truncated to an int.
				  ColorUtil.setColor(contrail.color, (int) (contrail.color.getAlpha() * pt.alpha * (adjAlpha * mult)));
				  
				  glTexCoord2f(pt.texU, .01f);
				  // The two vertices lie half a width to either side along the normal; the v
				  // coordinates 0.01 and 0.99 keep sampling away from the texture edges.
				  glVertex2f(pt.position.x - pt.normal.x * pt.width / 2f, 
					  	     pt.position.y - pt.normal.y * pt.width / 2f);
				  glTexCoord2f(pt.texU, .99f);
				  glVertex2f(pt.position.x + pt.normal.x * pt.width / 2f, 
						  	 pt.position.y + pt.normal.y * pt.width / 2f);
				  last = pt;
			  }
			  
			  // A closing pair at the head, at a quarter width to each side and alpha 0, reuses
			  // the last point's texU and normal.
			  if (contrail.headPosition != null && last != null) {
				  // draw a fading-out segment to the contrail head
				  ColorUtil.glColorWithAlphaMult(contrail.color, 0f);
				  glTexCoord2f(last.texU, .01f);
				  glVertex2f(contrail.headPosition.x - last.normal.x * last.width / 4f, 
						     contrail.headPosition.y - last.normal.y * last.width / 4f);
				  glTexCoord2f(last.texU, .99f);
				  glVertex2f(contrail.headPosition.x + last.normal.x * last.width / 4f, 
						  	 contrail.headPosition.y + last.normal.y * last.width / 4f);
			  }
			  
			glEnd();
		}
	}
	
	
	
	public static void main(String[] args) {
		ContrailEngine engine = new ContrailEngine();
		Object key = new Object();
		
		System.out.println("here");
	}
}
