/*
 * The list of comm messages the campaign UI shows; the UI that fills it comes with a later issue.
 */
package com.fs.starfarer.campaign.comms;

public class CommMessageList {
}
