/*
 * A fleet's list of members, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

public interface FleetDataAPI {
}
