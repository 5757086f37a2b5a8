/*
 * The campaign screen's message area (the lines of text that scroll up in a corner), as the campaign
 * UI hands it out. The campaign state draws its messages itself and nothing calls on this one.
 */
package com.fs.starfarer.campaign.ui;

public class MessageDisplay {
}
