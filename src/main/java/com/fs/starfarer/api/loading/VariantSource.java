/*
 * Where a hull variant came from: the bare hull, the stock data, or a mission's saved designs.
 */
package com.fs.starfarer.api.loading;

public enum VariantSource {
	HULL,
	STOCK,
	MISSION_DESIGN,
	MISSION_SAVE,
}
