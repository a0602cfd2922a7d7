/*
 * Growable array of primitive ints that only appends and reads by index.
 */
package com.ucweb.base.pool;

public final class IntList {
    private int size;
    private int[] values = new int[12];

    public final IntList add(int value) {
        int[] a = this.values;
        int s = this.size;
        if (s == a.length) {
            // Grows by half the current size: capacity 12 becomes 18, then 27, then 40.
            int[] newArray = new int[((s < 6 ? 12 : s >> 1) + s)];
            System.arraycopy(a, 0, newArray, 0, s);
            this.values = newArray;
            a = newArray;
        }
        a[s] = value;
        this.size = s + 1;
        return this;
    }

    public final int get(int index) {
        // Only the upper bound is checked here; a negative index fails on the array access.
        if (index >= this.size) {
            throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + this.size);
        }
        return this.values[index];
    }

    @Override
    public final String toString() {
        String result = "<" + this.size + ">: ";
        // At most the first 1000 values are printed, each followed by a comma.
        for (int i = 0; i < Math.min(this.size, 1000); i++) {
            result = String.valueOf(result) + this.values[i] + ", ";
        }
        return result;
    }
}
