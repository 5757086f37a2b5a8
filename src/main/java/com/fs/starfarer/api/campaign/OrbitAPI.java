/*
 * An orbit: moves an entity around its focus.
 */
package com.fs.starfarer.api.campaign;

public interface OrbitAPI {
	SectorEntityToken getFocus();
	void setEntity(SectorEntityToken entity);
	void advance(float amount);
}
