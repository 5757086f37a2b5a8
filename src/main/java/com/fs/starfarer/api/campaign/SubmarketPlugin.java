/*
 * The script behind a submarket; its spec names the class and makes a new one per market.
 */
package com.fs.starfarer.api.campaign;

public interface SubmarketPlugin {
}
