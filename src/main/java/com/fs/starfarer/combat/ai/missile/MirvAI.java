/*
 * A missile controller that steers toward a target through a wrapped MissileAI and, once close
 * enough and lined up, removes itself and releases a spread of submunitions. The constructor reads
 * its tuning from the behavior spec's JSON params, prepares the submunition spec, and only then
 * builds the steering AI from the final split range. Each advance call adds to the flight time,
 * runs checkSplit once minTimeToSplit has passed, and then lets the wrapped AI steer. The wrapped
 * AI holds the only target state, and the target getter and setter pass straight through to it.
 */
package com.fs.starfarer.combat.ai.missile;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.spatial.DamageInfo;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.ProximityFuseAI;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.MovingRay;
import com.fs.starfarer.combat.entities.PlasmaShot;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.effects.ParticleEffects;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.loading.JsonHelper;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.BehaviorSpec;
import com.fs.starfarer.loading.specs.CopyableSpec;
import com.fs.starfarer.loading.specs.DamageParams;
import com.fs.starfarer.loading.specs.EntityFactory;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.loading.specs.ParticleCloudSpec;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.damage.DebrisParticleSystem;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.lwjgl.util.vector.Vector2f;

public class MirvAI implements AI, GuidedMissileAI, MissileAIPlugin {
    private static Logger log = Logger.getLogger(MirvAI.class);
    /**
     * Holds the target for this controller; getTarget, setTarget and checkSplit all read it from
     * here.
     */
    private MissileAI steeringAI;
    private Missile missile;

    /**
     * Distance from the target's collision edge at which the split fires; it gets a random
     * addition once, in the constructor.
     */
    private float splitRange;
    private float splitRangeRange;
    private float minTimeToSplit;
    private int numShots;
    private float arc;
    private float hitpoints;
    private float spreadSpeed;
    private float spreadSpeedRange;
    private float projectileRange;
    private float spreadInaccuracy;
    /**
     * Typed as Object because the loaded spec may be a ProjectileSpec or a MissileSpec, and
     * checkSplit branches on which one it got.
     */
    private Object projSpec;
    /**
     * When non-null, a spent body is spawned in place of the removed missile at split time.
     */
    private Object emptySpec = null;
    private float damage;
    private float impact;
    private float emp;
    private DamageType damageType;
    private ParticleCloudSpec smokeSpec;
    private boolean evenSpread = false;
    /**
     * Grows only while the missile is not fading, and is compared against minTimeToSplit.
     */
    private float timeSinceLaunch = 0f ;


    public MirvAI(final Missile missile, BehaviorSpec spec, Vector2f loc) {

        this.missile = missile;
        try {
            // getDouble, getInt and getString throw JSONException for missing required keys, while
            // the opt variants fall back to the defaults shown.
            splitRange = (float) spec.getParams().getDouble("splitRange");
            splitRangeRange = (float) spec.getParams().optDouble("splitRangeRange", 0);
            minTimeToSplit = (float) spec.getParams().getDouble("minTimeToSplit");

            arc = (float) spec.getParams().getDouble("arc");
            hitpoints = (float) spec.getParams().getDouble("hitpoints");
            spreadSpeed = (float) spec.getParams().getDouble("spreadSpeed");
            spreadSpeedRange = (float) spec.getParams().optDouble("spreadSpeedRange", 0);
            spreadInaccuracy = (float) spec.getParams().optDouble("spreadInaccuracy", 0);
            projectileRange = (float) spec.getParams().optDouble("projectileRange", 300);

            damage = (float) spec.getParams().getDouble("damage");
            impact = (float) spec.getParams().optDouble("impact", 1f);
            emp = (float) spec.getParams().optDouble("emp", 0);
            numShots = spec.getParams().getInt("numShots");
            evenSpread = spec.getParams().optBoolean("evenSpread", false);
            projSpec = SpecStore.getSpec(CopyableSpec.class, spec.getParams().getString("projectileSpec"));
            if (projSpec instanceof ProjectileSpec) {
                // Speed, range and a placeholder damage are set on the object returned by clone(),
                // not on the loaded spec itself.
                projSpec = ((ProjectileSpec) projSpec).clone();
                ((ProjectileSpec) projSpec).setDamageInfo(new DamageInfo(1, false, DamageType.ENERGY));
                ((ProjectileSpec) projSpec).setSpeed(spreadSpeed);
                ((ProjectileSpec) projSpec).setRange(projectileRange);
            } else if (projSpec instanceof MissileSpec){
                // A missile submunition copies the carrier's damage type and amount with zero
                // flux; checkSplit overwrites these on each spawned missile anyway.
                DamageParams damageParams = ((MissileSpec) projSpec).getExplosionSpec();
                if (damageParams != null){
                    damageParams.setType(missile.getDamage().getType());
                    damageParams.setDamage(missile.getDamage().getDamage());
                    damageParams.setFluxComponent(0);
                }
            }
            // The fallback id is there so getSpec yields null, and the null check in checkSplit
            // then skips the spent body.
            emptySpec = SpecStore.getSpec(CopyableSpec.class, spec.getParams().optString("emptySpec", "not a valid weapon spec id that will result in null weapon being returned"));

            smokeSpec = ParticleCloudSpec.fromJson(spec.getParams().getJSONObject("smokeSpec"));
            damageType = JsonHelper.getEnum(spec.getParams(), "damageType", DamageType.class, DamageType.OTHER);

        } catch (JSONException e) {
            // The error is only logged, so every field after the failing key keeps its default (0,
            // null or false); for example, a missing numShots leaves it 0 and no submunitions
            // spawn.
            log.error(e, e);
        }
        // Example: splitRange 500 and splitRangeRange 200 with a random draw of 0.25 gives 550.
        splitRange += splitRangeRange * (float) Math.random();
        this.missile = missile;
        steeringAI = new MissileAI(missile, loc, false);
        // The steering AI gets the already randomized split range, so it must be built after the
        // line above.
        steeringAI.setZeroOffsetRange(splitRange);
    }

