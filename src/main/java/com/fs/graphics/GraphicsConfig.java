/*
 * Global drawing switches: simpleRendering skips the stencil tricks (set it where the GL has no
 * stencil buffer).
 */
package com.fs.graphics;

public class GraphicsConfig {
	public static boolean simpleRendering = false;
}
