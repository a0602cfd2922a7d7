package com.ucweb.base.tracking;

/**
 * Dispatcher with a public add, which registers listeners without resolver replay.
 */
public class EventDispatcher<Sender, Arg> extends Dispatcher<Sender, Arg> {

    @Override
    public final void add(Listener<Sender, Arg> sink) {
        super.add(sink);
    }
}
