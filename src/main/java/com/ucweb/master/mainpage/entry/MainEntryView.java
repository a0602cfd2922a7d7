/*
 * A list view with its own dividers turned off that shows the entries of a registered
 * EntryProvider through an EntryAdapter.
 */
package com.ucweb.master.mainpage.entry;

import android.content.Context;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.R;
import com.ucweb.master.ui.view.UcListView;

public class MainEntryView extends UcListView {
  private final EntryProvider entryProvider = InstanceRegistry
      .register(new EntryProvider());
  
  static int itemHeight;
  private EntryAdapter adapter;

  public MainEntryView(Context context) {
    super(context);

    setDividerHeight(0);
    setDivider(null);
    setFocusableInTouchMode(true);
    
    // itemHeight is static and is set before the adapter is attached, because EntryAdapter reads
    // it when it creates rows.
    itemHeight = (int)getResources().getDimension(R.dimen.main_function_listitem_height);

    adapter = new EntryAdapter(context);
    adapter.setItems(entryProvider.getItems());
    setAdapter(adapter);
  }
}
