/*
 * A missile AI that homes on a target which others (a splitting missile, the launching ship) can
 * read and set.
 */
package com.fs.starfarer.api.combat;

public interface GuidedMissileAI {
	CombatEntityAPI getTarget();

	void setTarget(CombatEntityAPI target);
}
