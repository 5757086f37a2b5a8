/*
 * The outcome of one engagement between fleets, as reported to campaign listeners.
 */
package com.fs.starfarer.api.combat;

public interface EngagementResultAPI {
}
