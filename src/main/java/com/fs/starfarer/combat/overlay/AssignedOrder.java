/*
 * Pairs an order type with its target. The target is an untyped Object, so callers must know which
 * kind of object each order type carries.
 */
package com.fs.starfarer.combat.overlay;

public class AssignedOrder {
	public enum OrderType {
		MOVE_TO_LOCATION,
		ESCORT_TARGET,
		CLOSE_ESCORT_TARGET,
		ATTACK_TARGET,
		SEARCH_AND_DESTROY,
		RETURN_TO_CARRIER,
		RETREAT,
	}
	private OrderType type;
	private Object target;
	
	public AssignedOrder(OrderType type, Object target) {
		this.type = type;
		this.target = target;
	}

	public OrderType getType() {
		return type;
	}
	
	public Object getTarget() {
		return target;
	}
}
