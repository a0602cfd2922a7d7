/*
 * Hosts a WhiteListPage for the cache whitelist. Its listener answers membership checks and
 * additions through WhitelistDao, and it removes entries with a direct SQL delete. onLoad fills
 * the list, onEnter puts it into editing mode, and the top back button pops the page stack.
 */
package com.ucweb.master.ui.page;

import com.ucweb.master.main.PageScenePages;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.model.AppItem;
import com.ucweb.master.database.WhitelistDao;
import com.ucweb.master.database.WhitelistDbHelper;

public class CacheWhiteListPage extends SceneViewBase {

    private WhiteListPage whiteListPage;

    /**
     * Connects the generic whitelist UI to storage keyed by package name.
     */
    private WhiteListListener listener = new WhiteListListener() {

        @Override
        public boolean isWhiteListed(final String packageName) {
            return WhitelistDao.isInWhitelist(packageName);
        }

        @Override
        public void addItem(final AppItem item) {
            WhitelistDao.addToWhitelist(item.getPackageName());
        }

        // Deletes by package name with a bound argument, so the name is never spliced into the
        // SQL, then closes the shared helper.
        @Override
        public void removeItem(final AppItem item) {
            String packageName = item.getPackageName();
            WhitelistDbHelper mWLDBHelper = WhitelistDbHelper.getInstance();
            SQLiteDatabase db = mWLDBHelper.getWritableDatabase();
            db.execSQL("delete from cache_whitelist where packagename=?", new Object[] { packageName });
            mWLDBHelper.close();
        }
    };

    public CacheWhiteListPage(Context context) {
        super(context);
        whiteListPage = new WhiteListPage(context, listener);
        whiteListPage.setTitleStringId(R.string.cache_white_list);

        whiteListPage.getTopBackButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InstanceRegistry.getOrCreate(PageScenePages.class).pop();
            }
        });
        addView(whiteListPage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public final void onLoad(PooledMap parameters) {
        whiteListPage.loadItems();
    }

    @Override
    public final void onEnter() {
        whiteListPage.markEditing();
    }

}
