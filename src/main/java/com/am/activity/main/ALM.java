/*
 * Stores the display size in static fields, readable anywhere; both stay 0 until setDisplaySize
 * runs.
 */
package com.am.activity.main;

/**
 * Keeps the display size.
 */
public class ALM {

    public static int displayWidth;
    public static int displayHeight;

    public static void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }
}
