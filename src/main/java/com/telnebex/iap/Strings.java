/*
 * Static text helpers for a MIDP interface. parseString wraps text into lines that fit a pixel
 * width, measuring each character with the given Font and preferring the best available separator
 * as the break point. splitVector and split cut a string at a literal separator, and replace
 * substitutes every match. No state is shared; containsChar is the only common helper.
 */
package com.telnebex.iap;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public class Strings {
    /**
     * A character in forceSeparators ends the line right after itself. separators is a list of
     * levels, and a lower index is the preferred break. A maxWidth of zero passes the check.
     */
    public static String[] parseString(String sourceText, int maxWidth, Font font, char[] forceSeparators, char[][] separators){
        if (sourceText == null) {
            throw new IllegalArgumentException("Source string can't be null");
        }
        if (maxWidth < 0) {
            throw new IllegalArgumentException("Width must be greater than zero");
        }
        if (font == null) {
            throw new IllegalArgumentException("Font can't be null");
        }
        if (forceSeparators == null){
            forceSeparators = new char[0];
        }
        if (separators == null) {
            separators = new char[0][0];
        }
        
        Vector accumulator = new Vector();
        
        while (sourceText.length() > 0) {
            // Break position after the best separator seen so far; lower levels are preferred.
            int lastBestLen        = -1;
            // At the start of a line every level is searched. After a match at level j, only
            // levels up to j are searched. With levels {{' '},{'-'}}, once a space is seen, later
            // hyphens no longer move the break.
            int lastBestSeparator  = separators.length - 1;
            int i = 0;
            int cx = 0;
            
            for (; i < sourceText.length(); i++){
                char c = sourceText.charAt(i);
                cx += font.charWidth(c);
                // On overflow, the line ends just after the best separator. With no separator, it
                // ends before the overflowing character. If the first character alone is too wide,
                // it is taken anyway so the loop advances. With width 30, 10 px per character and
                // "ab cd", the space sits at 2 and 'c' reaches 40, giving "ab " then "cd".
                if (cx > maxWidth) {
                    if (lastBestLen >= 0) {
                        i = lastBestLen + 1;
                    } else if (i == 0) {
                        i = 1;
                    }
                    break;
                }
                if (containsChar(forceSeparators, c)) {
                    ++i;
                    break;
                }
                for (int j = 0; j <= lastBestSeparator; ++j) {
                    if (containsChar(separators[j], c)) {
                        lastBestLen = i;
                        lastBestSeparator = j;
                        break;
                    }
                }
                
            }
            // Separators stay at the end of the line, and the next line is not trimmed.
            accumulator.addElement(sourceText.substring(0, i));
            sourceText = sourceText.substring(i);
        }
        String[] result = new String[accumulator.size()];
        accumulator.copyInto(result);
        return result;
    }
    
    private static boolean containsChar(char[] str, char ch){
        for (int i = 0; i < str.length; i++) {
            if (str[i] == ch){
                return true;
            }
        }
        return false;
    }

    static String trimStart(String trim){
        int count = 0;
        // A string made only of whitespace leaves the loop and is returned unchanged.
        while (count < trim.length()){
            switch (trim.charAt(count)) {
                case ' ':
                case '\n':
                case '\r':
                case '\t':
                    ++count;
                    break;
                default:
                    return trim.substring(count);
            }
        }
        return trim;
    }

    private Strings (){}
    
    public static Vector splitVector(String data, String separator) {
        if (separator.length() == 0) {
            throw new IllegalArgumentException();
        }
        Vector v = new Vector();
        while (data.length() > 0) {
            int pos = data.indexOf(separator);
            if (pos == -1) {
                break;
            }
            String item = data.substring(0, pos);
            data = data.substring(pos + separator.length());
            v.addElement(item);
        }
        // The remainder is always appended, so "a,," gives ["a","",""] and "" gives [""].
        v.addElement(data);
        return v;
    }

    public static String[] split(String data, String separator) {
        Vector v = splitVector(data, separator);
        String[] result = new String[v.size()];
        v.copyInto(result);
        return result;
    }
    
    public static String replace(String source, String pattern, String replacement){
        int start = 0;
        while ((start = source.indexOf(pattern, start)) != -1){
            String prefix  = source.substring(0, start);
            String postfix = source.substring(start + pattern.length());
            
            source = prefix + replacement + postfix;
            // The search resumes after the inserted text, so replace("aa","a","ba") yields "baba"
            // and does not rescan the inserted "a".
            start += replacement.length();
        }
        
        return source;
    }

}
