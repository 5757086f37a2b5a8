/*
 * The title screen. So far only the kind of map plugin that draws on a battle map; the title
 * issue makes the screen itself.
 */
package com.fs.starfarer.title.scene;

import com.fs.starfarer.combat.CombatViewport;

public class TitleScene {
	/** A map plugin that also draws, below and above the battle's entities. */
	public interface RenderedMapPlugin {
		void renderBelow(CombatViewport vp);
		void renderAbove(CombatViewport vp);
	}
}
