/*
 * A weapon mount on a hull.
 */
package com.fs.starfarer.api.loading;

public interface WeaponSlotAPI {
}
