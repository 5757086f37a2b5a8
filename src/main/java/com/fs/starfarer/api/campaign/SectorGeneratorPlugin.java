/*
 * A world script (data/scripts/world/*.java): a new game hands it the sector to fill with star
 * systems, planets, jump points and fleets.
 */
package com.fs.starfarer.api.campaign;

public interface SectorGeneratorPlugin {
	void generate(SectorAPI sector);
}
