package com.ucweb.master.sort;

import com.ucweb.master.clearmaster.model.JunkItem;

import java.util.Comparator;

/**
 * Returns the junk items in the descending order of their size.
 *
 */
public final class SizeDescComparator implements Comparator {
    
    @Override
    public final int compare(Object o, Object p) {
        JunkItem a = (JunkItem)o;
        JunkItem b = (JunkItem)p;
        long t = a.getSize();
        long r = b.getSize();
        return t < r ? 1 : (t == r ? 0 : (t > r ? -1 : 0));
    }
    
}
