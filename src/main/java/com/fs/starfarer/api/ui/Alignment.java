/*
 * Where a piece of UI sits against its anchor: the corners, the middles of the four sides, or the
 * centre.
 */
package com.fs.starfarer.api.ui;

public enum Alignment {
	TL, TMID, TR,
	LMID, MID, RMID,
	BL, BMID, BR,
}
