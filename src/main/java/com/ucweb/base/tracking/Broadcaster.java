/*
 * Dispatcher whose listeners join only through addListener, with resolver replay.
 */
package com.ucweb.base.tracking;

public class Broadcaster<Sender, Arg> extends Dispatcher<Sender, Arg> {
}
