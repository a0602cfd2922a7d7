/*
 * Shows the process keep-list page by wrapping a WhiteListPage and giving it a listener that reads
 * and writes the keep list. The back button returns through MainController. onShow reloads the
 * list and onPause pauses loading.
 */
package com.uc.master.ui.page;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.valrerix.android.clearmaster.db.KeepListDbHelper;
import cn.com.valrerix.android.clearmaster.db.KeepListManager;
import cn.com.valrerix.android.clearmaster.model.KeepItem;
import com.uc.master.main.MainController;
import com.ucweb.master.R;

public class ProcessWhiteListPage extends SceneViewBase{
	
	private WhiteListPage whiteListPage;
	
	public ProcessWhiteListPage(Context context) {
		super(context);
		// listener is a field initializer. It runs before this constructor body, so it is already
		// set here even though its declaration comes later in the class.
		whiteListPage = new WhiteListPage(context, listener);
		whiteListPage.setTitleStringId(R.string.process_keep_list);
		whiteListPage.getTopBackButton().setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MainController.getInstance().goBack();
            }
        });
		addView(whiteListPage, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	private WhiteListListener listener = new WhiteListListener() {
		
		// Membership is checked by package name alone.
		public boolean containsItem(KeepItem item) {
			return KeepListManager.contains(item.getPackageName());
		}
		
		// Deletes by package name with a bound parameter through the helper's writable database.
		// The helper is closed after the delete.
		public void removeItem(KeepItem item) {
			String pkg = item.getPackageName();
			KeepListDbHelper helper = KeepListDbHelper.getInstance();
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("delete from keeplist where packagename=?", new Object[]{pkg});
			helper.close();
		}
		
		public void addItem(KeepItem item) {
			KeepListManager.add(item);
		}
	};

	@Override
	public final void onShow() {
		whiteListPage.reloadItems();
	}
	
	@Override
	public final void onPause() {
		whiteListPage.pauseLoad();
	}
}
