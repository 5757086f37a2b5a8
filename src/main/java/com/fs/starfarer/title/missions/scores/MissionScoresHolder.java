/*
 * Creates a single FileMissionScores on the first getInstance call, then returns that same object
 * on every later call.
 */
package com.fs.starfarer.title.missions.scores;

public class MissionScoresHolder
{
    private static MissionScores instance = null;

    public static MissionScores getInstance()
    {
        if (instance == null)
        {
            instance = new FileMissionScores();
        }
        return instance;
    }
}
