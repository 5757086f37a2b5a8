/*
 * Declares the single per-frame update call, taking elapsed time, position, velocity and target,
 * that every ship-system AI here implements.
 */
package com.fs.starfarer.combat.ai.system;

import com.fs.starfarer.combat.entities.Ship;

import org.lwjgl.util.vector.Vector2f;

public interface SystemAI {
   void update(float amount, Vector2f position, Vector2f velocity, Ship target);
}
