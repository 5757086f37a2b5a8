/*
 * Marker type with no methods, used as the action argument to onAction.
 */
package com.fs.starfarer.campaign.ui;

public interface ActionTarget {
}
