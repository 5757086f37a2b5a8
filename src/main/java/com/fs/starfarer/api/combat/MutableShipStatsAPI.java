/*
 * The changeable stats of one ship, which hull mods and skills modify.
 */
package com.fs.starfarer.api.combat;

public interface MutableShipStatsAPI {
	MutableStat getRecoilDecayMult();

	MutableStat getMaxRecoilMult();

	MutableStat getRecoilPerShotMult();
}
