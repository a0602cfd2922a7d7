/*
 * Delivers integer events to strongly held listeners through dispatch or dispatchFrom, calling the
 * newest listener first; listeners added during a dispatch are not called in that pass. An
 * optional Resolver lets addListener tell a new listener at once about events that already have a
 * value.
 */
package com.ucweb.base.tracking;

import com.ucweb.base.util.Box;

public abstract class Dispatcher<Sender, Arg> extends ListenerSet<Listener<Sender, Arg>> {

    Dispatcher() {
        super(false);
    }

    public final void dispatch(int event, Arg arg) {
        dispatchFrom(null, event, arg);
    }

    public final void dispatchFrom(Sender sender, int event, Arg arg) {
        for (Listener<Sender, Arg> listener : store) {
            listener.onEvent(sender, event, arg);
        }
    }

    private Resolver<Sender, Arg> resolver;

    public final void setResolver(Resolver<Sender, Arg> resolver) {
        this.resolver = resolver;
    }

    public final void addListener(Listener<Sender, Arg> listener, int... events) {
        super.add(listener);

        // notify the new listener at once of the events the resolver reports as set
        Resolver<Sender, Arg> resolver = this.resolver;
        if (resolver != null) {
            // The same Box is reset for each event; the return value of resolve is not used, so
            // the listener gets a null argument.
            Box<Boolean> hasValue = new Box<>();
            for (int event : events) {
                hasValue.value = false;
                resolver.resolve(event, hasValue);
                if (hasValue.value) {
                    listener.onEvent(resolver.owner, event, null);
                }
            }
        }
    }
}
