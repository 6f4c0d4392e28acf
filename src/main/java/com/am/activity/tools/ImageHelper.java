/*
 * Loads images from jar resources by path and keeps them in a static table, so later requests for
 * the same path return the same Image.
 */
package com.am.activity.tools;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Pictures from the jar, each loaded once.
 */
public class ImageHelper {

    private static Hashtable cache = new Hashtable();

    public static Image loadCached(String path) {
        Image image = (Image) cache.get(path);
        if (image == null) {
            try {
                image = Image.createImage(path);
                cache.put(path, image);
            } catch (IOException e) {
                // On a failed load nothing is cached and null is returned, so the next call for
                // that path tries again.
                e.printStackTrace();
            }
        }
        return image;
    }
}
