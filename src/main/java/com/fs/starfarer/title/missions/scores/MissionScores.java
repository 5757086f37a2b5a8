/*
 * Contract for reading and storing integer mission scores by string key.
 */
package com.fs.starfarer.title.missions.scores;

public interface MissionScores
{
    void setScore(String key, int value);

    int getScore(String key);
}
