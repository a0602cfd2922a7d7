package com.ucweb.master.sort;

import com.ucweb.master.clearmaster.model.JunkItem;

import java.util.Comparator;

/**
 * Returns the junk items in the descending order of their size.
 *
 */
public final class SizeDescComparator implements Comparator {
    
    @Override
    public final int compare(Object o1, Object o2) {
        JunkItem a = (JunkItem)o1;
        JunkItem b = (JunkItem)o2;
        long firstSize = a.getSize();
        long secondSize = b.getSize();
        return firstSize < secondSize ? 1 : (firstSize == secondSize ? 0 : (firstSize > secondSize ? -1 : 0));
    }
    
}
