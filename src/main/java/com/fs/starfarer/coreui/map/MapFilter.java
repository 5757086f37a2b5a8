/*
 * The filter controls of the campaign map. MapFilterData is what they are set to, kept with the
 * campaign's UI data between saves.
 */
package com.fs.starfarer.coreui.map;

public class MapFilter {

	public static class MapFilterData {
		/** Whether every filter starts on. */
		private final boolean allOn;

		public MapFilterData(boolean allOn) {
			this.allOn = allOn;
		}
	}
}
