/*
 * A mission from the title screen's mission list, known by its id (the name of its folder).
 */
package com.fs.starfarer.title.missions;

public class Mission {
	private String id;

	public Mission(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
