/*
 * A hull mod spec as scripts and the campaign UI see it.
 */
package com.fs.starfarer.api.loading;

public interface HullModSpecAPI {
}
