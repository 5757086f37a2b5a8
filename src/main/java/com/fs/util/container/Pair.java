/*
 * A plain pair of two values; equal when both members are equal.
 */
package com.fs.util.container;

public class Pair<A, B> {
	public A one;
	public B two;

	public Pair() {
	}

	public Pair(A one, B two) {
		this.one = one;
		this.two = two;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Pair)) return false;
		Pair<?, ?> other = (Pair<?, ?>) obj;
		return (one == null ? other.one == null : one.equals(other.one))
				&& (two == null ? other.two == null : two.equals(other.two));
	}

	@Override
	public int hashCode() {
		return (one == null ? 0 : one.hashCode()) * 31 + (two == null ? 0 : two.hashCode());
	}
}
