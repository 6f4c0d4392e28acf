/*
 * Wraps a Hashtable of string keys and values with typed lookups. Plain get throws
 * IllegalArgumentException for a missing key, tryGet returns null, and the OrElse variants return
 * a default. Integer and boolean parsing failures name the offending value, and merge builds a new
 * table without changing either input.
 */
package com.telnebex.iap;

import java.util.Enumeration;
import java.util.Hashtable;

class Properties {
    private final Hashtable table;

    public Properties() {
        this(new Hashtable());
    }

    public Enumeration keys() {
        return table.keys();
    }

    public Properties(Hashtable table) {
        this.table = table;
    }

    /**
     * Parses in base 10; a missing key throws IllegalArgumentException.
     */
    public int getInt(String key) {
        return getInt(key, 10);
    }

    public int getIntOrElse(String key, int defaultValue) {
        return getIntOrElse(key,10,defaultValue);
    }

    public int getInt(String key, int radix){
        String value = get(key);
        return parseIntTranslateException(value, radix, key);
    }

    /**
     * The default applies only to a missing key; a present but malformed value still throws
     * NumberFormatException.
     */
    public int getIntOrElse(String key, int radix, int defaultValue) {
        String value = tryGet(key);
        if(value == null)
            return defaultValue;
        else
            return parseIntTranslateException(value, radix, key);
    }

    public boolean getBoolean(String key) {
        return parseBoolean(get(key));
    }

    public boolean getBooleanOrElse(String key, boolean defaultValue)  {
        String value = tryGet(key);
        if(value == null) return defaultValue;
        return parseBoolean(value);
    }

    public String tryGet(String key) {
        // Values are cast to String, so a non-String value in a supplied table throws
        // ClassCastException.
        return (String) table.get(key);
    }

    public String get(String key) {
        String result = tryGet(key);
        if (result == null) {
            throw new IllegalArgumentException("Failed getting value for key " + key);
        }
        return result;
    }

    public int getSize() {
        return table.size();
    }

    public String getOrElse(String key, String defaultValue) {
        String result = tryGet(key);
        return result == null ? defaultValue : result;
    }

    /**
     * @param override defines whether values from "that" override values
     * from this or vice versa.
     */
    public Properties merge(Properties that, boolean override) {
        // With this {a=1,b=2} and that {b=3,c=4}, override true gives b=3, false gives b=2; a and
        // c are copied either way.
        Hashtable newTable = new Hashtable();
        Enumeration e = table.keys();
        while(e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = get(key);
            newTable.put(key, value);
        }
        e = that.table.keys();
        while(e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = that.get(key);
            if(!override) value = getOrElse(key, value);
            newTable.put(key, value);
        }
        return new Properties(newTable);
    }

    public Properties merge(Properties that) {
        return merge(that, true);
    }

    /**
     * Case-insensitive, so "TRUE" passes, while "yes" or "1" throws IllegalArgumentException.
     */
    private static boolean parseBoolean(String value) {
        if(value.equalsIgnoreCase("true")) return true;
        if(value.equalsIgnoreCase("false")) return false;
        throw new IllegalArgumentException("\"" + value + "\" is not a valid boolean representation");
    }

    private int parseIntTranslateException(String value, int radix, String key) throws NumberFormatException {
        try {
            // Trimming lets " 42 " parse; with radix 16, "ff" gives 255.
            return Integer.parseInt(value.trim(), radix);
        }
        catch (NumberFormatException nfe) {
            throw new NumberFormatException("\"" + value + "\" is not a valid integer "
                    + "with base " + radix + " for property \"" + key + "\"");
        }
    }

}
