/*
 * Code and name pair whose code is sent as the language parameter.
 */
package com.telnebex.iap;

class Language extends AbbreviatedItem {
}
