package com.ucweb.master.floatwidget;

import android.os.Binder;
import android.os.RemoteException;

/**
 * What FloatWidgetService hands to the clients that bind it: they send it command ids (1, 2, 4
 * lock clean start, stop, update; 11, 12, 13 the same for shake clean; 100, 101 show, 102 remove,
 * 14 refresh the widget).
 */
public abstract class FloatWidgetBinder extends Binder {

    public abstract void sendCommand(int command) throws RemoteException;
}
