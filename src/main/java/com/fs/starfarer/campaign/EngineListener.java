/*
 * The host of the campaign engine (the campaign state), set on the engine through setListener.
 */
package com.fs.starfarer.campaign;

public interface EngineListener {
}
