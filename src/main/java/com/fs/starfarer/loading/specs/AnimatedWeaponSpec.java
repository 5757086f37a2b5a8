/*
 * A weapon that fires shots: its barrels' firing order, its animation, recoil, charge, muzzle flash,
 * smoke, gun and glow sprites, and the projectile or missile spec it fires.
 */
package com.fs.starfarer.loading.specs;

/**
 * Built with only an id, then filled through setters; every field here starts at its Java default
 * (null, false or 0) until its setter runs.
 */
public class AnimatedWeaponSpec extends WeaponSpec {

	/** How the barrels fire: all at once or one after another. */
	public static enum BarrelMode {
		LINKED,
	}

	public static enum AnimationType {
		GLOW,
		GLOW_AND_FLASH,
	}

	private BarrelMode mode;
	private AnimationType animationType;
	private boolean interruptibleBurst;
	private float visualRecoil;
	/**
	 * Turret and hardpoint mounts each have their own gun sprite name, both null until set.
	 */
	private String turretGunSpriteName, hardpointGunSpriteName;
	private boolean autoCharge, requiresFullCharge, separateRecoilForLinkedBarrels;
	/**
	 * The muzzle flash is a ParticleStyle while the smoke is a ParticleCloudSpec, the type
	 * loadParticleClouds stores from particle_clouds.json.
	 */
	private ParticleStyle muzzleFlashSpec;
	private ParticleCloudSpec smokeSpec;
	/**
	 * EntityFactory.create takes such a spec as an Object and branches on whether it is a
	 * MissileSpec or a ProjectileSpec.
	 */
	private CopyableSpec projectileSpec;

	public AnimatedWeaponSpec(String id) {
		super(id);
	}

	public void setMode(BarrelMode mode) {
		this.mode = mode;
	}

	public void setAnimationType(AnimationType animationType) {
		this.animationType = animationType;
	}

	public void setInterruptibleBurst(boolean interruptibleBurst) {
		this.interruptibleBurst = interruptibleBurst;
	}

	public void setVisualRecoil(float visualRecoil) {
		this.visualRecoil = visualRecoil;
	}

	public void setTurretGunSpriteName(String turretGunSpriteName) {
		this.turretGunSpriteName = turretGunSpriteName;
	}

	public void setHardpointGunSpriteName(String hardpointGunSpriteName) {
		this.hardpointGunSpriteName = hardpointGunSpriteName;
	}

	public void setAutoCharge(boolean autoCharge) {
		this.autoCharge = autoCharge;
	}

	public void setRequiresFullCharge(boolean requiresFullCharge) {
		this.requiresFullCharge = requiresFullCharge;
	}

	public void setSeparateRecoilForLinkedBarrels(boolean separateRecoilForLinkedBarrels) {
		this.separateRecoilForLinkedBarrels = separateRecoilForLinkedBarrels;
	}

	public void setMuzzleFlashSpec(ParticleStyle muzzleFlashSpec) {
		this.muzzleFlashSpec = muzzleFlashSpec;
	}

	public void setSmokeSpec(ParticleCloudSpec smokeSpec) {
		this.smokeSpec = smokeSpec;
	}

	/** The ProjectileSpec or MissileSpec this weapon fires. */
	public CopyableSpec getProjectileSpec() {
		// Hands back the stored reference, so a change made through it reaches every user of this
		// weapon spec.
		return projectileSpec;
	}

	public void setProjectileSpec(CopyableSpec projectileSpec) {
		this.projectileSpec = projectileSpec;
	}

	public BarrelMode getMode() {
		return mode;
	}

	public AnimationType getAnimationType() {
		return animationType;
	}

	public float getVisualRecoil() {
		return visualRecoil;
	}

	public String getTurretGunSpriteName() {
		return turretGunSpriteName;
	}

	public String getHardpointGunSpriteName() {
		return hardpointGunSpriteName;
	}

	public ParticleStyle getMuzzleFlashSpec() {
		return muzzleFlashSpec;
	}

	public ParticleCloudSpec getSmokeSpec() {
		return smokeSpec;
	}
}
