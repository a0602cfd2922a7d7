/*
 * Builds a vertical page with a top bar and a UcListView that shows the KeepItem entries in items
 * through a WhiteListAdapter. reloadItems clears suppressLoad and starts a LoadTask, and pauseLoad
 * sets the flag. Detaching the page from the window empties items and refreshes the adapter. Item
 * clicks pass the item at the clicked position to the adapter.
 */
package com.uc.master.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.valrerix.android.clearmaster.model.KeepItem;
import com.uc.master.ui.view.PageTopContainer;
import com.uc.master.ui.view.UcListView;
import com.ucweb.master.R;

import java.util.ArrayList;
import java.util.List;

public class WhiteListPage extends LinearLayout {

	private PageTopContainer topContainer;
	WhiteListAdapter adapter;
	private UcListView listView;
	/**
	 * -1 means no title resource has been set.
	 */
	private int titleResId = -1;
	// 列表项
	List<KeepItem> items;

	/**
	 * 记录是否中止加载展示item项的结果
	 */
	boolean suppressLoad = false;

	WhiteListListener listener;

	public WhiteListPage(Context context, WhiteListListener listener) {
		super(context);
		this.listener = listener;
		setup(context, listener);
	}

	/**
	 * Clearing on detach leaves an empty list if the page is attached again, until reloadItems
	 * runs.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		items.clear();
		adapter.notifyDataSetChanged();
	}

	public final View getTopBackButton() {
		return topContainer.getLeftContainer();
	}
	public void setTopBackListener(View.OnClickListener listener) {
		topContainer.getLeftContainer().setOnClickListener(listener);
	}

	/**
	 * Stores the id and applies the title right away, unless the id is -1.
	 */
	public void setTitleStringId(int resid) {
		titleResId = resid;
		if (titleResId != -1) {
			final Resources res = this.getResources();
			topContainer.setTitle(res.getString(titleResId));
		}
	}

	/**
	 * Called once from the constructor, when titleResId still holds its initial -1. items and the
	 * adapter are created here, before any click can arrive.
	 */
	private void setup(Context context, WhiteListListener listener) {
		setOrientation(LinearLayout.VERTICAL);
		topContainer = new PageTopContainer(context);
		final int topHeight = (int) context.getResources().getDimension(R.dimen.page_top_container_height);
		addView(topContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, topHeight));
		// 设置ListView的相关属性
		listView = new UcListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView.setOnItemClickListener(itemClickListener);

		// 创建一些初始化
		items = new ArrayList<KeepItem>();
		adapter = new WhiteListAdapter(this, context);
		listView.setAdapter(adapter);
		final Resources res = this.getResources();
		if (titleResId != -1) {
			topContainer.setTitle(res.getString(titleResId));
		}
		topContainer.setLeftButtonDrawable(res
				.getDrawable(R.drawable.page_back));
		topContainer.setBackgroundDrawable(new ColorDrawable(res
				.getColor(R.color.storage_circle_background_top)));// 设置背景
		this.setBackgroundColor(res.getColor(R.color.white));
	}
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes items directly, so items must stay in the order the adapter
			// displays them.
			KeepItem item = items.get(position);
			adapter.onItemClick(item);
		}
	};
	/**
	 * 重新加载数据
	 */
	public final void reloadItems() {
		suppressLoad = false;
		new LoadTask(this, (byte) 0).execute();
	}

	/**
	 * 暂停加载
	 */
	public final void pauseLoad() {
		// Only sets the flag; the task started by reloadItems is not cancelled here.
		suppressLoad = true;
	}
}
