/*
 * Generation data of a salvageable entity type: the experience it gives when discovered.
 */
package com.fs.starfarer.api.impl.campaign.procgen;

public class SalvageEntityGenDataSpec {

	/**
	 * One salvage drop of an entity: a drop group with a value, or with chances (-1 where unused).
	 */
	public static class DropData {
		public String group;
		public int value;
		public int chances;
	}

	private float xpDiscover;

	public float getXpDiscover() {
		return xpDiscover;
	}
}
