/*
 * A home-screen widget provider. On every update it attaches a PendingIntent to the widget's image
 * that broadcasts oneKeyClearAction, and when that broadcast comes back to onReceive it starts
 * ClearShortcutActivity in a new task.
 */
package com.uc.master.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ucweb.master.R;

public class ClearWidget extends AppWidgetProvider {

  public final String oneKeyClearAction = "com.ucweb.master.Widget.OneKeyClear";

  public ClearWidget() {
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    super.onReceive(context, intent);
    // super.onReceive first routes the standard widget broadcasts, such as updates, to onUpdate;
    // only the custom action is handled here.
    if (oneKeyClearAction.equals(intent.getAction())) {
      Intent i = new Intent(context, ClearShortcutActivity.class);
      // NEW_TASK is required because the activity is started from a receiver Context, not from an
      // Activity.
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(i);
    }
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    super.onUpdate(context, appWidgetManager, appWidgetIds);
    AppWidgetManager mgr = AppWidgetManager.getInstance(context);
    Intent broadCast = new Intent(oneKeyClearAction);
    PendingIntent onKeyClearPending = PendingIntent.getBroadcast(context, 0, broadCast, 0);
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_onekeyclear);
    views.setOnClickPendingIntent(R.id.onekeyClear_imageview, onKeyClearPending);
    // One RemoteViews is applied to every id passed in, so all placed instances share the same
    // click behavior.
    mgr.updateAppWidget(appWidgetIds, views);
  }

  @Override
  public void onDisabled(Context context) {
    super.onDisabled(context);
  }

}
