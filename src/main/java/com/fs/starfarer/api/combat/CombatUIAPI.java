/*
 * The combat screen's heads-up display as scripts and other combat code see it. The first-commit
 * code reaches it only through CombatHud, which extends it.
 */
package com.fs.starfarer.api.combat;

public interface CombatUIAPI {
}
