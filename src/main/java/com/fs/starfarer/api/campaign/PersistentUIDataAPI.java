/*
 * UI data that is saved with the campaign.
 */
package com.fs.starfarer.api.campaign;

public interface PersistentUIDataAPI {

	/** One slot of the ability bar. */
	public static interface AbilitySlotAPI {
	}

	/** The ability bars. */
	public static interface AbilitySlotsAPI {
	}
}
