/*
 * Holds generic plugins that mods register with the sector.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.GenericPluginManagerAPI;
import com.fs.util.DoNotObfuscate;

public class GenericPluginManager implements GenericPluginManagerAPI, DoNotObfuscate {
}
