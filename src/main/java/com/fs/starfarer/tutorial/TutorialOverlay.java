/*
 * The panel the tutorial draws its prompts on, over the combat screen. The combat HUD creates it
 * when the tutorial asks for it (CombatHud.enableTutorialOvelay) and advances, draws and gives it
 * input with the rest of the HUD; while it is there the camera stays closer. The tutorial (issue
 * 11) adds what it shows.
 */
package com.fs.starfarer.tutorial;

import com.fs.starfarer.ui.DialogParent;

public class TutorialOverlay extends DialogParent {
}
