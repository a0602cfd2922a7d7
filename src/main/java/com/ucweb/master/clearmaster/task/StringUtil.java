/*
 * Reuses one StringBuilder and one RegionComparator per thread, so concat and regionBinarySearch
 * avoid fresh allocations and threads never share the comparator's region state.
 */
package com.ucweb.master.clearmaster.task;

import java.util.Arrays;

public final class StringUtil {
    private static ThreadLocal<StringBuilder> builderCache = new ThreadLocal<StringBuilder>();
    public static final String concat(Object... parts) {
        StringBuilder _builder = builderCache.get();
        if (_builder == null) {
            _builder = new StringBuilder();
            builderCache.set(_builder);
        }
        // Clears what the previous call on this thread left in the reused builder.
        _builder.setLength(0);
        for (Object part : parts) {
            _builder.append(part);
        }
        return _builder.toString();
    }

    private static ThreadLocal<RegionComparator> comparatorCache = new ThreadLocal<RegionComparator>();
    public static int regionBinarySearch(String[] array, String key, int offset, int length) {
        // Touching key makes a null key fail here when a nonempty region is asked for.
        if (length > 0) {
            key.length();
        }
        RegionComparator _comparator = comparatorCache.get();
        if (_comparator == null) {
            _comparator = new RegionComparator();
            comparatorCache.set(_comparator);
        }
        _comparator.setRegion(offset, length);
        // Each array element is compared whole against key's region, and the array must be sorted
        // by that same ordering. The result is an index or a negative insertion point.
        return Arrays.binarySearch(array, key, _comparator);
    }

}
