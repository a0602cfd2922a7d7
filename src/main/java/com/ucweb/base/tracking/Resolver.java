/*
 * Answers, on behalf of its owner, whether an event already has a value.
 */
package com.ucweb.base.tracking;

import com.ucweb.base.util.Box;

public abstract class Resolver<S, A> {

    public final S owner;

    public Resolver(S ownerObj) {
        owner = ownerObj;
    }

    public abstract A resolve(int event, Box<Boolean> hasValue);
}
