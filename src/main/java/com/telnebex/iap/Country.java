/*
 * Code and name pair whose code is sent as the country parameter.
 */
package com.telnebex.iap;

class Country extends AbbreviatedItem {
}
