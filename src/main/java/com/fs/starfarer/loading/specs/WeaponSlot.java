/*
 * Describes one mount point on a ship hull: its category, the weapon type and size it accepts, its
 * facing, its fire arc, a node giving its hull-relative position, and an optional list of launch
 * nodes. Every positional method takes a node's local coordinates and rotates them by the owning
 * entity's facing in degrees. When a world position is wanted it also adds the entity's location,
 * so results follow the ship as it moves and turns. weaponFits rejects system and station-module
 * specs first, then applies type rules for the flexible slot kinds, then size rules. Setters
 * change fields in place, and clone gives each copy its own launch list.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * 武器槽位类 - 表示战舰上的武器安装位置
 * 
 * 功能说明:
 * 1. 定义武器槽位的基本属性(位置、角度、大小等)
 * 2. 支持不同类型的槽位(炮塔、挂载点、隐藏槽等)
 * 3. 提供位置计算和武器适配性检查
 * 4. 支持发射点和特殊槽位类型
 */
public class WeaponSlot implements WeaponSlotAPI, Cloneable{

	/**
	 * 克隆方法 - 创建该武器槽位的副本
	 */
	@Override
	public WeaponSlot clone()  {
		try {
			// super.clone copies fields shallowly, so the clone shares node, displayPosition and
			// every SlotNode with the original; only the list itself is replaced below, so
			// addLaunchPoint on one copy does not show up in the other.
			WeaponSlot weaponSlot = (WeaponSlot) super.clone();
			weaponSlot.launchPoints = new ArrayList<SlotNode>(launchPoints);
			return weaponSlot;
		} catch (CloneNotSupportedException e) {
			// Cannot be reached while the class implements Cloneable; wrapping it spares callers a
			// checked exception.
			throw new RuntimeException(e);
		}
	}
	
	/** 支持的武器类型 */
	private WeaponType weaponType;
	
	/** 槽位的基本类型(炮塔、挂载点、隐藏) */
	private SlotType slotType;
	
	/** 支持的武器大小(小、中、大) */
	private WeaponSize slotSize;
	
	/** 编辑器/显示用的位置坐标 */
	private Vector2f displayPosition;
	
	/** 游戏内的实际位置节点引用 */
	private SlotNode node;
	
	/** 槽位角度(槽位的朝向) */
	private float angle;
	
	/** 火弧角度(炮塔或武器的射击范围角度) */
	private float arc;
	
	/** 槽位ID */
	private java.lang.String slotId;
	
	/** 发射点列表 */
	private List<SlotNode> launchPoints = new ArrayList<SlotNode>();
	
	/**
	 * 构造函数
	 * @param slotId 槽位ID
	 * @param weaponType 支持的武器类型
	 * @param slotSize 支持的武器大小
	 * @param slotType 槽位类型
	 * @param displayPosition 编辑器显示位置
	 * @param node 游戏内位置节点
	 * @param angle 槽位角度
	 * @param arc 火弧角度
	 */
	public WeaponSlot(java.lang.String slotId, WeaponType weaponType, 
					  WeaponSize slotSize, SlotType slotType, Vector2f displayPosition, 
					  SlotNode node, float angle, float arc) {
		this.displayPosition = displayPosition;
		this.slotId = slotId;
		this.weaponType = weaponType;
		this.slotType = slotType;
		this.slotSize = slotSize;
		this.angle = angle;
		this.arc = arc;
		this.node = node;
	}
	
	/**
	 * 添加发射点
	 * @param node 发射点节点
	 */
	public void addLaunchPoint(SlotNode node) {
		// Insertion order sets the index later used by computeLaunchPosition and
		// computeRelativeLaunchPosition; duplicates are kept and each takes its own index.
		launchPoints.add(node);
	}
	
	/**
	 * 获取所有发射点
	 * @return 发射点列表
	 */
	public List<SlotNode> getLaunchPoints() {
		// Returns the live list rather than a copy, so a caller that changes it changes this slot.
		return launchPoints;
	}

