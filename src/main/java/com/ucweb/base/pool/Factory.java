/*
 * Builds a new instance whenever a Recycler has none pooled.
 */
package com.ucweb.base.pool;

public interface Factory<T> {
	public T create();
}
