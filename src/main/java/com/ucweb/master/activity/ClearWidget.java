/*
 * App widget with one button. Tapping it sends a broadcast back to this provider, and the provider
 * then starts ClearShortcutActivity. onUpdate wires the tap, and onReceive checks the action and
 * launches the activity.
 */
package com.ucweb.master.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ucweb.master.R;

public class ClearWidget extends AppWidgetProvider{

	/**
	 * This string is both the action of the tap broadcast and the action onReceive matches, so the
	 * two must stay the same.
	 */
	public final String action = "com.ucweb.master.Widget.OneKeyClear";
	@Override
	public void onReceive(Context context, Intent intent) {
		// The super call still handles the standard widget broadcasts. Only the custom action is
		// handled here.
		super.onReceive(context,intent);
		String action = intent.getAction();
		if (this.action.equals(action)) 
		{
			Intent clearIntent = new Intent(context,
					ClearShortcutActivity.class);

			// The context here is not an Activity, so starting an activity needs a new task.
			clearIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(clearIntent);

		}
	}
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		//点击事件对应的Intent
		
		Intent clearActionIntent = new Intent(action);
		// Request code 0 and flags 0 give every widget instance the same PendingIntent.
		PendingIntent pItent = PendingIntent.getBroadcast(context, 0, clearActionIntent, 0);
    	RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.widget_onekeyclear);
        views.setOnClickPendingIntent(R.id.onekeyClear_imageview, pItent);
		
		// The same views and click intent are applied to all the given widget ids at once.
		manager.updateAppWidget(appWidgetIds, views);
		
	}
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}
}
