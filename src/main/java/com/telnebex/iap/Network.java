/*
 * Performs an HTTP GET with percent-encoded query parameters and passes the response stream to a
 * parser together with the charset named by its Content-Type. parse builds the URL through query
 * and encode, turns any status other than 200 into an IOException, and closes the stream and
 * connection whatever happens.
 */
package com.telnebex.iap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

class Network {
    private static final String HEX = "0123456789ABCDEF";

    private Network() {
    }

    /**
     * Sends the parameters to the url as an HTTP GET query and hands the
     * response body with its charset to the parser.
     */
    public static Object parse(String url, Hashtable parameters, InputStreamParser parser) throws IOException {
        HttpConnection connection = null;
        InputStream in = null;
        try {
            // The "?" is added even with no parameters, and the pairs follow the Hashtable's
            // enumeration order, not the order they were put in.
            connection = (HttpConnection)Connector.open(url + "?" + query(parameters));
            connection.setRequestMethod(HttpConnection.GET);
            int status = connection.getResponseCode();
            if (status != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP status " + status);
            }
            in = connection.openInputStream();
            // The parser must read everything here, since the finally block closes the stream as
            // soon as it returns.
            return parser.parse(in, charset(connection.getType()));
        } finally {
            if (in != null) {
                in.close();
            }
            if (connection != null) {
                connection.close();
            }
        }
    }

    private static String query(Hashtable parameters) throws IOException {
        StringBuffer result = new StringBuffer();
        Enumeration keys = parameters.keys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            if (result.length() > 0) {
                result.append('&');
            }
            result.append(encode(key)).append('=').append(encode((String)parameters.get(key)));
        }
        return result.toString();
    }

    private static String encode(String s) throws IOException {
        byte[] bytes = s.getBytes("UTF-8");
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking makes the byte unsigned, so b >> 4 and b & 0xf are both in 0..15 and index
            // HEX; "é" encodes to bytes C3 A9 and comes out as "%C3%A9".
            int b = bytes[i] & 0xff;
            // Letters, digits and "-_.~" pass through as-is; everything else, space included, is
            // escaped, so a space becomes "%20".
            if (b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || "-_.~".indexOf(b) >= 0) {
                result.append((char)b);
            } else {
                result.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0xf));
            }
        }
        return result.toString();
    }

    /**
     * @return the charset of a Content-Type, UTF-8 when it names none
     */
    private static String charset(String contentType) {
        if (contentType != null) {
            // Searches a lowercased copy so "Charset=" also matches; the index still fits the
            // original string because only the letters' case changes.
            int index = contentType.toLowerCase().indexOf("charset=");
            if (index >= 0) {
                String charset = contentType.substring(index + "charset=".length());
                int end = charset.indexOf(';');
                if (end >= 0) {
                    // Cuts at the next parameter, so "text/html; charset=ISO-8859-1; x=y" gives
                    // "ISO-8859-1".
                    charset = charset.substring(0, end);
                }
                return charset.trim();
            }
        }
        // Used for a null Content-Type or one that names no charset.
        return "UTF-8";
    }
}
