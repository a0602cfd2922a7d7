/*
 * Builds a fixed list of four entries once and hands out that same list instance. Callers
 * therefore share the list and see any change made to it.
 */
package com.ucweb.master.mainpage.entry;

import com.ucweb.master.R;
import com.ucweb.ui.dispatch.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过要求的格式返回模块的必要信息
 * 
 */
public final class EntryProvider extends EventDispatcher {
  private List<EntryItem> items = new ArrayList<EntryItem>();

  /**
   * Each entry pairs a title string with a numeric action id. The order in which entries are added
   * here is the order of the adapter's rows.
   */
  public EntryProvider() {
    EntryItem item = new EntryItem();
    item.titleRes = R.string.memory_boots;
    item.actionId = 1597408401;
    items.add(item);

    item = new EntryItem();
    item.titleRes = R.string.clear_cache;
    item.actionId = 1388909583;
    items.add(item);

    item = new EntryItem();
    item.titleRes = R.string.clear_depth;
    item.actionId = 1399057724;
    items.add(item);
    
    item = new EntryItem();
    item.titleRes = R.string.app_manage;
    item.actionId = 1401593871;
    items.add(item);
  }

  public final List<EntryItem> getItems() {
    return items;
  }
}
