/*
 * Shows the cache white list through a WhiteListPage whose listener reads and writes membership in
 * BackgroundScanner, keyed by each KeepItem's getKey(). The back button returns to the previous
 * page, a reset reloads the items and leaving pauses loading.
 */
package com.uc.master.ui.page;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.valrerix.android.clearmaster.core.BackgroundScanner;
import cn.com.valrerix.android.clearmaster.model.KeepItem;

import com.uc.master.main.MainController;
import com.ucweb.master.R;

public class CacheWhiteListPage extends SceneViewBase {
	
	private WhiteListPage whiteListPage;
	/**
	 * All three callbacks pass only the item key, so items with equal keys share one white-list
	 * entry.
	 */
	private WhiteListListener listener = new WhiteListListener() {
		public boolean isWhiteListed(KeepItem item) {
			return BackgroundScanner.isWhiteItem(item.getKey());
		}
		public void removeFromWhiteList(KeepItem item) {
			BackgroundScanner.removeWhiteItem(item.getKey());
		}
		public void addToWhiteList(KeepItem item) {
			BackgroundScanner.addWhiteItem(item.getKey());
		}
	};
	
	public CacheWhiteListPage(Context context) {
		super(context);
		
		whiteListPage = new WhiteListPage(context, listener);
		whiteListPage.setTitleStringId(R.string.cache_white_list);
		whiteListPage.getTopBackButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainController.getInstance().goBack();
			}
		});
		addView(whiteListPage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onPageReset() {
		whiteListPage.reloadItems();
	}
	
	@Override
	public void onPageLeave() {
		whiteListPage.pauseLoad();
	};
}
