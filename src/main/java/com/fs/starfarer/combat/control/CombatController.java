/*
 * Something in combat that takes control input each frame: a ship that is given commands.
 */
package com.fs.starfarer.combat.control;

public interface CombatController {
}
