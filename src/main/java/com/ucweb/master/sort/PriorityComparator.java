package com.ucweb.master.sort;

import com.ucweb.master.clearmaster.model.JunkItem;

import java.util.Comparator;

/**
 * Returns the pinned junk items first, then the junk items in the descending order of their priority.
 *
 */
public final class PriorityComparator implements Comparator
{
  @Override
  public final int compare(Object o1, Object o2)
  {
    JunkItem firstItem = (JunkItem)o1;
    JunkItem secondItem = (JunkItem)o2;

    if (firstItem.isPinned() && (!secondItem.isPinned()))
      return -1;

    if ((!firstItem.isPinned()) && (secondItem.isPinned()))
      return 1;

    long firstPriority = firstItem.getPriority();
    long secondPriority = secondItem.getPriority();
    if (firstPriority < secondPriority)
      return 1;
    if (firstPriority == secondPriority)
      return 0;
    return -1;
  }
}
