/*
 * The script that gives a captured battle objective its effect.
 */
package com.fs.starfarer.api.combat;

public interface BattleObjectiveEffect {
	/** What holding the objective does, as its tooltip tells it. */
	String getLongDescription();
}