	/**
	 * 检查该槽位是否为挂载点
	 */
	public boolean isHardpoint() {
		if (slotType == SlotType.HARDPOINT) {
			return true;
		}
		return false;
	}
	
	/**
	 * 检查该槽位是否为炮塔
	 */
	public boolean isTurret() {
		if (slotType == SlotType.TURRET) {
			return true;
		}
		return false;
	}
	
	/**
	 * 检查该槽位是否为隐藏槽位
	 */
	public boolean isHidden() {
		if (slotType == SlotType.HIDDEN) {
			return true;
		}
		return false;
	}
	
	/**
	 * 检查该槽位是否为发射舱
	 */
	public boolean isLaunchBay() {
		// Tests the accepted weapon type, not the slot category, so a launch bay can still be a
		// turret, hardpoint or hidden slot.
		if (weaponType == WeaponType.LAUNCH_BAY) {
			return true;
		}
		return false;
	}
	
	/**
	 * 检查该槽位是否为空间站模块
	 */
	public boolean isStationModule() {
		if (weaponType == WeaponType.STATION_MODULE) {
			return true;
		}
		return false;
	}
	
	/**
	 * 检查该槽位是否为普通武器槽
	 */
	public boolean isWeaponSlot() {
		// True only for the seven listed mountable types; launch bay, system, built-in,
		// decorative, station module and a null weaponType all give false.
		if (weaponType != WeaponType.BALLISTIC
			&& weaponType != WeaponType.ENERGY
			&& weaponType != WeaponType.UNIVERSAL
			&& weaponType != WeaponType.HYBRID
			&& weaponType != WeaponType.SYNERGY
			&& weaponType != WeaponType.COMPOSITE
			&& weaponType != WeaponType.MISSILE) {
				return false;
			}
		return true;
	}
	
	/**
	 * 获取槽位ID
	 */
	public java.lang.String getId() {
		return slotId;
	}
	
	/**
	 * 设置槽位ID
	 */
	public void setId(java.lang.String slotId) {
		this.slotId = slotId;
	}
	
	/**
	 * 获取支持的武器类型
	 */
	public WeaponType getWeaponType() {
		return weaponType;
	}
	
	/**
	 * 设置支持的武器类型
	 */
	public void setWeaponType(WeaponType weaponType) {
		this.weaponType = weaponType;
	}
	
	/**
	 * 获取槽位类型
	 */
	public SlotType getSlotType() {
		return slotType;
	}
	
	/**
	 * 设置槽位类型
	 */
	public void setSlotType(SlotType slotType) {
		this.slotType = slotType;
	}
	
	/**
	 * 获取大小
	 */
	public WeaponSize getSlotSize() {
		return slotSize;
	}
	
	/**
	 * 设置大小
	 */
	public void setSlotSize(WeaponSize slotSize) {
		this.slotSize = slotSize;
	}
	
	/**
	 * 获取火弧角度
	 */
	public float getArc() {
		return arc;
	}
	
	/**
	 * 设置火弧角度
	 * @param arc 角度值
	 */
	public void setArc(float arc) {
		this.arc = arc;
	}
	
	/**
	 * 获取位置节点
	 */
	public SlotNode getNode() {
		return node;
	}
	
	/**
	 * 设置位置节点
	 */
	public void setNode(SlotNode node) {
		this.node = node;
	}
	
	/**
	 * 获取槽位角度
	 */
	public float getAngle() {
		return angle;
	}
	
	/**
	 * 设置槽位角度
	 * @param angle 角度值
	 */
	public void setAngle(float angle) {
		this.angle = angle;
	}
	
	/**
	 * 获取显示位置
	 */
	public Vector2f getDisplayPosition() {
		return displayPosition;
	}
	
	/**
	 * 设置显示位置
	 */
	public void setDisplayPosition(Vector2f displayPosition) {
		this.displayPosition = displayPosition;
	}
	
