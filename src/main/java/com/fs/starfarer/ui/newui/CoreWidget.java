/*
 * The core UI screen (fleet, cargo, map, intel tabs) the campaign UI opens. Filled by the campaign
 * UI issue.
 */
package com.fs.starfarer.ui.newui;

public class CoreWidget {
}
