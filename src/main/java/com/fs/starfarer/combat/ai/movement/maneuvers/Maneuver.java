/*
 * Defines what the maneuver queue drives. A maneuver is advanced each frame with the elapsed time,
 * reports whether it has finished, its remaining time and a priority, can be reset, and exposes
 * the attack configuration it pursues. ManeuverHost is what a maneuver may ask of the controlling
 * AI: ranges, weapon evaluations, navigation and attack modules, shield AI, AI flags, threat
 * context, and a way to cancel the current maneuver.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.tactics.AttackConfig;
import com.fs.starfarer.combat.ai.AIContext;
import com.fs.starfarer.combat.ai.Evaluation;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.attack.AttackingGroup;
import com.fs.starfarer.combat.ai.attack.WeaponGroupConfig;
import com.fs.starfarer.combat.ai.movement.ShipNavigator;
import com.fs.starfarer.combat.systems.WeaponGroup;

import org.lwjgl.util.vector.Vector2f;

public interface Maneuver {
	/**
	 * Value used to mean an unbounded limit.
	 */
	public static final float NO_LIMIT = Float.MAX_VALUE;
	
	
	public void advance(float amount);
	
	public boolean isFinished();
	
	public void reset();
	
	public float getRemainingTime();
	
	public float getPriority();

	public AttackConfig getAttackConfig();
	
	
	
	
	public interface ManeuverHost {
		public AttackingGroup getAttackingGroup();
		public WeaponGroupConfig getEvaluationFor(WeaponGroup group);
		public boolean doesShipVelocityMatterForAim();
		public float getCollisionRadius();
		public Vector2f getLocation();
		public Evaluation getEval();
		public boolean isFighter();
		public boolean keepTarget();
		public float getMaxFiringRange();
		public float getOptimalNonMissileRange();
		public void setMaxTargetRange(float max);
		public ShipNavigator getFlockingAI();
		public AttackAIModule getAttackAI();
		public void cancelCurrentManeuver();
		public ShipAIConfig getConfig();
		public com.fs.starfarer.combat.ai.ShieldAI getShieldAI();
		public ShipwideAIFlags getAIFlags();
		public AIContext getThreatEvaluator();
	}
}
