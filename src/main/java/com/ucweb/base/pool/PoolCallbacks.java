/*
 * Overridable pool hooks; every default does nothing and create returns null.
 */
package com.ucweb.base.pool;

public abstract class PoolCallbacks<T> {
	
	public T create(){
		return null;
		
	}
	public void destroy(T object) {
		
	}

	public void onAcquire(T object) {
		
	}

	public void onRecycle(T object) {
		
	}
	
}
