/*
 * A battle between campaign fleets, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

public interface BattleAPI {
}
