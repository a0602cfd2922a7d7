/*
 * Mutable holder for passing a value out through a parameter.
 */
package com.ucweb.base.util;

public final class Box<V> {

    public V value;
}
