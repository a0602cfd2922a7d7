/*
 * Callbacks that keep every base no-op, including a create returning null.
 */
package com.ucweb.base.pool;

final class DefaultPoolCallbacks extends PoolCallbacks<Object> {
}
