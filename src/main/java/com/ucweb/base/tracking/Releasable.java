/*
 * Object that frees what it holds when release is called.
 */
package com.ucweb.base.tracking;

public interface Releasable {

    void release();
}
