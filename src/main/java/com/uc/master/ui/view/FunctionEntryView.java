/*
 * A list with dividers turned off that shows a fixed set of four entries through an EntryAdapter;
 * each entry pairs a title string resource with an icon drawable.
 */
package com.uc.master.ui.view;

import android.content.Context;

import com.ucweb.master.R;

import java.util.ArrayList;
import java.util.List;

public class FunctionEntryView extends UcListView{
    static int itemHeight;
	private EntryAdapter adapter;

	public FunctionEntryView(Context context) {
		super(context);
		setDividerHeight(0);
		setDivider(null);
        // A static field shared by every instance, rewritten from resources each time one is
        // created.
        itemHeight = (int)getResources().getDimension(R.dimen.main_function_listitem_height);
		adapter = new EntryAdapter(context);
		adapter.setEntries(createEntries());
		setAdapter(adapter);

	}

	private List<EntryItem> createEntries() {
		// Items are added in a fixed order; MainListItemView.setData reads the same titleRes and
		// iconRes fields.
		List<EntryItem> entryItems = new ArrayList<EntryItem>();
		EntryItem bootItem = new EntryItem();
		bootItem.titleRes = R.string.memory_boots;
		bootItem.iconRes = R.drawable.memory_boots;
		entryItems.add(bootItem);

		EntryItem clearItem = new EntryItem();
		clearItem.titleRes = R.string.clear_cache;
		clearItem.iconRes = R.drawable.cache_clean;
		entryItems.add(clearItem);

		EntryItem depthItem = new EntryItem();
		depthItem.titleRes = R.string.clear_depth;
		depthItem.iconRes = R.drawable.depth_clean;
		entryItems.add(depthItem);

		EntryItem appManage = new EntryItem();
		appManage.titleRes = R.string.app_manage;
		appManage.iconRes = R.drawable.app;
		entryItems.add(appManage);
		return  entryItems;
	}

}
