/*
 * Holds one entry's title string resource and its action id.
 */
package com.ucweb.master.mainpage.entry;

/**
 * 模块详细信息
 * 
 */
public final class EntryItem {
  /** 标题需要显示的文本数据 */
  public int titleRes;
  public int actionId;
}