	/**
	 * 计算点到槽位火弧边界的距离
	 * 
	 * @param entity 所属实体
	 * @param point 目标点
	 * @return 点超出火弧的角度
	 */
	public float distanceFromArc(Ship entity, Vector2f point) {
		// 计算从槽位到目标点的方向角度
		float angleTo = Utils.computeAngle(Vector2f.sub(point, computePosition(entity), new Vector2f()));
		// 计算与火弧边界的距离
		return Utils.distanceFromArc(entity.getFacing() + angle, arc, angleTo);
	}
	
	/**
	 * 计算火弧中点的角度
	 * @param entity 所属实体
	 * @return 火弧中点角度
	 */
	public float computeMidArcAngle(Ship entity) {
		// The arc centre is hull facing plus the slot's own angle, both in degrees; facing 90 and
		// angle -45 give 45, with no wrapping into 0–360.
		return entity.getFacing() + angle;
	}
	
	/**
	 * 计算槽位在全局坐标系中的位置
	 * 
	 * 计算过程:
	 * 1. 获取槽位节点的相对位置
	 * 2. 应用实体的旋转变换
	 * 3. 添加实体的全局位置
	 * 
	 * @param entity 所属实体
	 * @return 槽位的全局位置
	 */
	public Vector2f computePosition(CombatEntityAPI entity) {
		// The node must be set before this is called; its position is in the hull's local frame.
		Vector2f slotPos = getNode().getPosition();
		float facing = entity.getFacing();
		// A copy is taken, so the entity's own location vector is never modified.
		Vector2f output = new Vector2f(entity.getLocation());
		
		// 使用旋转矩阵计算位置
		float cos = (float) Math.cos(Math.toRadians(facing));
		float sin = (float) Math.sin(Math.toRadians(facing));
		// Standard 2D rotation by facing: at facing 90, local (10, 0) becomes about (0, 10), which
		// is added to the entity's location.
		output.x += slotPos.x * cos - slotPos.y * sin;
		output.y += slotPos.x * sin + slotPos.y * cos;
		
		return output;
	}
	
	/**
	 * 计算槽位在全局坐标系中的位置(带偏移)
	 * @param entity 所属实体
	 * @param offset 额外的偏移量
	 * @return 槽位的全局位置
	 */
	public Vector2f computePosition(CombatEntityAPI entity, Vector2f offset) {
		Vector2f slotPos = getNode().getPosition();
		float facing = entity.getFacing();
		Vector2f output = new Vector2f(entity.getLocation());
		
		// 应用偏移量后进行旋转
		float cos = (float) Math.cos(Math.toRadians(facing));
		float sin = (float) Math.sin(Math.toRadians(facing));
		// The offset is added in the slot's local frame before rotating, so it turns with the
		// ship; node (10, 0), offset (5, 0) and facing 180 give location plus about (-15, 0).
		output.x += (slotPos.x + offset.x) * cos - (slotPos.y + offset.y) * sin;
		output.y += (slotPos.x + offset.x) * sin + (slotPos.y + offset.y) * cos;
		
		return output;
	}
	
	/**
	 * 计算槽位在全局坐标系中的位置(带偏移)
	 * @param entity 所属战舰
	 * @param offset 偏移量
	 * @return 槽位的全局位置
	 */
	public Vector2f computePosition(Ship entity, Vector2f offset) {
		Vector2f slotPos = getNode().getPosition();
		float facing = entity.getFacing();
		Vector2f output = new Vector2f(entity.getLocation());
		
		// 应用偏移量后进行旋转
		float cos = (float) Math.cos(Math.toRadians(facing));
		float sin = (float) Math.sin(Math.toRadians(facing));
		// The arithmetic matches the CombatEntityAPI overload; the compiler picks this one when
		// the argument's static type is Ship.
		output.x += (slotPos.x + offset.x) * cos - (slotPos.y + offset.y) * sin;
		output.y += (slotPos.x + offset.x) * sin + (slotPos.y + offset.y) * cos;
		
		return output;
	}
	
