/*
 * Mutable pair whose two public fields the constructor sets.
 */
package com.ucweb.base.util;

public final class Pair<T1, T2> {

    public T1 first;
    public T2 second;

    public Pair(T1 v1, T2 v2) {
        first = v1;
        second = v2;
    }
}
