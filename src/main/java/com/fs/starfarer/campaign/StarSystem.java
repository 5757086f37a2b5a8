/*
 * A star system: a named location placed somewhere on the hyperspace map.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.StarSystemAPI;

public class StarSystem extends BaseLocation implements StarSystemAPI {
	private String baseName;

	public StarSystem(String name) {
		this.baseName = name;
		setName(name);
	}

	/** The system's own name, without any decoration the display name may carry. */
	public String getBaseName() {
		return baseName;
	}

	public boolean isHyperspace() {
		return false;
	}
}
