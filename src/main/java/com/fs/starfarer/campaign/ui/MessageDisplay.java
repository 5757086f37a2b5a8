/*
 * The campaign screen's message area (the lines of text that scroll up in a corner). The campaign
 * UI that fills and draws it comes with a later issue.
 */
package com.fs.starfarer.campaign.ui;

public class MessageDisplay {
}
