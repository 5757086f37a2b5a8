/*
 * A group of star systems that lie near each other in hyperspace.
 */
package com.fs.starfarer.api.impl.campaign.procgen;

public class Constellation {
}
