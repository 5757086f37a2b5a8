/*
 * A character's skill-driven stats.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;

public class CharacterStats implements MutableCharacterStatsAPI {
}
