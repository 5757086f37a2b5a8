/*
 * A fighter wing in combat as scripts see it: its fighters, formation and role.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.FormationType;
import com.fs.starfarer.api.loading.WingRole;

import java.util.List;

public interface FighterWingAPI {
	List<ShipAPI> getWingMembers();

	FormationType getFormation();

	WingRole getRole();
}
