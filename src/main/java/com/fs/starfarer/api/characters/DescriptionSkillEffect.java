/*
 * A skill effect script that only adds text to the skill's description.
 */
package com.fs.starfarer.api.characters;

public interface DescriptionSkillEffect {
}
