/*
 * Lists apps as StorageEntry rows, each with a name, a size line and an icon, and wires each row's
 * button to uninstall that app. A tap shows a confirmation dialog unless the
 * "netflow_uninstall_checked" preference is set. Going ahead stores the entry in pendingApp. On
 * rooted devices, "pm uninstall" then runs on a worker thread, which sends message 1 or 2 to the
 * handler; otherwise PackageUtils.uninstallByIntent is used. On success the handler removes the
 * entry from apps, and outside code can read or clear pendingApp.
 */
package com.ucweb.master.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.custom.CustomDialog;
import com.ucweb.master.clearmaster.custom.IosProgressDialog;
import com.ucweb.master.clearmaster.model.StorageEntry;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.root.RootManager;
import com.ucweb.master.root2.PackageUtils;
import com.ucweb.master.root2.RootShell;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.OnCheckedChangeListener;
import com.ucweb.master.ui.view.RankListItem;
import com.ucweb.master.ui.view.UcCheckBox;

import java.util.List;

/**
 * @brief 流量排行应用列表，可卸载应用
 */
public final class NetflowAppAdapter extends BaseAdapter {
    
    Context context;
    List<StorageEntry> apps;
    
    public NetflowAppAdapter(Context context) {
        this.context = context;
    }
    
    public final void setApps(List<StorageEntry> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }
    
    @Override
    public final int getCount() {
        return apps == null ? 0 : apps.size();
    }
    
    @Override
    public final Object getItem(int position) {
        return apps == null ? null : apps.get(position);
    }
    
    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RankListItem item = (RankListItem) convertView;
        if (item == null) {
            item = new RankListItem(context);
        }
        final StorageEntry entry = apps.get(position);
        item.setAppName(entry.getName());
        
        // When getLastModified is positive it is added to the size: size 1000 with lastModified
        // 500 gives 1500. Otherwise the size is used alone. Math.max below keeps the value shown
        // from dropping under 0.
        long notInstallSize = (entry.getLastModified() > 0 ? entry.getSize() + entry.getLastModified() : entry.getSize());
        item.setDetailText(context.getString(R.string.netflow_size, FileSizeUtil.formatSize(Math.max(0, notInstallSize), true)));
        
        // Missing or empty icon bytes fall back to the platform's default app icon instead of
        // being decoded.
        if (entry.getData() == null || entry.getData().length == 0) {
            item.setAppIcon(context.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
        } else {
            Bitmap bitmap = BitmapFactory.decodeByteArray(entry.getData(), 0, entry.getData().length);
            item.setAppIcon(new BitmapDrawable(bitmap));
        }
        
        item.setButtonListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The stored flag decides the path: false shows the confirmation dialog, true
                // uninstalls at once through the else branch.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                boolean isChecked = sp.getBoolean("netflow_uninstall_checked", false);
                if (isChecked == false) {
                    final CustomDialog dialog = new CustomDialog(context);
                    dialog.setIcon(ThemeProvider.getTheme().getDrawable(1481102489));
                    dialog.setMessage(R.string.uninstall_tips);
                    UcCheckBox tip = new UcCheckBox(context);
                    tip.setText(context.getString(R.string.next_not_tips));
                    tip.setTextColor(context.getResources().getColor(R.color.secondary_textcolor));
                    // The box's state is saved as soon as it changes, even if the dialog is then
                    // cancelled. Once ticked, later taps skip the dialog.
                    tip.setOnCheckStateChangedListener(new OnCheckedChangeListener() {
                        
                        @Override
                        public void onCheckedChanged(UcCheckBox checkbox, boolean ischeck) {
                            sp.edit().putBoolean("netflow_uninstall_checked", ischeck).commit();
                        }
                    });
                    dialog.addContentView(tip);
                    dialog.setConfirmButton(R.string.uninstall_button, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // pendingApp is set before the worker thread starts because both the
                            // thread and the handler read the entry from that field rather than
                            // from entry.
                            dialog.dismiss();
                            pendingApp = entry;
                            if (RootManager.isRooted()) {
                                loadingDialog = new IosProgressDialog(context, R.string.app_uninstall_loading);
                                loadingDialog.show();
                                // The shell call runs off the calling thread. Its result reaches
                                // the handler as message 1 (success) or 2 (failure), and the
                                // handler does the dialog and list work.
                                new Thread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        boolean res = RootShell.execShell("pm uninstall " + pendingApp.getPath());
                                        if (res) {
                                            handler.sendEmptyMessage(1);
                                        } else {
                                            handler.sendEmptyMessage(2);
                                        }
                                    }
                                    
                                }).start();
                            } else {
                                // Without root, the uninstall is handed to
                                // PackageUtils.uninstallByIntent; a false return shows the failure
                                // toast here. pendingApp stays set in this path, so outside code
                                // can read it through getPendingApp.
                                if (!PackageUtils.uninstallByIntent(pendingApp.getPath())) {
                                    Toast.makeText(context, R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
                                }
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
                    // Same uninstall steps as the dialog's confirm button, run straight away
                    // because the user chose not to be asked again.
                    pendingApp = entry;
                    if (RootManager.isRooted()) {
                        loadingDialog = new IosProgressDialog(context, R.string.app_uninstall_loading);
                        loadingDialog.show();
                        new Thread(new Runnable() {
                            
                            @Override
                            public void run() {
                                boolean res = RootShell.execShell("pm uninstall " + pendingApp.getPath());
                                if (res) {
                                    handler.sendEmptyMessage(1);
                                } else {
                                    handler.sendEmptyMessage(2);
                                }
                            }
                            
                        }).start();
                    } else {
                        if (!PackageUtils.uninstallByIntent(pendingApp.getPath())) {
                            Toast.makeText(context, R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                
                }
            }
        });
        return item;
    }

    /**
     * Created and shown just before each worker thread starts, and dismissed by the handler for
     * message 1 or 2.
     */
    private IosProgressDialog loadingDialog;
    /**
     * Package-private and shared by the click listeners, the worker thread and the handler. The
     * handler clears it after a successful uninstall.
     */
    StorageEntry pendingApp = null;
    
    public final StorageEntry getPendingApp() {
        return pendingApp;
    }
    
    public final void clearPendingApp() {
        pendingApp = null;
    }

    /**
     * Uses the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that constructs the adapter, not on the worker thread.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    loadingDialog.dismiss();
                    Toast.makeText(context, R.string.app_uninstall_succeed, Toast.LENGTH_SHORT).show();
                    // The entry is removed by equality and the list is redrawn before pendingApp
                    // is cleared, since the removal needs the reference.
                    apps.remove(pendingApp);
                    notifyDataSetChanged();
                    pendingApp = null;
                    break;
                }
                case 2: {
                    loadingDialog.dismiss();
                    Toast.makeText(context, R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
                    // After a failed root uninstall, the code falls back to the intent-based
                    // uninstall; a second failure toast appears only if that also returns false.
                    if (pendingApp != null && !PackageUtils.uninstallByIntent(pendingApp.getPath())) {
                        Toast.makeText(context, R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };
}
