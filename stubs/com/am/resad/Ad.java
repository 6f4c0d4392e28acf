package com.am.resad;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad service: there is no banner to show.
 */
public class Ad {

    private static Ad instance;

    public static void createInstance(MIDlet midlet, int width, int height, boolean flag) {
        instance = new Ad();
    }

    public static Ad getInstance() {
        return instance;
    }

    public BannerSprite createBannerSprite() {
        return new BannerSprite();
    }
}
