/*
 * A skill effect script whose strength follows the skill's level.
 */
package com.fs.starfarer.api.characters;

public interface LevelBasedEffect {
}