	/**
	 * 计算槽位相对于实体的位置
	 * @param entity 所属实体
	 * @return 槽位的相对位置
	 */
	public Vector2f computeRelativePosition(CombatEntityAPI entity) {
		// Uses the entity's current facing, giving the world-space offset from the entity's centre
		// without the location added.
		return computeRelativePosition(entity.getFacing());
	}
	
	/**
	 * 计算槽位相对于实体的位置(指定朝向)
	 * @param facing 实体朝向
	 * @return 槽位的相对位置
	 */
	public Vector2f computeRelativePosition(float facing) {
		Vector2f slotPos = getNode().getPosition();
		// Starts from zero instead of a location, so only the rotated node offset is returned.
		Vector2f output = new Vector2f();
		
		// 应用旋转变换
		float cos = (float) Math.cos(Math.toRadians(facing));
		float sin = (float) Math.sin(Math.toRadians(facing));
		output.x += slotPos.x * cos - slotPos.y * sin;
		output.y += slotPos.x * sin + slotPos.y * cos;
		
		return output;
	}

	/**
	 * 计算发射点位置
	 * 
	 * 在有多个发射点的情况下，按发射序号循环选择一个发射点进行计算
	 * 
	 * @param i 发射序号
	 * @param entity 所属战舰
	 * @return 发射点的全局位置
	 */
	public Vector2f computeLaunchPosition(int i, Ship entity) {
		if (launchPoints.size() <= 0) {
			// With no launch points a fresh copy of the entity's centre is used.
			return new Vector2f(entity.getLocation());
		}
		
		// 计算发射点索引(支持数量不足时的循环)
		i = i % launchPoints.size();
		// The index wraps, so with 3 launch points shot 7 uses point 7 % 3 = 1; a negative i
		// leaves a negative remainder in Java and get would throw, so callers must pass i >= 0.
		Vector2f launchPosition = launchPoints.get(i).getPosition();
		float facing = entity.getFacing();
		Vector2f output = new Vector2f(entity.getLocation());
		
		// 应用旋转变换
		float cos = (float) Math.cos(Math.toRadians(facing));
		float sin = (float) Math.sin(Math.toRadians(facing));
		output.x += launchPosition.x * cos - launchPosition.y * sin;
		output.y += launchPosition.x * sin + launchPosition.y * cos;
		
		return output;
	}

