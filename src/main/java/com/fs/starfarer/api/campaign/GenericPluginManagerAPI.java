/*
 * Keeps plugins of any kind that scripts register with the sector.
 */
package com.fs.starfarer.api.campaign;

public interface GenericPluginManagerAPI {
}
