/*
 * Turns a byte stream in a given encoding into a result object.
 */
package com.telnebex.iap;

import java.io.IOException;
import java.io.InputStream;

interface InputStreamParser {
    Object parse(InputStream in, String encoding) throws IOException;
}
