/*
 * The campaign UI's widget showing the player fleet's plotted course.
 */
package com.fs.starfarer.coreui.map;

public class CourseWidget {
}
