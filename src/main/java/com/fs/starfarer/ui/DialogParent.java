/*
 * A UI panel that can hold child panels and show dialogs over them; the campaign and combat UIs
 * build their screens from it. Filled by the UI issue.
 */
package com.fs.starfarer.ui;

public class DialogParent {
}
