/*
 * Broadcaster fixed to Object senders and PooledMap arguments.
 */
package com.ucweb.base.tracking;

import com.ucweb.base.pool.PooledMap;

public final class DefaultBroadcaster extends Broadcaster<Object, PooledMap> {
}
