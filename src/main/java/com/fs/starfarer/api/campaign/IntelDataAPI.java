/*
 * The player's intel data, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

public interface IntelDataAPI {
}
