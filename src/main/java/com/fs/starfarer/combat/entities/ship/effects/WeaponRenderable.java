/*
 * Interface extending HealthTracker.Disableable with renderUnder and render passes, a
 * getRenderOrder sort key, color and blend-mode setters, and accessors binding it to a WeaponSlot
 * and Ship.
 */
package com.fs.starfarer.combat.entities.ship.effects;

import com.fs.starfarer.combat.CombatLayer;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.HealthTracker;
import com.fs.starfarer.loading.specs.WeaponSlot;

import java.awt.Color;

public interface WeaponRenderable extends HealthTracker.Disableable {
	void setColor(Color color);
	
	void renderUnder(float alphaMult);
	void render(CombatLayer layer, CombatViewport viewport, float alphaMult);
	float getRenderOrder();
	WeaponSlot getSlot();
	void setAdditiveBlend();
	void setNormalBlend();
	void setShip(Ship ship);
}
