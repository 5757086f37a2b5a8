/*
 * Shortens the cooldown of matching beam weapons on the ship when the system is used, and while it
 * is active shows how many were shortened as a status line. useSystem sets the count that
 * advanceImpl displays.
 */
package com.fs.starfarer.combat.systems;

import java.util.List;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.effects.WeaponRenderable;
import com.fs.starfarer.loading.specs.ShipSystemSpec;

public class WeaponReloadSystem extends ChargeableSystem {
    /**
     * Count from the latest useSystem call; it stays 0 until the system is first used.
     */
    private int reloadedCount = 0;

    public WeaponReloadSystem(Ship ship, ShipSystemSpec spec) {
        super(ship, spec);
    }

    @Override
    public void advanceImpl(float amount) {
        if (isActive()) {
            if (this.reloadedCount == 1) {
                maintainStatus(STATUSKEY1, new StringBuilder().append("装填 ").append(this.reloadedCount).append(" 武器").toString(), false);
            } else if (this.reloadedCount > 1) {
                maintainStatus(STATUSKEY1, new StringBuilder().append("装填 ").append(this.reloadedCount).append(" 武器").toString(), false);
            } else {
                maintainStatus(STATUSKEY1, new StringBuilder().append("没有武器的子弹").toString(), false);
            }
        }
    }

    @Override
    public void useSystem() {
        // Cooldown ceiling from the spec: with a value of 2, a weapon at 5 seconds drops to 2, and
        // one at 1.5 is left alone.
        float ammoAmount = this.spec.getIn();
        int reloaded = 0;
        List<WeaponRenderable> modules = this.ship.getModules();
        for (WeaponRenderable w : modules) {
            if (!(w instanceof BeamWeaponSystem)) continue;
            BeamWeaponSystem weapon = (BeamWeaponSystem)w;
            if (!this.spec.getWeaponTypes().contains(weapon.getType())
                    || !(weapon.getCooldownRemaining() > ammoAmount) || weapon.isInBurst()) continue;
            weapon.setRemainingCooldownTo(ammoAmount);
            ++reloaded;
        }

        this.reloadedCount = reloaded;
    }
}
