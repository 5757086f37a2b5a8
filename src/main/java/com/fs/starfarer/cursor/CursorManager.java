/*
 * Keeps one preloaded pixel buffer per CursorType and switches the native mouse cursor between
 * them. loadCursors must run before setCursor, and setCursor does nothing when the requested type
 * is already current.
 */
package com.fs.starfarer.cursor;

import com.fs.starfarer.combat.CombatState;

import java.io.IOException;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.lwjgl.LWJGLException;
import org.lwjgl.input.Cursor;
import org.lwjgl.input.Mouse;

public class CursorManager
{
	private static Logger log = Logger.getLogger(CombatState.class);
	
	public enum CursorType
	{
		STANDARD, RED
	}
	
	private static Map<CursorType, IntBuffer> cursorBuffers = new HashMap();
	private static CursorType  currentCursor = null;
	
	public static void loadCursors() throws IOException
	{
		cursorBuffers.put(CursorType.STANDARD, CursorImageLoader.loadCursorBuffer("graphics/cursors/cursor_blue.png"));
		cursorBuffers.put(CursorType.RED, CursorImageLoader.loadCursorBuffer("graphics/cursors/cursor_red.png"));
	}
	
	public static void setCursor(CursorType cursor)
	{
		if (currentCursor == cursor) return; // Don't do anything unless cursor changes
		
		IntBuffer buffer = cursorBuffers.get(cursor);
		try {
			// A 32x32 cursor with one image and no delays; the rows were flipped on load, so
			// hotspot row 31 is the image's top row and the hotspot is its top-left pixel.
			Cursor previous = Mouse.setNativeCursor(new Cursor(32, 32, 0, 31, 1, buffer, null));
			if (previous != null) previous.destroy();
		} catch (LWJGLException e) {
			log.error(e);
		}
		
		// Recorded after the attempt whether or not the cursor was created; the early return
		// compares against this value.
		currentCursor = cursor;
	}
}
