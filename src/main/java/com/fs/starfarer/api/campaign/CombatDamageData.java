/*
 * The damage record of the last fight of an engagement. A stand-in: nothing in this build records
 * combat damage per ship, so it carries nothing.
 */
package com.fs.starfarer.api.campaign;

public class CombatDamageData {
}
