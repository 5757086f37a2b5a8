/*
 * What a battle is built from: handed to the campaign UI when a fight starts.
 */
package com.fs.starfarer.api.combat;

public class BattleCreationContext {
}
