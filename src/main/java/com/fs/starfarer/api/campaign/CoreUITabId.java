/*
 * The tabs of the campaign core UI. The core UI comes with a later issue, and its tabs with it; no
 * code names one yet.
 */
package com.fs.starfarer.api.campaign;

public enum CoreUITabId {
}
