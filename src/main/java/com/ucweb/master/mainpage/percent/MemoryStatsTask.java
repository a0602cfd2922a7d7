/*
 * Computes storage sizes off the main thread and writes them, together with MemoryUtil figures,
 * into the owning model. When done, it has the model dispatch its end event.
 */
package com.ucweb.master.mainpage.percent;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.clearmaster.task.StorageUtils2;
import com.ucweb.master.root2.MemoryUtil;

final class MemoryStatsTask extends AsyncTask<Object, Object, Object> {

  final MemoryStatsModel owner;

  MemoryStatsTask(MemoryStatsModel owner) {
    this.owner = owner;
  }

  @Override
  protected Object doInBackground(Object... params) {
    long primaryTotal = StorageUtils2.getPrimaryTotal();
    long primaryFree = StorageUtils2.getPrimaryFree();

    long secondaryTotal = StorageUtils2.getSecondaryTotal();
    long secondaryFree = StorageUtils2.getSecondaryFree();

    long totalValue;
    long totalFree;

    // When isSameSizeValue reports both totals and both free sizes as matching, only the secondary
    // figures are used, so the same space is counted once. Otherwise the two are summed, so 16 GB
    // and 32 GB give 48 GB.
    if (FileSizeUtil.isSameSizeValue(primaryTotal, secondaryTotal)
        && FileSizeUtil.isSameSizeValue(primaryFree, secondaryFree)) {
      totalValue = secondaryTotal;
      totalFree = secondaryFree;
    } else {
      totalValue = primaryTotal + secondaryTotal;
      totalFree = primaryFree + secondaryFree;
    }

    String primaryPath = Environment.getExternalStorageDirectory()
        .getAbsolutePath();

    String extPath = StorageUtils2.getExternalPath();
    // The extra path is added only when all four conditions hold: it is non-empty, it differs from
    // the primary external storage directory, it reports a positive total, and that total differs
    // from the primary total.
    if (!TextUtils.isEmpty(extPath) && !primaryPath.equals(extPath)) {
      long extTotal = StorageUtils2.getTotalBytes(extPath);
      long extFree = StorageUtils2.getFreeBytes(extPath);

      // 查看新获取到的path是否已经覆盖了内部的值，及是否同SD卡大小相同
      if (extTotal > 0 && extTotal != primaryTotal) {
        totalValue += extTotal;
        totalFree += extFree;
      } 
    }
    
    owner.totalStorage = MemoryUtil.getTotalMemory();
    owner.freeStorage = MemoryUtil.getAvailableMemory();
    
    // 更新内存和储存信息
    owner.availableMemory = totalFree;
    owner.totalMemory = totalValue;

    return null;
  }

  @Override
  protected void onPostExecute(Object result) {
    // onPostExecute runs on the main thread, so listeners receive EVENT_STATS_END there.
    MemoryStatsModel.notifyStatsEnd(owner);
  }
}
