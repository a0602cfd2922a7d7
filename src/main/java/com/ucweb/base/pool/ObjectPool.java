/*
 * Reuses objects in last-in, first-out order. acquire takes from overflow, then cache, and only
 * then calls create; recycle keeps an object while cache is below maxSize and destroys it
 * otherwise, with PoolCallbacks hooks around each step.
 */
package com.ucweb.base.pool;

import com.ucweb.base.Preconditions;

import java.util.ArrayList;

/**
 * 对象池，用于对象的复用。会对象池保存有限数量的对象，过多对象到来时，多余的对象会被直接丢弃。
 * 
 * @param <T>
 *            对象池支持的对象类型。
 */
public final class ObjectPool<T> {

	private static final PoolCallbacks<Object> DEFAULT_CALLBACKS = new DefaultPoolCallbacks();

	/**
	 * 对象复用时的回调接口
	 */
	private final PoolCallbacks<T> callbacks;

	/**
	 * 主要复用的对象缓存
	 */
	private final ArrayList<T> cache;

	/**
	 * 备用缓存，取对象时优先于主缓存
	 */
	private ArrayList<T> overflow;

	/**
	 * 主缓存池的大小
	 */
	private int maxSize;

	public ObjectPool() {
		this((PoolCallbacks<T>) DEFAULT_CALLBACKS);
	}

	private ObjectPool(PoolCallbacks<T> callbacks) {
		this(16, callbacks);
	}

	public ObjectPool(int maxSize, PoolCallbacks<T> callbacks) {
		this(maxSize, 8, callbacks);
	}

	public ObjectPool(int maxSize, int initialCapacity,
			PoolCallbacks<T> callbacks) {
		Preconditions.checkArgument(maxSize >= 0, "");
		Preconditions.checkArgument(initialCapacity >= 0, "");
		Preconditions.checkArgument(callbacks != null, "");

		this.maxSize = maxSize;
		// The starting capacity never exceeds maxSize; with maxSize 0 every recycled object is
		// destroyed.
		this.cache = new ArrayList<T>(Math.min(initialCapacity, maxSize));
		this.callbacks = callbacks;
	}

	/**
	 * 获取对象
	 * 
	 * @return 从池中取得的对象或新创建的对象
	 */
	@SuppressWarnings("unchecked")
	public final T acquire() {
		T t;
		// 从备用缓存取出的对象不回调 onAcquire
		boolean notifyAcquire = true;
		if (overflow != null && !overflow.isEmpty()) {
			notifyAcquire = false;
			t = overflow.remove(overflow.size() - 1);
		} else if (!cache.isEmpty()) {
			t = cache.remove(cache.size() - 1);
		} else {
			t = callbacks.create();
		}

		// A null from create, as the default callbacks give, skips onAcquire and is returned as
		// is.
		if (notifyAcquire && t != null) {
			callbacks.onAcquire(t);
		}

		return t;
	}

	/**
	 * 释放对象。
	 * 
	 * @param object
	 *            需要释放的对象。
	 */
	public final void release(T object) {
		recycle(object);
	}

	public final void recycle(T object) {
		if (object == null) {
			return;
		}

		// contains scans the whole cache with equals, so a repeat recycle is ignored without
		// calling onRecycle.
		if (cache.contains(object)) {
			String err = object + " is repeatly recycled!";
			return;
		}

		callbacks.onRecycle(object);
		if (cache.size() < maxSize) {
			cache.add(object);
		} else {
			callbacks.destroy(object);
		}
	}
}
