/*
 * One weapon group of a variant: its fire mode, whether autofire starts on, and its slot ids.
 */
package com.fs.starfarer.api.loading;

import java.util.ArrayList;
import java.util.List;

public class WeaponGroupSpec implements Cloneable {
	private WeaponGroupType type;
	private boolean autofireOnByDefault;
	private List<String> slots = new ArrayList<String>();

	public WeaponGroupSpec(WeaponGroupType type) {
		this.type = type;
	}

	public WeaponGroupType getType() {
		return type;
	}

	public boolean isAutofireOnByDefault() {
		return autofireOnByDefault;
	}

	public void setAutofireOnByDefault(boolean autofireOnByDefault) {
		this.autofireOnByDefault = autofireOnByDefault;
	}

	public List<String> getSlots() {
		return slots;
	}

	public void addSlot(String slotId) {
		slots.add(slotId);
	}

	/** The copy has its own slot list. */
	@Override
	public WeaponGroupSpec clone() {
		try {
			WeaponGroupSpec result = (WeaponGroupSpec) super.clone();
			result.slots = new ArrayList<String>(slots);
			return result;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
