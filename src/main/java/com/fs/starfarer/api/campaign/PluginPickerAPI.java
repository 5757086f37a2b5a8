/*
 * Picks the plugins registered for a campaign situation.
 */
package com.fs.starfarer.api.campaign;

public interface PluginPickerAPI {
	/** The converter the registered plugins pick for the stub, or null when none does. */
	FleetStubConverterPlugin pickFleetStubConverter(FleetStubAPI stub);
}
