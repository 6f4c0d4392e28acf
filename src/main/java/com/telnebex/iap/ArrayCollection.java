/*
 * Adapts an object array to Collection by size and index, reading the array it was given, not a
 * copy.
 */
package com.telnebex.iap;

class ArrayCollection implements Collection {
    private final Object[] array;

    public ArrayCollection(Object[] array) {
        this.array = array;
    }

    public int size() {
        return array.length;
    }

    public Object get(int index) {
        return array[index];
    }
}
