/*
 * Something a LayeredRenderer draws: once per frame in each layer it is active in.
 */
package com.fs.graphics;

import java.util.EnumSet;

public interface LayeredRenderable<L extends Enum<L>, V> {
	EnumSet<L> getActiveLayers();

	void render(L layer, V viewport);
}
