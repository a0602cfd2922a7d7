/*
 * Turns a list of EntryItem objects into MainListItemView rows for a list view. setItems only
 * stores the reference, and with no list set the adapter reports zero rows. Each item's position
 * also serves as its id.
 */
package com.ucweb.master.mainpage.entry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ucweb.master.ui.view.MainListItemView;

import java.util.List;

final class EntryAdapter extends BaseAdapter {
  private Context context;
  private List<EntryItem> items;

  public EntryAdapter(Context context) {
    this.context = context;
  }

  public final void setItems(List<EntryItem> items){
    this.items = items; 
  }
  
  @Override
  public final int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public final Object getItem(int i) {
    return items == null ? null : items.get(i);
  }

  @Override
  public final long getItemId(int i) {
    return i;
  }

  @Override
  public final View getView(int i, View recycle, ViewGroup group) {
    MainListItemView view = (MainListItemView) recycle;
    
    // New rows take their height from MainEntryView.itemHeight, which must already be set when the
    // first row is built.
    if (view == null) {
      view = new MainListItemView(context);
      view.setLayoutParams(new AbsListView.LayoutParams(
          AbsListView.LayoutParams.FILL_PARENT, MainEntryView.itemHeight));
    }

    view.setData(items.get(i));
    // Every row except the last shows a divider.
    view.setDividerEnable(i != items.size() - 1);
    
    return view;
  }
}
