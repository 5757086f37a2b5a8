/*
 * The root of the script loader chain: scripts and script jars see the game's classes through it,
 * by plain parent delegation.
 */
package com.fs.starfarer.loading.scripts;

public class ScriptClassLoader extends ClassLoader {
	public ScriptClassLoader(ClassLoader parent) {
		super(parent);
	}
}
