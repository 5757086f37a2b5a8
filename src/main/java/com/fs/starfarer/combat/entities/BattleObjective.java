/*
 * A capturable objective on the battle map (its type is an objective spec id, e.g. nav_buoy).
 * While ships of only one side are within its capture range, that side's capture progresses over
 * the spec's capture time; then the objective becomes theirs and the engine tells its listeners.
 * Owner 100 is nobody.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.api.combat.BattleObjectiveEffect;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatLayer;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.spatial.DamageInfo;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.ObjectiveSpec;
import com.fs.starfarer.prototype.Utils;

import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class BattleObjective extends BaseEntity implements BattleObjectiveAPI, CombatTask.TaskTarget {

	public static final int NEUTRAL = 100;
	public static final float CAPTURE_RANGE = 800f;

	private String type;
	private ObjectiveSpec spec;
	private Importance importance;
	private Sprite sprite;
	private int capturingSide = NEUTRAL;
	private float progress = 0f;
	private BattleObjectiveEffect effect;

	public BattleObjective(String type, Vector2f position, Importance importance) {
		this.type = type;
		this.spec = SpecStore.getSpec(ObjectiveSpec.class, type);
		this.importance = importance;
		getLocation().set(position);
		setOwner(NEUTRAL);
		setCollisionRadius(50f);
	}

	public void init() {
		if (sprite == null && spec != null && spec.getSprite() != null) {
			sprite = new Sprite(spec.getSprite());
			sprite.setSize(sprite.getWidth() * spec.getSpriteScale(), sprite.getHeight() * spec.getSpriteScale());
			sprite.setCenter(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
		}
	}

	public void advance(float amount) {
		boolean[] present = new boolean[2];
		for (Ship ship : CombatEngine.getInstance().getShips()) {
			if (ship.isHulk() || ship.isFighter() || ship.getOwner() > 1 || ship.getOwner() < 0) continue;
			if (Utils.getDistance(ship.getLocation(), getLocation()) <= CAPTURE_RANGE) present[ship.getOwner()] = true;
		}
		int side = present[0] == present[1] ? NEUTRAL : (present[0] ? 0 : 1);
		if (side == NEUTRAL || side == getOwner()) return;
		if (side != capturingSide) {
			capturingSide = side;
			progress = 0f;
		}
		float time = spec == null ? 10f : Math.max(0.1f, spec.getCaptureTime());
		progress += amount / time;
		if (progress >= 1f) {
			progress = 0f;
			setOwner(side);
			CombatEngine.getInstance().notifyObjectiveChangedOwner(side, this);
		}
	}

	public float getCaptureProgress() {
		return progress;
	}

	public int getCapturingSide() {
		return capturingSide;
	}

	public String getType() {
		return type;
	}

	public String getDisplayName() {
		return spec == null ? type : spec.getName();
	}

	/** The name an order about the objective uses. */
	public String getDisplayNameForTask() {
		return getDisplayName();
	}

	/** The war room icon. */
	public String getIconName() {
		return spec.getIcon();
	}

	/** The icon drawn in the objective's owner colour; the same image as getIconName. */
	public String getColorIconName() {
		return spec.getIcon();
	}

	/** The objective's effect script, made once. */
	public BattleObjectiveEffect getEffect() {
		if (effect == null) effect = spec.getObjectiveEffect();
		return effect;
	}

	public ObjectiveSpec getSpec() {
		return spec;
	}

	public Importance getImportance() {
		return importance;
	}

	public EnumSet<CombatLayer> getActiveLayers() {
		return EnumSet.of(CombatLayer.BELOW_SHIPS_LAYER);
	}

	public boolean isExpired() {
		return false;
	}

	public void render(CombatLayer layer, CombatViewport viewport) {
		if (sprite == null) init();
		if (sprite == null) return;
		sprite.setAlphaMult(viewport.getAlphaMult());
		sprite.renderAtCenter(getLocation().x, getLocation().y);
	}

	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean predictOnly, float damageMult, Object source) {
		return new DamageResult();
	}

	public void cleanup() {
	}

	public CombatFleetManager.DeployedFleetMember getAsDFM() {
		return null;
	}
}
