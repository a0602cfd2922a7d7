/*
 * Orders storage entries by the sum of size and last-modified value, largest first; equal sums
 * compare as 0.
 */
package com.ucweb.master.sort;

import com.ucweb.master.clearmaster.model.StorageEntry;

import java.util.Comparator;

/**
 * Returns the storage entries in the descending order of getSize() + getLastModified().
 *
 */
public final class TotalSizeComparator implements Comparator
{
  @Override
  public final int compare(Object o1, Object o2)
  {
    StorageEntry firstEntry = (StorageEntry)o1;
    StorageEntry secondEntry = (StorageEntry)o2;
    // Example: size 100 with lastModified 5 totals 105 and sorts after size 50 with lastModified
    // 60, which totals 110.
    long firstTotal = firstEntry.getSize() + firstEntry.getLastModified();
    long secondTotal = secondEntry.getSize() + secondEntry.getLastModified();
    return firstTotal < secondTotal ? 1 : (firstTotal == secondTotal ? 0 : (firstTotal > secondTotal ? -1 : 0));
  }
}
