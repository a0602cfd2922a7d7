/*
 * Map keyed only by key.hashCode(), so distinct keys with equal hashes share one entry; a null key
 * throws NullPointerException.
 */
package com.ucweb.base.pool;

import android.util.SparseArray;

/**
 * HashTable implement use {@link SparseArray} , Provide fast map function
 */
public final class HashCodeMap<V> {
	private final SparseArray<V> map;

	public HashCodeMap() {
		this(10);
	}

	public HashCodeMap(int initialCapacity) {
		this.map = new SparseArray<V>(initialCapacity);
	}

	public final void put(Object key, V value) {
		this.map.append(key.hashCode(), value);
	}

	public final void remove(Object key) {
		this.map.remove(key.hashCode());
	}

	public final V get(Object key) {
		return this.map.get(key.hashCode());
	}

}
