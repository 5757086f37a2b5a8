/*
 * The sandbox's one state: two ships firing beams at each other over a starfield. Each frame
 * advances the combat world and the animations (effect emitters, particles), logs a ship the
 * world has removed, then draws the starfield, the world and its particles through the viewport.
 */
package com.fs.starfarer.prototype;

import com.fs.graphics.anim.AnimationManager;
import com.fs.starfarer.prototype.entities.Ship;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.state.AppState;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

public class CombatState implements AppState {
	public static final String COMBAT_STATE_ID = "prototype.CombatState";
	private static Logger log = Logger.getLogger(CombatState.class);

	private CombatWorld world;
	private Viewport viewport;
	private StarfieldBackground starfield;
	private List<Ship> ships = new ArrayList<Ship>();

	public String getID() {
		return COMBAT_STATE_ID;
	}

	public void init() {
		world = new CombatWorld();
		Ship left = new Ship(null);
		Ship right = new Ship(left);
		left.setTarget(right);
		// The left ship holds out longer: its shield runs dry, then its armour takes damage.
		left.getLocation().set(312, 384);
		left.setColor(new Color(120, 180, 255));
		left.setEnergy(800);
		left.setArmor(1500);
		right.getLocation().set(712, 384);
		right.setColor(new Color(255, 110, 90));
		right.setEnergy(400);
		right.setArmor(800);
		for (Ship ship : new Ship[] { left, right }) {
			ships.add(ship);
			world.add(ship);
			ship.fire(world);
		}

		int w = Display.getWidth(), h = Display.getHeight();
		viewport = new Viewport(0, 0, w, h, 0, 0, w, h);
		viewport.centerOn(512, 384);
		starfield = new StarfieldBackground();
		starfield.offset(0, 0);
		log.info("Combat sandbox: two ships engaged");
	}

	public void processInput(InputEventList events) {
	}

	public void advance(float amount) {
		world.advance(amount);
		AnimationManager.getInstance().advanceAll(amount);

		List<Ship> alive = world.getEntities().getList(Ship.class);
		for (Ship ship : new ArrayList<Ship>(ships)) {
			if (alive.contains(ship)) continue;
			ships.remove(ship);
			log.info("Ship at " + ship.getLocation() + " exploded and was removed from the combat world");
			for (Ship other : ships) other.stopFire(world);
		}
	}

	public void render() {
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		int w = Display.getWidth(), h = Display.getHeight();
		GL11.glOrtho(viewport.toWorldX(0), viewport.toWorldX(w), viewport.toWorldY(h), viewport.toWorldY(0), -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();

		starfield.update();
		world.render();
	}
}
