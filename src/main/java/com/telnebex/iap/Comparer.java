/*
 * Ordering test for Arrays.sort: true when a ranks after b.
 */
package com.telnebex.iap;

interface Comparer {
    boolean greaterThan(Object a, Object b);
}
