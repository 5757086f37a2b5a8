/*
 * Combat controller that also accepts ship commands and exposes ShipComponents through
 * getEngineController.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.control.CombatController;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ShipComponents;

public interface ShipController extends CombatController {
   void giveCommand(Ship.ShipCommand command);

   ShipComponents getEngineController();
}
