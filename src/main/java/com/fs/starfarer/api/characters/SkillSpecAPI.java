/*
 * A skill as scripts see it.
 */
package com.fs.starfarer.api.characters;

public interface SkillSpecAPI {
}
