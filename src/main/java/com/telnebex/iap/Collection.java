/*
 * Read-only indexed access: a size and an element lookup.
 */
package com.telnebex.iap;

interface Collection {
    int size();
    Object get(int index);
}
