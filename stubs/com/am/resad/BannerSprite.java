package com.am.resad;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the ad banner: it draws nothing and takes no touch.
 */
public class BannerSprite {

    public void paint(Graphics g) {
    }

    public boolean touchDown(int x, int y) {
        return false;
    }

    public boolean touchUp(int x, int y) {
        return false;
    }
}
