/*
 * A terrain type as scripts see it.
 */
package com.fs.starfarer.api.loading;

public interface TerrainSpecAPI {
}
