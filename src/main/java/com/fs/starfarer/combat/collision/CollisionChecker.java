/*
 * Finds the contacts of one frame among the engine's objects and hands each to its handler:
 * shots and missiles that reach a ship (its shield or its outline), a missile or an asteroid go
 * to CollisionResolver2 (damage); ships touching ships or asteroids go to the physics resolver
 * (CollisionResolver, rams), which is also the checker's own handler for unarmed missiles. It
 * also traces beams: the first thing a ray meets.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.spatial.ExactBounds;
import com.fs.starfarer.combat.systems.ShieldSystem;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class CollisionChecker {

	/** Where a segment first meets a target, as a fraction along the segment. */
	public static class Hit {
		public final Object target;
		public final Vector2f point;
		public final float t;

		public Hit(Object target, Vector2f point, float t) {
			this.target = target;
			this.point = point;
			this.t = t;
		}
	}

	private CollisionHandler physics = new CollisionResolver();
	private CollisionHandler damage = new CollisionResolver2();

	/** The checker's own (physics) handler. */
	public CollisionHandler getCollisionHandler() {
		return physics;
	}

	public CollisionHandler getDamageHandler() {
		return damage;
	}

	public void checkCollisions(List<Object> objects, float amount) {
		List<Ship> ships = new ArrayList<Ship>();
		List<Asteroid> asteroids = new ArrayList<Asteroid>();
		List<BallisticProjectile> shots = new ArrayList<BallisticProjectile>();
		List<Missile> missiles = new ArrayList<Missile>();
		for (Object o : objects) {
			if (o instanceof Ship) {
				if (!((Ship) o).isExpired()) ships.add((Ship) o);
			} else if (o instanceof Asteroid) {
				if (!((Asteroid) o).isExpired()) asteroids.add((Asteroid) o);
			} else if (o instanceof BallisticProjectile) {
				if (!((BallisticProjectile) o).isExpired()) shots.add((BallisticProjectile) o);
			} else if (o instanceof Missile) {
				if (!((Missile) o).isExpired()) missiles.add((Missile) o);
			}
		}

		// shots: the stretch flown this frame against everything they can hit
		for (BallisticProjectile shot : shots) {
			if (shot.getCollisionClass() == CollisionClass.NONE || shot.isExpired()) continue;
			Hit hit = trace(shot.getLastLocation(), shot.getLocation(), shot.getSource(), shot.getCollisionClass(), ships, missiles, asteroids);
			if (hit != null) {
				damage.handleCollision(shot, hit.target, hit.point, false, false, amount);
			}
		}

		// missiles: the same, from where they were at the start of the frame
		for (Missile m : missiles) {
			if (m.isExpired() || m.getCollisionClass() == CollisionClass.NONE) continue;
			Vector2f from = new Vector2f(m.getLocation().x - m.getVelocity().x * amount, m.getLocation().y - m.getVelocity().y * amount);
			List<Missile> others = new ArrayList<Missile>();
			for (Missile o : missiles) {
				if (o != m && !o.isExpired() && o.getOwner() != m.getOwner()) others.add(o);
			}
			Hit hit = trace(from, m.getLocation(), m.getSource(), m.getCollisionClass(), ships, others, asteroids);
			if (hit != null) {
				damage.handleCollision(m, hit.target, hit.point, false, false, amount);
			}
		}

		// rams: ships touching ships and asteroids
		for (int i = 0; i < ships.size(); i++) {
			Ship a = ships.get(i);
			if (a.isFighter()) continue;
			for (int j = i + 1; j < ships.size(); j++) {
				Ship b = ships.get(j);
				if (b.isFighter()) continue;
				contact(a, b, amount);
			}
			for (Asteroid rock : asteroids) {
				contact(a, rock, amount);
			}
		}
	}

	private void contact(Collidable a, Collidable b, float amount) {
		float dist = Utils.getDistance(a.getLocation(), b.getLocation());
		float reach = a.getCollisionRadius() + b.getCollisionRadius();
		if (dist >= reach || dist <= 0) return;
		Vector2f dir = Vector2f.sub(b.getLocation(), a.getLocation(), new Vector2f());
		Utils.normalize(dir);
		Vector2f point = new Vector2f(a.getLocation().x + dir.x * a.getCollisionRadius(),
									  a.getLocation().y + dir.y * a.getCollisionRadius());
		a.beforeCollidingWith(b);
		b.beforeCollidingWith(a);
		physics.handleCollision(a, b, point, a.getMass() < b.getMass(), b.getMass() < a.getMass(), amount);
		// the two are moved apart so they no longer overlap, the lighter one more
		float overlap = reach - dist;
		float total = a.getMass() + b.getMass();
		float shareA = total <= 0 ? 0.5f : b.getMass() / total;
		a.getLocation().x -= dir.x * overlap * shareA;
		a.getLocation().y -= dir.y * overlap * shareA;
		b.getLocation().x += dir.x * overlap * (1f - shareA);
		b.getLocation().y += dir.y * overlap * (1f - shareA);
		a.afterCollidingWith(b, amount);
		b.afterCollidingWith(a, amount);
	}

	/**
	 * The first thing on the segment a shot of that class from that ship can hit: a raised shield
	 * where the segment crosses it inside its arc, else a ship's outline, a missile or an asteroid.
	 */
	public Hit trace(Vector2f from, Vector2f to, Ship source, CollisionClass cc,
					 List<Ship> ships, List<Missile> missiles, List<Asteroid> asteroids) {
		boolean friendlyFire = cc != CollisionClass.PROJECTILE_NO_FF && cc != CollisionClass.MISSILE_NO_FF;
		int owner = source == null ? -1 : source.getOwner();
		Hit best = null;
		for (Ship ship : ships) {
			if (ship == source) continue;
			if (ship.getOwner() == owner && !ship.isHulk() && (!friendlyFire || ship.isFighter())) continue;
			Hit h = hitShip(from, to, ship);
			if (h != null && (best == null || h.t < best.t)) best = h;
		}
		for (Missile m : missiles) {
			if (m.getOwner() == owner) continue;
			float t = segmentCircle(from, to, m.getLocation(), m.getCollisionRadius());
			if (t >= 0 && (best == null || t < best.t)) best = new Hit(m, lerp(from, to, t), t);
		}
		for (Asteroid rock : asteroids) {
			float t = segmentCircle(from, to, rock.getLocation(), rock.getCollisionRadius());
			if (t >= 0 && (best == null || t < best.t)) best = new Hit(rock, lerp(from, to, t), t);
		}
		return best;
	}

	private Hit hitShip(Vector2f from, Vector2f to, Ship ship) {
		// quick reject by the collision circle (a little larger, for the shield)
		float reach = ship.getCollisionRadius();
		ShieldSystem shield = ship.getShield();
		if (shield != null) reach = Math.max(reach, shield.getRadius() + Utils.getDistance(shield.getLocation(), ship.getLocation()));
		if (segmentCircle(from, to, ship.getLocation(), reach) < 0) return null;

		if (shield != null && shield.isOn()) {
			float t = segmentCircle(from, to, shield.getLocation(), shield.getRadius());
			if (t >= 0) {
				Vector2f p = lerp(from, to, t);
				if (shield.isWithinArc(p)) return new Hit(ship, p, t);
			}
		}
		ExactBounds bounds = ship.getExactBounds();
		if (bounds == null || bounds.getSegments().isEmpty()) {
			float t = segmentCircle(from, to, ship.getLocation(), ship.getCollisionRadius());
			return t < 0 ? null : new Hit(ship, lerp(from, to, t), t);
		}
		// the outline is in the sprite's frame, which turns with facing - 90
		double a = Math.toRadians(ship.getFacing() - 90f);
		float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
		float bestT = -1f;
		for (ExactBounds.Segment s : bounds.getSegments()) {
			Vector2f p1 = new Vector2f(ship.getLocation().x + s.p1.x * cos - s.p1.y * sin, ship.getLocation().y + s.p1.x * sin + s.p1.y * cos);
			Vector2f p2 = new Vector2f(ship.getLocation().x + s.p2.x * cos - s.p2.y * sin, ship.getLocation().y + s.p2.x * sin + s.p2.y * cos);
			float t = segmentSegment(from, to, p1, p2);
			if (t >= 0 && (bestT < 0 || t < bestT)) bestT = t;
		}
		if (bestT < 0) {
			// a shot that starts inside the outline (point blank) hits where it is
			if (Utils.getDistance(from, ship.getLocation()) < ship.getCollisionRadius() * 0.5f) return new Hit(ship, new Vector2f(from), 0f);
			return null;
		}
		return new Hit(ship, lerp(from, to, bestT), bestT);
	}

	private static Vector2f lerp(Vector2f a, Vector2f b, float t) {
		return new Vector2f(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
	}

	/** Fraction along p0-p1 where it first enters the circle (0 if it starts inside), -1 if never. */
	public static float segmentCircle(Vector2f p0, Vector2f p1, Vector2f c, float r) {
		float dx = p1.x - p0.x, dy = p1.y - p0.y;
		float fx = p0.x - c.x, fy = p0.y - c.y;
		float cc = fx * fx + fy * fy - r * r;
		if (cc <= 0) return 0f;
		float aa = dx * dx + dy * dy;
		if (aa == 0) return -1f;
		float bb = 2 * (fx * dx + fy * dy);
		float disc = bb * bb - 4 * aa * cc;
		if (disc < 0) return -1f;
		float t = (float) ((-bb - Math.sqrt(disc)) / (2 * aa));
		return (t >= 0 && t <= 1) ? t : -1f;
	}

	/** Fraction along p0-p1 where it crosses q0-q1, -1 if it does not. */
	public static float segmentSegment(Vector2f p0, Vector2f p1, Vector2f q0, Vector2f q1) {
		float rx = p1.x - p0.x, ry = p1.y - p0.y;
		float sx = q1.x - q0.x, sy = q1.y - q0.y;
		float denom = rx * sy - ry * sx;
		if (denom == 0) return -1f;
		float qpx = q0.x - p0.x, qpy = q0.y - p0.y;
		float t = (qpx * sy - qpy * sx) / denom;
		float u = (qpx * ry - qpy * rx) / denom;
		if (t < 0 || t > 1 || u < 0 || u > 1) return -1f;
		return t;
	}
}
