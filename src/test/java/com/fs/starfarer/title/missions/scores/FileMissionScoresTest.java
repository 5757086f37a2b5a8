/*
 * Scores set in one FileMissionScores are read by the next (as after a restart), also when the
 * save directory is given relative to the working folder.
 */
package com.fs.starfarer.title.missions.scores;

import static org.junit.Assert.*;

import com.fs.util.ResourceLoader;

import org.junit.Test;

public class FileMissionScoresTest {
	@Test
	public void scoresSurviveANewFileMissionScores() {
		if (ResourceLoader.getInstance().getSearchPaths().isEmpty()) ResourceLoader.getInstance().addDefaultSearchPath();
		System.setProperty("fs.saves", "target/saves-" + System.nanoTime());
		new FileMissionScores().setScore("skirmish", 70);
		assertEquals(70, new FileMissionScores().getScore("skirmish"));
		assertEquals(0, new FileMissionScores().getScore("hold_the_line"));
	}
}
