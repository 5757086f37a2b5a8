/*
 * A fighter wing definition.
 */
package com.fs.starfarer.api.loading;

public interface FighterWingSpecAPI {
}