	/**
	 * 计算发射点相对于实体的位置
	 * @param i 发射序号
	 * @param entity 所属战舰
	 * @return 发射点的相对位置
	 */
	public Vector2f computeRelativeLaunchPosition(int i, Ship entity) {
		if (launchPoints.size() <= 0) {
			// With no launch points the offset is zero, which matches the bare location
			// computeLaunchPosition returns.
			return new Vector2f();
		}
		
		// 计算发射点索引
		i = i % launchPoints.size();
		// Same wrap-around and non-negative rule as computeLaunchPosition.
		Vector2f launchPosition = launchPoints.get(i).getPosition();
		float facing = entity.getFacing();
		Vector2f output = new Vector2f();
		
		// 应用旋转变换
		float cos = (float) Math.cos(Math.toRadians(facing));
		float sin = (float) Math.sin(Math.toRadians(facing));
		output.x += launchPosition.x * cos - launchPosition.y * sin;
		output.y += launchPosition.x * sin + launchPosition.y * cos;
		
		return output;
	}

	
	/**
	 * 检查武器是否适合该槽位
	 * 
	 * 适配规则:
	 * 1. 武器类型必须匹配或兼容
	 * 2. 不能装备系统武器或模块
	 * 3. 武器大小必须符合槽位限制
	 * 4. 通用槽位需要有选择性
	 * 
	 * @param spec 武器规格
	 * @return true表示武器适合该槽位
	 */
	public boolean weaponFits(WeaponSpecAPI spec) {
		// 空值检查
		if (spec == null) {
			// A null spec never fits.
			return false;
		}
		
		// 系统武器和模块不能装备到常规槽位
		if (spec.getType() == WeaponType.STATION_MODULE) {
			return false;
		}
		
		if (spec.getType() == WeaponType.SYSTEM) {
			return false;
		}
		
		// A spec tagged with the SYSTEM AI hint is rejected even when its type is a regular one.
		if (spec.getAIHints().contains(AIHints.SYSTEM)) {
			return false;
		}
		
		// These four are the flexible kinds: each accepts more than one weapon type, but further
		// down only an exact size match.
		boolean isUniversal = weaponType == WeaponType.UNIVERSAL;
		boolean isHybrid = weaponType == WeaponType.HYBRID;
		boolean isSynergy = weaponType == WeaponType.SYNERGY;
		boolean isComposite = weaponType == WeaponType.COMPOSITE;
		
		// 检查武器类型是否与槽位兼容
		if (isHybrid && (
				spec.getType() != WeaponType.BALLISTIC
						&& spec.getType() != WeaponType.ENERGY)) {
			// A hybrid slot takes only ballistic or energy specs.
			return false;
		}
		if (isSynergy && (
				spec.getType() != WeaponType.MISSILE
						&& spec.getType() != WeaponType.ENERGY)) {
			// A synergy slot takes only missile or energy specs.
			return false;
		}
		if (isComposite && (
				spec.getType() != WeaponType.MISSILE
						&& spec.getType() != WeaponType.BALLISTIC)) {
			// A composite slot takes only missile or ballistic specs.
			return false;
		}
		
		// 武器类型必须与槽位类型匹配
		if (spec.getType() != weaponType 
				&&
				!isUniversal && !isHybrid && !isSynergy && !isComposite) {
			// A fixed-type slot needs the spec's type to equal its own; a universal slot skips
			// every type test, so any type not rejected above passes.
			return false;
		}
		
		// 武器不能超过槽位的最大大小
		if (spec.getSize().ordinal() > slotSize.ordinal()) {
			// Sizes are compared by enum ordinal, so a spec larger than the slot never fits.
			return false;
		}
		
		// 通用槽位需要有选择性，不能装备过小的武器
		if (spec.getSize().ordinal() >= slotSize.ordinal() - 1 ||
				isUniversal || isHybrid || isSynergy || isComposite) {
			// Flexible slots always reach this point and need the exact size; fixed slots reach it
			// only when the spec is the slot's size or one step smaller, e.g. for slot ordinal 2,
			// spec ordinal 1 or 2 fits.
			if ((isUniversal || isHybrid || isSynergy || isComposite) && spec.getSize().ordinal() != slotSize.ordinal()) {
				return false;
			}
			return true;
		}
		
		// Reached only by a fixed slot whose spec is two or more steps smaller: slot ordinal 2 and
		// spec ordinal 0 fail 0 >= 1.
		return false;
	}

	/**
	 * Like isLaunchBay, this and the two checks below test weaponType only, not the slot category.
	 */
	public boolean isSystemSlot() {
		if (weaponType == WeaponType.SYSTEM) {
			return true;
		}
		return false;
	}
	public boolean isBuiltIn() {
		if (weaponType == WeaponType.BUILT_IN) {
			return true;
		}
		return false;
	}
	public boolean isDecorative() {
		if (weaponType == WeaponType.DECORATIVE) {
			return true;
		}
		return false;
	}
	
	/**
	 * 槽位类型枚举
	 */
	public static enum SlotType {
		/** 炮塔类型 */
		TURRET("炮塔"),
		/** 挂载点类型 */
		HARDPOINT("挂载点"),
		/** 隐藏槽位 */
		HIDDEN("隐藏");
		
		/** 槽位类型名称 */
		private java.lang.String label;
		/**
		 * Each constant keeps its Chinese label, which getLabel returns unchanged.
		 */
		SlotType(java.lang.String l) {
			label = l;
		}
		public java.lang.String getLabel() {
			return label;
		}
	}
}
