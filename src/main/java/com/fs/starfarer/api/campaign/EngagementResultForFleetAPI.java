/*
 * How one fleet fared in an engagement, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

public interface EngagementResultForFleetAPI {
}
