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
  public final int compare(Object o, Object p)
  {
    StorageEntry firstEntry = (StorageEntry)o;
    StorageEntry secondEntry = (StorageEntry)p;
    long t = firstEntry.getSize() + firstEntry.getLastModified();
    long r = secondEntry.getSize() + secondEntry.getLastModified();
    return t < r ? 1 : (t == r ? 0 : (t > r ? -1 : 0));
  }
}
