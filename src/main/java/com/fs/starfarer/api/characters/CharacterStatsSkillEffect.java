/*
 * A skill effect script that changes the character's own stats.
 */
package com.fs.starfarer.api.characters;

public interface CharacterStatsSkillEffect {
}
