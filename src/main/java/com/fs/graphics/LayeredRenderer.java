/*
 * Draws its renderables layer by layer, in the order the layer enum declares them; within a layer
 * in the order they were added.
 */
package com.fs.graphics;

import java.util.ArrayList;
import java.util.List;

public class LayeredRenderer<L extends Enum<L>, V> {
	private final L[] layers;
	private final List<LayeredRenderable<L, V>> renderables = new ArrayList<LayeredRenderable<L, V>>();

	public LayeredRenderer(Class<L> layerEnum) {
		layers = layerEnum.getEnumConstants();
	}

	public void add(LayeredRenderable<L, V> renderable) {
		renderables.add(renderable);
	}

	public void remove(LayeredRenderable<L, V> renderable) {
		renderables.remove(renderable);
	}

	public void render(V viewport) {
		for (L layer : layers) {
			for (LayeredRenderable<L, V> r : renderables) {
				if (r.getActiveLayers().contains(layer)) r.render(layer, viewport);
			}
		}
	}
}
