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
  public final int compare(Object obj1, Object obj2)
  {
    JunkItem firstItem = (JunkItem)obj1;
    JunkItem secondItem = (JunkItem)obj2;

    if (firstItem.isPinned() && (!secondItem.isPinned()))
      return -1;

    if ((!firstItem.isPinned()) && (secondItem.isPinned()))
      return 1;

    long l1 = firstItem.getPriority();
    long l2 = secondItem.getPriority();
    if (l1 < l2)
      return 1;
    if (l1 == l2)
      return 0;
    return -1;
  }
}
