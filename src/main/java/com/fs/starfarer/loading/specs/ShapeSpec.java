/*
 * Describes a named shape by pivot, size, angle and an ExactBounds outline, all set through the
 * constructors or setters.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.combat.spatial.ExactBounds;

public class ShapeSpec implements Cloneable {
	private String name;
	private float pivotX;
	private float pivotY;
	private float sizeX;
	private float sizeY;
	private float angle;
	private ExactBounds shape;

	/**
	 * Copies the ExactBounds through its own clone so the copy's outline changes independently;
	 * shape must be non-null here. super.clone cannot fail while the class implements Cloneable,
	 * so the RuntimeException is never reached.
	 */
	@Override
	public ShapeSpec clone() {
		try {
			ShapeSpec result = (ShapeSpec) super.clone();
			result.shape = shape.clone();
			return result;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
	
	public ShapeSpec(String name, float pivotX, float pivotY, float sizeX, float sizeY, float angle, ExactBounds shape) {
		this.name = name;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.angle = angle;
		this.shape = shape;
	}

	/**
	 * Leaves every field at zero or null until the setters fill them.
	 */
	public ShapeSpec() {

	}

	public ShapeSpec(String name) {
		this.name = name;
	}
	
	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public ExactBounds getShape() {
		return shape;
	}

	public void setShape(ExactBounds shape) {
		this.shape = shape;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getPivotX() {
		return pivotX;
	}

	public float getPivotY() {
		return pivotY;
	}

	public float getSizeX() {
		return sizeX;
	}

	public float getSizeY() {
		return sizeY;
	}

	public void setPivot(float x, float y) {
		pivotX = x;
		pivotY = y;
	}

	public void setSize(float x, float y) {
		sizeX = x;
		sizeY = y;
	}
}
