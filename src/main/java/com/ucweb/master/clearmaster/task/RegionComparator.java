/*
 * Case-insensitive comparator that sets a whole string against a slice of another string, so a
 * sorted array can be searched by a region without building a substring. The region lives in
 * mutable fields set by setRegion before comparing, which is why StringUtil keeps one instance per
 * thread.
 */
package com.ucweb.master.clearmaster.task;

import java.util.Comparator;

final class RegionComparator implements Comparator<String> {

    private int otherOffset;
    private int length;

    // Compares the first string case-insensitively with the region of the second one
    // that starts at otherOffset and spans length chars.
    @Override
    public final int compare(String thisString, String otherString) {
        String aString = thisString;
        String bString = otherString;
        int aOffset = 0;
        int bOffset = otherOffset;
        int aLength = aString.length();
        int bLength = length;

        // Walks only the shared length. A remaining tie is settled by the lengths below.
        for (int i = Math.min(aLength, bLength); i > 0; --i) {
            char c1 = aString.charAt(aOffset);
            char c2 = bString.charAt(bOffset);

            if (c1 != c2) {
                // Folding is applied only when the raw chars differ, so 'A' against 'a' gives 0
                // and the loop goes on.
                int lowerCase = foldCase(c1) - foldCase(c2);
                if (lowerCase != 0) {
                    return lowerCase;
                }
            }

            ++aOffset;
            ++bOffset;
        }

        // A pure prefix sorts first: "ab" against a region "abc" of length 3 gives 2 - 3 = -1.
        return aLength - bLength;
    }
    RegionComparator() {

    }

    /**
     * Must be called before each search, because compare reads these fields.
     */
    public final void setRegion(int offset, int length) {
        this.otherOffset = offset;
        this.length = length;
    }

    private static char foldCase(char ch) {
        // ASCII takes a quick table-free path. Other chars go through upper then lower case so
        // both case forms fold to one value.
        if (ch < 128) {
            if ('A' <= ch && ch <= 'Z') {
                return (char) (ch + ('a' - 'A'));
            }
            return ch;
        }
        return Character.toLowerCase(Character.toUpperCase(ch));
    }
}
