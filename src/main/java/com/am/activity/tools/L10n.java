/*
 * Reads a UTF-8 resource of "KEY=text" lines into a table the first time any text is asked for,
 * then answers every lookup from that table.
 */
package com.am.activity.tools;

import com.telnebex.iap.Strings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The game's texts, read from a "KEY=text" resource in the jar.
 */
public class L10n {

    private static final String STRINGS = "/l10n/en.txt";
    private static Hashtable strings;

    public static String get(String key) {
        if (strings == null) {
            // Loaded once: load returns a table even after a read error, so a failed load leaves
            // an empty table and is not retried.
            strings = load(STRINGS);
        }
        // A key missing from the file gives null.
        return (String) strings.get(key);
    }

    private static Hashtable load(String path) {
        Hashtable table = new Hashtable();
        InputStream in = L10n.class.getResourceAsStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            String[] lines = Strings.split(new String(out.toByteArray(), "UTF-8"), "\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                // Drops the carriage return that CRLF line endings leave after the split on "\n".
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                int separator = line.indexOf('=');
                // A key must have at least one character, so lines with no '=' or starting with
                // '=' are skipped; the value is everything after the first '=', so "A=b=c" maps A
                // to "b=c", and a repeated key keeps its last value.
                if (separator > 0) {
                    table.put(line.substring(0, separator), line.substring(separator + 1));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return table;
    }
}