    @Override
    public void advance(float amount) {
        // A fading missile neither counts time nor splits nor steers.
        if (missile.isFading()) return;
        timeSinceLaunch += amount;

        // The split check comes before the fizzle check, so a fizzling missile can still split but
        // no longer steers.
        if (timeSinceLaunch >= minTimeToSplit){
            checkSplit(amount);
        }
        if (missile.isFizzling()) return;
        steeringAI.advance(amount);

    }

    public boolean checkSplit(float amount) {

        // With no target, neither the speed override nor the split can happen.
        CombatEntity target = (CombatEntity) steeringAI.getTarget();
        if (target == null) return false;
        float distance = Utils.getDistance(target.getLocation(), missile.getLocation());
        float facing = missile.getFacing();
        float angleToTarget = Utils.getAngle(missile.getLocation(), target.getLocation());
        float angleDiff = Utils.getAngleDiff(facing, angleToTarget);
        // a tenth of the target's angular size, in degrees
        float angleThreshold = 2f * target.getCollisionRadius() / (2f * (float) Math.PI * distance) * 360f * 0.1f;

        // Within 100 units beyond the split distance, the steering AI is given the submunitions'
        // speed, using the missile engine's max speed when that is larger; nothing shown here
        // resets it afterwards.
        if (distance < splitRange + target.getCollisionRadius() + 100) {
            float spreadSpeed = this.spreadSpeed;
            if (projSpec instanceof MissileSpec) {
                spreadSpeed = Math.max(spreadSpeed, ((MissileSpec) projSpec).getHullSpec().getEngineSpec().getMaxSpeed());
            }
            steeringAI.setProjSpeedOverride(spreadSpeed * 1f);
        }

        // The split needs both range and alignment, so a missile in range but off angle keeps
        // steering and tries again next frame.
        if (distance < splitRange + target.getCollisionRadius() && angleDiff < angleThreshold) {

            CombatEngine engine = CombatEngine.getInstance();
            // The carrier is removed first, but its location, velocity and weapon are still read
            // below.
            engine.removeObject(missile);
            Vector2f dir = Utils.unitVectorAtAngle(facing);
            // Submunitions and effects appear 5 units ahead of the carrier along its facing.
            float spawnOffset = 5;
            Vector2f spawnPos = new Vector2f(missile.getLocation());
            spawnPos.x += dir.x * spawnOffset;
            spawnPos.y += dir.y * spawnOffset;

            if (emptySpec != null) {
                // The spent body uses the carrier's own location rather than spawnPos, and its
                // velocity is set again to match the carrier.
                Missile m = (Missile) EntityFactory.create(missile.getSource(), (BeamWeaponSystem) missile.getWeapon(), emptySpec, missile.getLocation(), facing, missile.getVelocity());
                m.getVelocity().set(missile.getVelocity());
            }

            // Smoke and debris are spawned only near the viewport, with a margin of 1.5 times the
            // collision radius plus 100.
            if (engine.getViewport().isNearViewport(missile.getLocation(), missile.getCollisionRadius() * 1.5f + 100f)) {
                ParticleEffects.spawnSmoke(smokeSpec, spawnPos, facing, missile.getVelocity());
                engine.getDebrisSystem().spawnDebris(spawnPos, missile.getVelocity(), DebrisParticleSystem.DebrisSize.SMALL, 11, facing, 360f, 0f, 25f, 720f);
                engine.getDebrisSystem().spawnDebris(spawnPos, missile.getVelocity(), DebrisParticleSystem.DebrisSize.MEDIUM, 5, facing, 360f, 0f, 25f, 720f);
                engine.getDebrisSystem().spawnDebris(spawnPos, missile.getVelocity(), DebrisParticleSystem.DebrisSize.LARGE, 3, facing, 360f, 0f, 25f, 720f);
            }

            float startAngle = facing - arc / 2f;
            for (int i = 0; i < numShots; i++) {
                // Default spread is uniform random across the arc, centred on facing.
                float shotAngle = (float) Math.random() * arc - arc / 2f + facing;
                if (evenSpread) {
                    // Example: arc 90, four shots, facing 0 gives -45, -15, 15 and 45; a single
                    // shot goes straight ahead and avoids dividing by zero.
                    shotAngle = numShots <= 1 ? facing : startAngle + arc / ((float) numShots - 1) * i;
                }
                // Adds jitter of up to half of spreadInaccuracy on either side.
                shotAngle += ((float) Math.random() - 0.5f) * spreadInaccuracy;

                Vector2f shotVelocity = new Vector2f(missile.getVelocity());
                Vector2f spreadVector = Utils.unitVectorAtAngle(shotAngle);
                // Spread speed is random between spreadSpeed and spreadSpeed plus
                // spreadSpeedRange, and it is added on top of the carrier's velocity.
                spreadVector.scale(spreadSpeed + spreadSpeedRange * (float) Math.random());
                Vector2f.add(shotVelocity, spreadVector, shotVelocity);

                Object spawned = EntityFactory.create(missile.getSource(), (BeamWeaponSystem) missile.getWeapon(), projSpec, spawnPos, shotAngle, shotVelocity);
                if (spawned instanceof Missile) {
                    Missile m = (Missile) spawned;
                    // Only Ship targets are passed on, and only to submunitions whose AI accepts a
                    // target.
                    if (target != null && target instanceof Ship && (m.getAI() instanceof GuidedMissileAI)) {
                        ((GuidedMissileAI) m.getAI()).setTarget((Ship) target);
                    }
                    // The configured damage, flux and type replace whatever the spec carried.
                    m.getDamage().setDamage(damage);
                    m.getDamage().setEmpDamage(emp);
                    m.getDamage().setType(damageType);
                    m.setMass(impact);
                    // Called after the damage values are set, so the fuse works from the new
                    // numbers.
                    if (m.getAI() instanceof ProximityFuseAI) ((ProximityFuseAI) m.getAI()).updateDamage();
                    // The missile faces the target even though its velocity follows shotAngle.
                    m.setFacing(angleToTarget);
                    if (missile.getSource() != null) {
                        // The source ship's missile health bonus scales the configured hitpoints;
                        // with no source ship the raw value is used.
                        m.setHitpoints(missile.getSource().getMutableStats().getMissileHealthBonus().computeEffective(hitpoints));
                    } else {
                        m.setHitpoints(hitpoints);
                    }
                } else if (spawned instanceof BallisticProjectile) {
                    BallisticProjectile m = (BallisticProjectile) spawned;
                    // Ballistic shots take the same damage settings, are marked as coming from a
                    // missile, and get unscaled hitpoints.
                    m.getDamage(null,null).setDamage(damage);
                    m.getDamage(null,null).setEmpDamage(emp);
                    m.getDamage(null,null).setType(damageType);
                    if (m.getAI() instanceof ProximityFuseAI) ((ProximityFuseAI) m.getAI()).updateDamage();
                    m.setFromMissile(true);
                    m.setHitpoints(hitpoints);
                } else if (spawned instanceof MovingRay) {
                    MovingRay m = (MovingRay) spawned;
                    // Rays get the damage settings and the missile flag, but no hitpoints or
                    // facing.
                    m.getDamageInfo().setDamage(damage);
                    m.getDamageInfo().setEmpDamage(emp);
                    m.getDamageInfo().setType(damageType);
                    if (m.getAI() instanceof ProximityFuseAI) ((ProximityFuseAI) m.getAI()).updateDamage();
                    m.setFromMissile(true);
                } else if (spawned instanceof PlasmaShot) {
                    PlasmaShot m = (PlasmaShot) spawned;
                    m.getDamage(null,null).setDamage(damage);
                    m.getDamage(null,null).setEmpDamage(emp);
                    m.getDamage(null,null).setType(damageType);
                    if (m.getAI() instanceof ProximityFuseAI) ((ProximityFuseAI) m.getAI()).updateDamage();
                    // Plasma shots, like missiles, are turned to face the target.
                    m.setFacing(angleToTarget);
                    m.setFromMissile(true);
                }

            }
            // True means the split happened; advance does not use the result.
            return true;
        }
        return false;
    }

    @Override
    public void render() {

    }


    @Override
    public CombatEntityAPI getTarget() {
        return steeringAI.getTarget();
    }

    @Override
    public void setTarget(CombatEntityAPI target) {
        steeringAI.setTarget(target);
    }

    private enum Stage {
        INITIAL_STAGE,
        ACQUIRE_TARGET_AND_PREPARE,
        SEEK_TARGET,
        NO_VALID_TARGETS,
    }

}
