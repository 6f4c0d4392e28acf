/*
 * Static helpers for Object arrays: joining into a string, copying, searching by identity, and an
 * in-place quicksort ordered by a Comparer. The sort recurses on index ranges, takes the middle
 * element as pivot and keeps it at the high end while partitioning.
 */
package com.telnebex.iap;

class Arrays {
    private Arrays() {
    }

    /**
     * StringBuffer.append(Object) writes null elements as "null"; toString of {a, b} gives [a,b]
     * and of an empty array gives [].
     */
    public static String mkString(Object[] array, String start, String separator, String end) {
        StringBuffer buf = new StringBuffer(start);
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                buf.append(separator);
            }
            buf.append(array[i]);
        }
        buf.append(end);
        return buf.toString();
    }

    public static String mkString(Object[] array, String separator) {
        return mkString(array, "", separator, "");
    }

    public static String toString(Object[] array) {
        return mkString(array, "[", ",", "]");
    }

    private static void swap(Object[] array, int a, int b) {
        Object t = array[a];
        array[a] = array[b];
        array[b] = t;
    }

    /**
     * Copies source.length elements, so target must be at least as long as source.
     */
    public static void copyInto(Object[] source, Object[] target) {
        int n = source.length;
        for (int i = 0; i < n; i++) {
            target[i] = source[i];
        }
    }

    /**
     * Compares by reference rather than equals, so an equal but distinct object is not found.
     */
    public static boolean contains(Object[] haystack, Object needle) {
        for (int i = 0; i < haystack.length; i++) {
            if (needle == haystack[i]) {
                return true;
            }
        }
        return false;
    }

    private static void sort(Object[] array, int low, int high, Comparer cmp) {
        int curLow = low;
        int curHigh = high;
        if (curLow >= curHigh) {
            return;
        }
        // A two-element range is ordered with a single compare and swap, without partitioning.
        if (curLow == curHigh - 1) {
            if (cmp.greaterThan(array[curLow], array[curHigh])) {
                swap(array, curLow, curHigh);
            }
            return;
        }
        // Example: low 0 and high 4 give pivot index 2, which is swapped to index 4 while indexes
        // 0 to 3 are partitioned.
        int pivotIndex = (curLow + curHigh) / 2;
        Object pivot = array[pivotIndex];
        array[pivotIndex] = array[curHigh];
        array[curHigh] = pivot;
        curHigh--;
        while (curLow < curHigh) {
            while(! cmp.greaterThan(array[curLow], pivot) && curLow < curHigh) {
                curLow++;
            }
            while(! cmp.greaterThan(pivot, array[curHigh]) && curLow < curHigh) {
                curHigh--;
            }
            if (curLow < curHigh) {
                swap(array, curLow, curHigh);
            }
        }
        // the meeting point may still hold an element not greater than the pivot
        if (!cmp.greaterThan(array[curHigh], pivot)) {
            curLow++;
            curHigh++;
        }
        // Puts the pivot at the meeting point and moves that element to the high end; the two
        // sides are then sorted recursively, leaving out the pivot's slot.
        array[high] = array[curHigh];
        array[curHigh] = pivot;
        sort(array, low, curLow - 1, cmp);
        sort(array, curHigh+1, high, cmp);
    }

    public static void sort(Object[] array, Comparer comparer) {
        sort(array, 0, array.length - 1, comparer);
    }
}
