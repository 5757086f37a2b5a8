/*
 * The campaign UI's widget showing the player fleet's plotted course. Filled by the campaign UI
 * issue.
 */
package com.fs.starfarer.coreui.map;

public class CourseWidget {
}
