/*
 * Lists JunkItem entries as RecycleItemView rows with a restore button; pressing it on a rooted
 * device starts a RestoreTask for that row's item. The task reads the package-private apps,
 * listView and emptyView fields directly to drop the restored item and, once the list is empty,
 * hide the list and show the empty text. setListView and setEmptyView must both be called for that
 * switch to happen.
 */
package com.ucweb.master.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ucweb.master.clearmaster.model.JunkItem;
import com.ucweb.master.root.RootManager;
import com.ucweb.master.ui.theme.ThemeProvider;

import java.util.List;

public final class RecycleAdapter extends BaseAdapter {
    List<JunkItem> apps;
    Context context;
    ListView listView;
    TextView emptyView;

    public RecycleAdapter(Context context, List<JunkItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
	public int getCount() {
        // The list is not null-checked, so it must be non-null.
        return apps.size();
    }

    @Override
	public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
	public long getItemId(int position) {
        return position;
    }
    
    public void setListView(ListView listView) {
        this.listView = listView;
    }
    
    public void setEmptyView(TextView textView) {
        this.emptyView = textView;
    }

    @Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
        RecycleItemView itemView = (RecycleItemView) convertView;
        if (itemView == null) {
            itemView = new RecycleItemView(this,context);           
        }
        final JunkItem app = apps.get(position);
        itemView.setTitle(app.getPackageName());
        itemView.setSubtitle( app.getSummary());
        Drawable icon = app.getIcon();
        // Items without their own icon fall back to a drawable from the current theme.
        if( icon == null ) {
         // default app icon from the current theme
         icon = ThemeProvider.getTheme().getDrawable(1401593871);
        }
        itemView.setIcon(icon);
        // A fresh listener is set on every bind, so a recycled row's button always restores the
        // item it currently shows.
        itemView.setButtonListener(new View.OnClickListener() {        
            @Override
            public void onClick(View v) {
                // On a device without root the click does nothing.
                if(RootManager.isRooted()) {
                    new RestoreTask(RecycleAdapter.this, app).execute();
                }
            }
        });
        return itemView;
    }
}
