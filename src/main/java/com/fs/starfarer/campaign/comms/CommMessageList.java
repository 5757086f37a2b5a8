/*
 * The list of comm messages the campaign UI keeps. The campaign state shows its messages itself, and
 * nothing in this build fills this list.
 */
package com.fs.starfarer.campaign.comms;

public class CommMessageList {
}
