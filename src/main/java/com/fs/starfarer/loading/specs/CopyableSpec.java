/*
 * Redeclares clone so implementers must expose it publicly.
 */
package com.fs.starfarer.loading.specs;

public interface CopyableSpec extends Cloneable {
	public abstract Object clone();
}
