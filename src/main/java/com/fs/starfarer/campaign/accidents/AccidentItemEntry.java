/*
 * Holds one item entry for an accident: a name and description, the cargo item type, an untyped
 * payload object and a count. Every field is set once by the constructor except the quantity,
 * which setQuantity can overwrite later.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.api.campaign.CargoAPI;

public class AccidentItemEntry implements AccidentEntry {
	
	private String name;
	private String description;
	private int quantity;
	private CargoAPI.CargoItemType cargoItemType;
	private Object payload;
	
	public AccidentItemEntry(String name, String description, int quantity, CargoAPI.CargoItemType cargoItemType, Object payload) {
		this.name = name;
		this.description = description;
		this.quantity = quantity;
		this.cargoItemType = cargoItemType;
		this.payload = payload;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getQuantity() {
		return quantity;
	}

	public CargoAPI.CargoItemType getCargoItemType() {
		return cargoItemType;
	}

	public Object getPayload() {
		return payload;
	}
}
