/*
 * Page for editing the process keep list. It wraps a WhiteListPage and gives it a listener that
 * checks, adds and removes packages in the keep-list storage. onLoad has the list load its items,
 * onEnter puts it in editing mode, and the back button returns to the main page.
 */
package com.ucweb.master.ui.page;

import com.ucweb.master.main.PageScenePages;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.model.AppItem;
import com.ucweb.master.database.KeepListDao;
import com.ucweb.master.database.KeepListDbHelper;
import com.ucweb.master.process.AppDatabase;

public class ProcessWhiteListPage extends SceneViewBase {
    private WhiteListPage whiteListView;
    /**
     * Callbacks the WhiteListPage uses to query and change the keep list.
     */
    private WhiteListListener listener = new WhiteListListener() {
        @Override
        public final boolean isWhiteListed(String packageName) {
            return KeepListDao.isInKeepList(packageName);
        }

        @Override
        public final void removeItem(AppItem appItem) {
            // Deletes the package's row with a bound parameter and then closes the helper. If
            // AppDatabase reports level 1 for that package, it also deletes the level and resets
            // the package's failed task.
            String packageName = appItem.getPackageName();
            KeepListDbHelper dbHelper = KeepListDbHelper.getInstance();
            dbHelper.getWritableDatabase().execSQL("delete from keeplist " + "where " + "packagename" + "=?", new Object[] { packageName });dbHelper.close();
            if (AppDatabase.getInstance().getLevel(packageName) == 1) {
                AppDatabase.getInstance().deleteLevel(packageName);
                AppDatabase.getInstance().resetFailedTask(packageName);
            }
        }

        @Override
        public final void addItem(AppItem appItem) {
            // Stores the package name together with the item's checked state.
            KeepListDao.addToKeepList(appItem.getPackageName(), appItem.isChecked());
        }
    };

    @Override
    public final void onEnter() {
        this.whiteListView.markEditing();
    }

    @Override
    public final void onLoad(PooledMap params) {
        this.whiteListView.loadItems();
    }



    public ProcessWhiteListPage(Context context) {
        super(context);
        this.whiteListView = new WhiteListPage(context, this.listener);
        this.whiteListView.setTitleStringId(R.string.process_keep_list);
        // The top back button goes straight to the main page through the shared PageScenePages
        // instance.
        this.whiteListView.getTopBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                InstanceRegistry.getOrCreate(PageScenePages.class).goToMainPage();
            }
        });
        this.addView(this.whiteListView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
