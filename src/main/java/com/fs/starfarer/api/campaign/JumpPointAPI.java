/*
 * A jump point, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface JumpPointAPI extends SectorEntityToken {

	/** Where a jump point leads: an entity, and how far from it a jumping fleet arrives. */
	public static class JumpDestination {
		private SectorEntityToken destination;
		private float minDistFromToken;
		private float maxDistFromToken;

		public JumpDestination(SectorEntityToken destination, float minDistFromToken, float maxDistFromToken) {
			this.destination = destination;
			this.minDistFromToken = minDistFromToken;
			this.maxDistFromToken = maxDistFromToken;
		}

		public SectorEntityToken getDestination() {
			return destination;
		}

		public float getMinDistFromToken() {
			return minDistFromToken;
		}

		public float getMaxDistFromToken() {
			return maxDistFromToken;
		}
	}
	void addDestination(JumpDestination destination);
	List<JumpDestination> getDestinations();
	boolean isStarAnchor();
	void setStarAnchor(boolean starAnchor);
}
