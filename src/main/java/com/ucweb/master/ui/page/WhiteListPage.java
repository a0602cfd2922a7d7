/*
 * Shows a top bar and a list of apps, with a WhiteListListener supplied by the caller. loadItems
 * clears the editing flag and runs an InstalledAppLoadTask for this page. Tapping a row passes
 * that row's item to the adapter's toggleItem, and detaching from the window clears the items and
 * refreshes the list. The caller sets the back button's action through setTopBackListener.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.model.AppItem;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.PageTopContainer;
import com.ucweb.master.ui.view.UcListView;

import java.util.ArrayList;
import java.util.List;

public class WhiteListPage extends LinearLayout {
	private PageTopContainer topContainer;
	private UcListView listView;
	/**
	 * -1 means no title. The constructor check always finds -1, so a title appears only through
	 * setTitleStringId.
	 */
	private int titleResId = -1;
	WhiteListAdapter adapter;
	List<AppItem> items;
	WhiteListListener listener;
	boolean editing = false;

	public WhiteListPage(Context context, WhiteListListener whiteListListener) {
		super(context);
		this.listener = whiteListListener;
		setOrientation(LinearLayout.VERTICAL);
		topContainer = new PageTopContainer(context);
		final int topHeight = (int)context.getResources().getDimension(R.dimen.page_top_container_height);
		addView(topContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, topHeight));
		listView = new UcListView(context);
		addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView.setOnItemClickListener(itemClickListener);
		items = new ArrayList<>();
		adapter = new WhiteListAdapter(this, context);
		listView.setAdapter(adapter);
		Resources resources = getResources();
		if (titleResId != -1) {
			topContainer.setTitle(resources.getString(titleResId));
		}
		Resources res = getResources();
		topContainer.setLeftButtonDrawable(ThemeProvider.getTheme().getDrawable(1425844779));
		topContainer.setBackgroundDrawable(new ColorDrawable(res.getColor(R.color.storage_circle_background_top)));
		setBackgroundColor(res.getColor(R.color.white));
	}

	public void setTitleStringId(final int id) {
		this.titleResId = id;
		if (this.titleResId != -1) {
			topContainer.setTitle(getResources().getString(this.titleResId));
		}
	}

	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes items directly, so items must follow the adapter's row order.
			adapter.toggleItem(items.get(position));
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing on detach means loadItems must run again before the list shows data.
		items.clear();
		adapter.notifyDataSetChanged();
	}

	public final View getTopBackButton() {
		return topContainer.getLeftContainer();
	}

	public void setTopBackListener(final View.OnClickListener listener) {
		topContainer.getLeftContainer().setOnClickListener(listener);
	}

	public final void loadItems() {
		editing = false;
		new InstalledAppLoadTask(this).execute();
	}

	public final void markEditing() {
		// Only loadItems resets this flag.
		editing = true;
	}
}
