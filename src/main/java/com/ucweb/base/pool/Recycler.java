/*
 * Bounded free list of at most 16 objects chained through their recycle links, with head on top.
 */
package com.ucweb.base.pool;

public final class Recycler<T extends Recyclable> {
	private static final Object EMPTY = new Object();

	private final Factory<T> factory;
	private T head;

	private final int maxSize;
	private int poolSize;

	public Recycler(Factory<T> factory) {
		this.factory = factory;
		this.maxSize = 16;
	}

	public final T obtain() {
		T obj = this.head;
		if (obj == null) {
			obj = this.factory.create();
		} else {
			Object link = obj.getRecycleLink();
			obj.setRecycleLink(null);
			// EMPTY ends the chain: after recycling a then b, head is b, b links to a and a links
			// to EMPTY.
			this.head = (link == EMPTY ? null : (T) link);
			this.poolSize -= 1;
		}
		return obj;
	}

	public final void recycle(T obj) {
		assertNotRecycled(obj);

		Object link = null;
		if (this.poolSize < maxSize) {
			this.poolSize += 1;
			link = this.head;
			this.head = obj;
		}
		// An object refused by a full pool still gets EMPTY, so assertNotRecycled rejects its
		// later use.
		obj.setRecycleLink(link == null ? EMPTY : link);
	}

	public final static void assertNotRecycled(Recyclable recyclable) {
		Object link = recyclable.getRecycleLink();
		if (link != null) {
			throw new RuntimeException(recyclable + " is recycled");
		}
	}

}
