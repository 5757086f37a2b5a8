/*
 * Names the combat layers in a fixed declaration order, from PLANET_LAYER first to
 * JUST_BELOW_WIDGETS last, which ordinal and values() follow.
 */
package com.fs.starfarer.combat;

public enum CombatLayer {
   PLANET_LAYER,
   ABOVE_PLANETS,
   CLOUD_LAYER,
   BELOW_SHIPS_LAYER,
   ASTEROIDS_LAYER,
   CAPITAL_SHIPS_LAYER,
   CRUISERS_LAYER,
   DESTROYERS_LAYER,
   FRIGATES_LAYER,
   PHASED_SHIPS_LAYER,
   STATION_WEAPONS_LAYER,
   CONTRAILS_LAYER,
   FIGHTERS_LAYER,
   FF_INDICATORS_LAYER,
   ABOVE_SHIPS_LAYER,
   ABOVE_SHIPS_AND_MISSILES_LAYER,
   JUST_BELOW_WIDGETS;
}
