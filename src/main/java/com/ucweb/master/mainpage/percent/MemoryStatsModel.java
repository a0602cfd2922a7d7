/*
 * Holds four size values and notifies listeners around their recomputation. refresh resets the
 * values to zero, starts a new MemoryStatsTask that fills them in the background, and then
 * dispatches EVENT_STATS_BEGIN. The task later dispatches EVENT_STATS_END through notifyStatsEnd,
 * and after that the getters return the new values.
 */
package com.ucweb.master.mainpage.percent;

import com.ucweb.ui.dispatch.EventDispatcher;

public final class MemoryStatsModel extends EventDispatcher {

  public static final int EVENT_STATS_BEGIN = 1;
  public static final int EVENT_STATS_END = 2;
  long totalStorage;
  long freeStorage;
  long totalMemory;
  long availableMemory;
  
  private MemoryStatsTask statsTask;

  public final void refresh() {
    totalStorage = 0;
    freeStorage = 0;
    
    totalMemory = 0;
    availableMemory = 0;
    
    statsTask = new MemoryStatsTask(this);
    statsTask.execute();
    
    dispatchEvent(EVENT_STATS_BEGIN);
  }

  public final long getTotalStorage() {
    return totalStorage;
  }

  public final long getFreeStorage() {
    return freeStorage;
  }
  
  public final long getTotalMemory() {
    return totalMemory;
  }

  public final long getAvailableMemory() {
    return availableMemory;
  }

  static void notifyStatsEnd(MemoryStatsModel model) {
    model.dispatchEvent(EVENT_STATS_END);
  }
}
