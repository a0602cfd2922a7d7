package com.ucweb.master.floatwidget;

import android.content.Context;
import android.content.Intent;

import com.ucweb.base.AppContext;
import com.ucweb.master.service.FloatWidgetService;

/**
 * Brings up the float widget from outside the app's own screens.
 */
public final class FloatWidgetController {

    private FloatWidgetController() {
    }

    /** A desktop box was opened: the service starts if it is not running, and shows the bubble. */
    public static void onEnterBox() {
        Context context = AppContext.getContext();
        context.startService(new Intent(context, FloatWidgetService.class));
    }
}
