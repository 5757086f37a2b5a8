/*
 * The image an interaction dialog shows for an entity: a sprite file and its size.
 */
package com.fs.starfarer.api;

public class InteractionDialogImageVisual {
	private String spriteName;
	private float width;
	private float height;

	public InteractionDialogImageVisual(String spriteName, float width, float height) {
		this.spriteName = spriteName;
		this.width = width;
		this.height = height;
	}
}
