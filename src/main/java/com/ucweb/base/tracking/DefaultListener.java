/*
 * Listener for events with Object senders and PooledMap arguments.
 */
package com.ucweb.base.tracking;

import com.ucweb.base.pool.PooledMap;

public interface DefaultListener extends Listener<Object, PooledMap> {
}
