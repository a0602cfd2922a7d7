/*
 * Raw Factory that gives the per-thread Recycler a fresh empty PooledMap.
 */
package com.ucweb.base.pool;

final class PooledMapFactory implements Factory {
	@Override
	public final Object create() {
		return new PooledMap();
	}
}
