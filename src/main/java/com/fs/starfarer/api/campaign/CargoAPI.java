/*
 * A hold of cargo stacks, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

public interface CargoAPI {

	/** What kind of thing a cargo stack holds; its data is a commodity, weapon, wing or hull mod id. */
	public static enum CargoItemType {
		NULL,
		RESOURCES,
		WEAPONS,
		FIGHTER_CHIP,
		MOD_SPEC,
		BLUEPRINTS,
	}
	/** How much of the item (a commodity, weapon, wing or hull mod id) the cargo holds. */
	float getQuantity(CargoItemType type, Object data);
	void addItems(CargoItemType type, Object data, float quantity);
	/** False when the cargo held less than the quantity. */
	boolean removeItems(CargoItemType type, Object data, float quantity);
	float getFuel();
	void addFuel(float fuel);
	float getSupplies();
	void addSupplies(float supplies);
	int getCrew();
	void addCrew(int crew);
	int getMarines();
	void addMarines(int marines);

	/** An item (a weapon or wing id) and how many of it a cargo offers. */
	public static class CargoItemQuantity<T> {
		private final T item;
		private final int count;

		public CargoItemQuantity(T item, int count) {
			this.item = item;
			this.count = count;
		}

		public T getItem() {
			return item;
		}

		public int getCount() {
			return count;
		}
	}

	void addFighters(String id, int count);
}
