/*
 * A planet or star type as scripts see it.
 */
package com.fs.starfarer.api.campaign;

import java.awt.Color;

public interface PlanetSpecAPI {
	Color getIconColor();
}
