/*
 * Hands out GL display lists for geometry that is drawn the same way every frame: a caller replays
 * its list with callList, or, when the list is missing or invalidated, records a new one between
 * beginList and endList (drawn while recorded). Invalidated lists are deleted at the next
 * beginList, on the GL thread.
 */
package com.fs.graphics.util;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

public class GLListManager {

	/** One recorded list; stays usable until invalidated. */
	public static class GLListToken {
		private final int id;
		private boolean valid = true;

		private GLListToken(int id) {
			this.id = id;
		}
	}

	private static final List<Integer> stale = new ArrayList<Integer>();

	/** Replays the list and returns true, or returns false when there is no valid list. */
	public static boolean callList(GLListToken token) {
		if (token == null || !token.valid) return false;
		GL11.glCallList(token.id);
		return true;
	}

	/** Starts recording a new list; the geometry up to endList is drawn as well. */
	public static GLListToken beginList() {
		synchronized (stale) {
			for (int id : stale) GL11.glDeleteLists(id, 1);
			stale.clear();
		}
		GLListToken token = new GLListToken(GL11.glGenLists(1));
		GL11.glNewList(token.id, GL11.GL_COMPILE_AND_EXECUTE);
		return token;
	}

	public static void endList() {
		GL11.glEndList();
	}

	/** Marks the list for re-recording; null or already invalid tokens are ignored. */
	public static void invalidateList(GLListToken token) {
		if (token == null || !token.valid) return;
		token.valid = false;
		synchronized (stale) {
			stale.add(token.id);
		}
	}
}
