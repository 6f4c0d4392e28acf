/*
 * Parses the API's XML reply into three tables, status, data and flow, filled from the child
 * elements of widget_api/status, widget_api/data and widget_api/flow. A stack of open tag names
 * tracks the current path. At each start tag, tryReadTableValue tests that path against the three
 * prefixes and, on a match, stores the element's text. Tag matching ignores case, and XML errors
 * surface as IOException.
 */
package com.telnebex.iap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class TelneBexResponse {
    public final Properties status;
    public final Properties data;
    public final Properties flow;

    private TelneBexResponse(Hashtable status, Hashtable data, Hashtable flow) {
        this.status = new Properties(status);
        this.data = new Properties(data);
        this.flow = new Properties(flow);
    }


    /**
     * Wraps parseXml as an InputStreamParser so that TelneBexRequest can pass it to Network.parse.
     */
    static InputStreamParser getParser() {
        return new InputStreamParser() {
            public Object parse(InputStream in, String encoding) throws IOException {
                return parseXml(in, encoding);
            }
        };
    }

    public static TelneBexResponse parseXml(InputStream in, String encoding) throws IOException {
        Hashtable status = new Hashtable();
        Hashtable data = new Hashtable();
        Hashtable flow = new Hashtable();

        // Array keys hash by identity, so table lookups work only with the same array instances
        // that keys() returns.
        Hashtable tables = new Hashtable();
        tables.put(new String[] {"widget_api", "status"}, status);
        tables.put(new String[] {"widget_api", "data"}, data);
        tables.put(new String[] {"widget_api", "flow"}, flow);

        MXParser parser = new MXParser();
        try {
            parser.setInput(in, encoding);

            Stack path = new Stack();
            int eventType = parser.getEventType();
            do {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        path.push(name);
                        // A matched element is consumed up to its end tag here, so its END_TAG
                        // event never reaches the case below.
                        tryReadTableValue(tables, path, parser);
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        // A closing tag with no open tag, or one that does not match the last open
                        // tag, aborts the parse.
                        if (path.empty()) {
                            throw new XmlPullParserException("Unexpected closing tag");
                        }
                        String lastOpenTag = (String) path.pop();
                        if (!name.equalsIgnoreCase(lastOpenTag)) {
                            throw new XmlPullParserException("Unexpected closing tag");
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            } while (eventType != XmlPullParser.END_DOCUMENT);
            // Tags still open at the end of the document mean the XML was cut short.
            if (!path.empty()) {
                throw new IOException("Unexpected xml end");
            }

            return new TelneBexResponse(status, data, flow);
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
    }

    private static boolean tryReadTableValue(Hashtable tables, Stack path, MXParser parser) throws XmlPullParserException, IOException {
        Enumeration e = tables.keys();
        while (e.hasMoreElements()) {
            String[] prefix = (String[])e.nextElement();
            // A match requires the path to be exactly one level deeper than the prefix: path
            // widget_api/status/code against prefix widget_api/status gives size 3 = 2 + 1, so
            // status gets key code. A repeated element overwrites the earlier value.
            if (path.size() == prefix.length + 1 && matchesPrefix(path, prefix)) {
                Hashtable table = (Hashtable) tables.get(prefix);
                String name = (String) path.peek();
                String text = readText(parser, name, path);
                table.put(name, text);
                return true;
            }
        }
        return false;
    }

    /**
     * nextText reads a text-only element. The parser then stops on an END_TAG, which must close
     * the same element, and the element is popped here because parseXml never sees that end tag.
     */
    private static String readText(MXParser parser, String name, Stack path) throws XmlPullParserException, IOException {
        String text = parser.nextText();
        while (parser.getEventType() != XmlPullParser.END_TAG) {
            parser.next();
        }
        if (!parser.getName().equalsIgnoreCase(name)) {
            throw new XmlPullParserException("Unexpected closing tag");
        }
        path.pop();
        return text;
    }

    /**
     * Compares the bottom prefix.length entries of the stack with the prefix, ignoring case.
     */
    private static boolean matchesPrefix(Stack path, String[] prefix) {
        if (path.size() < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            String item = prefix[i];
            if (!item.equalsIgnoreCase((String)path.elementAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesPrefix(Stack path, String prefix) {
        return path.size() > 0 && prefix.equalsIgnoreCase((String)path.elementAt(0));
    }

    /**
     * True only when the path has exactly the pattern's length and every entry matches it.
     */
    private static boolean matches(Stack path, String[] pattern) {
        return path.size() == pattern.length && matchesPrefix(path, pattern);
    }
}
