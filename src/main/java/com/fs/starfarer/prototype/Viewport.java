/*
 * Converts between world coordinates and view coordinates using an offset and a per-axis scale,
 * flipping the y axis, and tests circles against the visible rectangle.
 */
package com.fs.starfarer.prototype;

import org.lwjgl.util.vector.Vector2f;

/**
 * Defines a viewport that can be used to convert from world units to
 * 	rendering units.
 *
 */
public class Viewport {
	private Vector2f screenOrigin = new Vector2f();
	private Vector2f worldSize = new Vector2f();
	private Vector2f viewOffset = new Vector2f();
	private Vector2f viewSize = new Vector2f();

	private Vector2f unitScale = new Vector2f();
	
	public Viewport(float screenOX, float screenOY,
			float worldSizeX, float worldSizeY, 
			float viewOffsetX, float viewOffsetY,
			float viewSizeX, float viewSizeY) {
		screenOrigin.x = screenOX;
		screenOrigin.y = screenOY;
		
		worldSize.x = worldSizeX;
		worldSize.y = worldSizeY;
		
		viewOffset.x = viewOffsetX;
		viewOffset.y = viewOffsetY;
		
		viewSize.x = viewSizeX;
		viewSize.y = viewSizeY;
		
		// The scale is world size divided by view size; for example, 100 over 200 gives 0.5. A
		// view size of zero makes it infinite or NaN.
		unitScale.x = worldSize.x / viewSize.x;
		unitScale.y = worldSize.y / viewSize.y;
	}
	
	public float toViewX(float worldX) {
		return (worldX - viewOffset.x) * unitScale.x;
	}
	
	public float toViewY(float worldY) {
		// The result is subtracted from the world height so that y grows downward in view space.
		return worldSize.y - (worldY - viewOffset.y) * unitScale.y;
	}
	
	public float toWorldX(int viewX) {
		return (viewX - screenOrigin.x) * 1f / unitScale.x + viewOffset.x;
	}
	
	public float toWorldY(int viewY) {
		return viewSize.y - (viewY - screenOrigin.y) * 1f / unitScale.y + viewOffset.y;
	}
	
	public float scaleX(float viewScaleX) {
		 return viewScaleX * unitScale.x;
	}

	public float scaleY(float viewScaleY) {
		return viewScaleY * unitScale.y;
	}
	
	public void centerOn(float baseX, float baseY) {
		// This shifts the offset so that the given point sits in the middle of the view rectangle.
		viewOffset.x = baseX - (viewSize.x / 2f);
		viewOffset.y = baseY - (viewSize.y / 2f);
	}
	
	
	public boolean intersectsCircle(float x, float y, float radius) {
		// The test checks the circle's bounding square against the rectangle from viewOffset to
		// viewOffset plus viewSize. A circle near a corner can therefore count as intersecting
		// without actually touching.
		if (   x + radius >= viewOffset.x
			&& x - radius <= viewOffset.x + viewSize.x
			&& y + radius >= viewOffset.y
			&& y - radius <= viewOffset.y + viewSize.y) {
			
			return true;
		}
		return false;
	}
	
	
	public static void demo(String[] args) {
		Viewport view = new Viewport(0,0,
									 100,100,
									 0,0,
									 200,200);
		
		// With a scale of 0.5, the four lines print 50.0, 50.0, 200.0 and 0.0.
		System.out.println(view.toViewX(100f));
		System.out.println(view.toViewY(100f));
		System.out.println(view.toWorldX(100));
		System.out.println(view.toWorldY(100));
	}
}
