/*
 * Shows JunkItem rows in RankListItem views with a label, a size line and an icon, and runs an
 * uninstall from each row's button. A click shows a confirm dialog unless the
 * "memory_uninstall_checked" preference is true. On confirm, or at once when the preference is
 * set, a rooted device uninstalls on a new thread and posts the result to handler, while a device
 * without root calls uninstallByIntent. The click path and the handler share pendingApp and
 * progressDialog: message 1 removes pendingApp from the list, message 2 falls back to the intent,
 * and message 3 goes straight to the intent.
 */
package com.ucweb.master.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.custom.CustomDialog;
import com.ucweb.master.clearmaster.custom.IosProgressDialog;
import com.ucweb.master.clearmaster.model.JunkItem;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.root.RootManager;
import com.ucweb.master.root2.PackageUtils;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.OnCheckedChangeListener;
import com.ucweb.master.ui.view.RankListItem;
import com.ucweb.master.ui.view.UcCheckBox;

import java.util.List;

public final class UninstallAdapter extends BaseAdapter {

    List<JunkItem> apps;
    Context context;

    public UninstallAdapter(Context context, List<JunkItem> apps) {
        this.apps = apps;
        this.context = context;
    }
    
    /**
     * Replaced on each rooted uninstall and dismissed by handler for messages 1 and 2.
     */
    IosProgressDialog progressDialog;
    /**
     * A Handler made without a Looper binds to the thread that creates the adapter, so the worker
     * threads' results change the list and show toasts on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
           super.handleMessage(msg);
           
           switch(msg.what) {
           case 1 :
               progressDialog.dismiss();
               Toast.makeText(context, R.string.app_uninstall_succeed, Toast.LENGTH_SHORT).show();
               // Removes the item stored in pendingApp when the uninstall started, then redraws
               // the rows.
               apps.remove(pendingApp);
               UninstallAdapter.this.notifyDataSetChanged();

               break;
           case 2 :
               progressDialog.dismiss();
               Toast.makeText(context, R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
               // After a failed root uninstall, the uninstall is handed to uninstallByIntent with
               // the item's package name.
               if( !PackageUtils.uninstallByIntent(pendingApp.getPackageName()) ) {
                   // A second failure toast appears only when uninstallByIntent returns false as
                   // well.
                   Toast.makeText(context, R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
               }
               break;
           case 3 :
               
               if( !PackageUtils.uninstallByIntent(pendingApp.getPackageName()) ) {
                   Toast.makeText(context, R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
               }
               break;
           }
        }
        
    };
    public JunkItem getPendingApp() {
        return pendingApp;
    }

    /**
     * Set just before each uninstall so that handler knows which item the result belongs to.
     */
    JunkItem pendingApp;

    @Override
    public int getCount() {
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
    
    /**
     * List.remove removes the first equal element; if the item is absent nothing is removed, but
     * the rows are still redrawn.
     */
    public void removeApp(JunkItem item) {
        apps.remove(item);
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RankListItem itemView = (RankListItem) convertView;
        
        if (itemView == null) {
            itemView = new RankListItem(context);
        }
        final JunkItem app = apps.get(position);
        itemView.setAppName(app.getLabel());
        // The size line formats getPriority with formatSize(value, true) and the
        // process_manager_size string.
        itemView.setDetailText(context.getString(R.string.process_manager_size,
                FileSizeUtil.formatSize(app.getPriority(), true)));
        // The thumbnail bytes are decoded on every bind; a null or empty array uses the system
        // default app icon.
        if( app.getThumbnail() != null && app.getThumbnail().length != 0) {
            itemView.setAppIcon(new BitmapDrawable( BitmapFactory.decodeByteArray( app.getThumbnail(), 0, app.getThumbnail().length) ));
        } else {
            itemView.setAppIcon( context.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
        }
        
         // A new listener is set on each bind, so the button acts on the item the row currently
         // shows.
         itemView.setButtonListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // With the default false, the dialog appears until the user ticks the checkbox.
                boolean isChecked = preferences.getBoolean("memory_uninstall_checked", false);
                if (!isChecked) {
                    final CustomDialog dialog = new CustomDialog(context);
                    // uninstall icon from the current theme
                    dialog.setIcon( ThemeProvider.getTheme().getDrawable(1481102489));
                    dialog.setMessage(R.string.uninstall_tips);
                    UcCheckBox checkBox = new UcCheckBox(context);
                    checkBox.setText(context.getString(R.string.next_not_tips));
                    checkBox.setTextColor(context.getResources().getColor(
                            R.color.secondary_textcolor));
                    checkBox.setOnCheckStateChangedListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(UcCheckBox checkBox, boolean checked) {
                            // Every toggle writes the preference at once; unticking sets it back
                            // to false, and the change takes effect on later clicks.
                            preferences.edit().putBoolean("memory_uninstall_checked", checked)
                                    .commit();
                        }
                    });
                    dialog.addContentView(checkBox);
                    dialog.setConfirmButton(R.string.uninstall_button, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // pendingApp is set before the thread starts, so the handler always
                            // finds it.
                            pendingApp = app;
                            if (RootManager.isRooted()) {
                                progressDialog = new IosProgressDialog(context,R.string.app_uninstall_loading);
                                progressDialog.show();
                                new Thread(new Runnable() { 
                                    @Override
                                    public void run() {                                       
                                        boolean result = PackageUtils.uninstall(app);
                                        if( result ) {
                                            handler.sendEmptyMessage(1);
                                        } else {
                                            handler.sendEmptyMessage(2);
                                        }
                                    }
                                }).start();
                            } else {
                                // Here the result of uninstallByIntent is not checked, so no
                                // failure toast is shown, unlike the path without the dialog.
                                PackageUtils.uninstallByIntent(app.getPackageName());
                            }
                        }
                    });
                    dialog.setCancelButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {  
                    // This is the same uninstall as the confirm button, with no dialog shown.
                    pendingApp = app;
                    if (RootManager.isRooted()) {
                        progressDialog = new IosProgressDialog(context,R.string.app_uninstall_loading);
                        progressDialog.show();
                        new Thread(new Runnable() { 
                            @Override
                            public void run() {                                       
                                boolean result = PackageUtils.uninstall(app);
                                if( result ) {
                                    handler.sendEmptyMessage(1);
                                } else {
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        }).start();                    
                    } else if( !PackageUtils.uninstallByIntent(app.getPackageName()) ) {
                        Toast.makeText(context, R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                
            }
        });
        return itemView;
    }
}
