/*
 * Int-keyed map whose instances are reused through a per-thread Recycler. obtain takes one from
 * the current thread's pool and recycle clears it and hands it back; while pooled its recycle link
 * is non-null, so get, put and getOrDefault throw until it is obtained again.
 */
package com.ucweb.base.pool;

import android.util.SparseArray;

/**
 * Pooled map with int keys, backed by a {@link SparseArray}.
 * Instances are kept in a per-thread pool; call {@link #recycle()} after use.
 */
public class PooledMap implements Recyclable {
	@SuppressWarnings("unchecked")
	private static Recycler<PooledMap> getPool() {
		if (POOLS.get() == null) {
			// Each thread gets its own Recycler on first use, so a map recycled on another thread
			// joins that thread's pool.
			POOLS.set(new Recycler<PooledMap>(FACTORY));
		}
		return (Recycler<PooledMap>) POOLS.get();
	}

	public static <T> T getOrDefault(PooledMap map, int key, T defaultValue) {
		T result = defaultValue;
		if (map != null) {
			map.checkNotRecycled();
			// indexOfKey tells a missing key from a stored null, so only a missing key yields
			// defaultValue.
			if (map.values.indexOfKey(key) >= 0) {
				result = map.get(key);
			}
		}
		return result;
	}

	public static PooledMap obtain() {
		return getPool().obtain();
	}

	public static PooledMap single(Object value) {
		return obtain().put(1, value);
	}

	public final void recycle() {
		// A second recycle throws from Recycler.recycle.
		this.values.clear();
		getPool().recycle(this);
	}

	/**
	 * Create a new PooledMap.
	 */
	public static PooledMap create() {
		// Bypasses the pool; the result can still be recycled into it.
		return new PooledMap();
	}

	private static final ThreadLocal<Recycler<PooledMap>> POOLS = new ThreadLocal<Recycler<PooledMap>>();

	private static final Factory<PooledMap> FACTORY = new PooledMapFactory();

	private final SparseArray<Object> values;

	/**
	 * Creates a new empty PooledMap.
	 */
	PooledMap() {
		this.values = new SparseArray<Object>();
	}

	private void checkNotRecycled() {
		getPool();
		Recycler.assertNotRecycled(this);
	}

	// public Recyclable Methods

	private Object recycleLink = null;

	@Override
	public final Object getRecycleLink() {
		return this.recycleLink;
	}

	@Override
	public final void setRecycleLink(Object link) {
		this.recycleLink = link;
	}

	// public Methods

	public final <T> T get(int key) {
		checkNotRecycled();

		return (T) this.values.get(key, null);
	}

	public final int size() {
		return this.values.size();
	}

	public final int keyAt(int index) {
		return this.values.keyAt(index);
	}

	public final Object valueAt(int index) {
		return this.values.valueAt(index);
	}

	public final PooledMap put(int key, Object value) {
		checkNotRecycled();
		// append is fast for rising keys and otherwise falls back to put, which replaces a value
		// already stored under key.
		this.values.append(key, value);
		return this;
	}
	

	@Override
	public String toString() {
		if (values.size() <= 0) {
			return "{}";
		}
		StringBuilder buffer = new StringBuilder(values.size() * 28);
		buffer.append('{');
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				buffer.append(", ");
			}
			Object value = valueAt(i);
			buffer.append(keyAt(i));
			buffer.append('=');
			// A map stored inside itself prints as a marker instead of recursing.
			if (value != this) {
				buffer.append(value);
			} else {
				buffer.append("(this Map)");
			}
		}
		buffer.append('}');
		return buffer.toString();
	}

}
