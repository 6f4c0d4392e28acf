/*
 * Wraps an image in a Sprite carrying an id; the factory registers each new button with the given
 * activity, which reports touches on it to the view by that id.
 */
package com.am.activity.components;

import com.am.activity.main.Activity;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A button drawn with an image; its activity hands it the touches.
 */
public class NewButton extends Sprite {

    /**
     * Shared counter starting at 0, so ids differ for every button made during a run.
     */
    private static int nextId = 0;
    private final int id;

    private NewButton(Image image) {
        super(image);
        id = nextId++;
    }

    public static NewButton createButtonWithImage(Activity activity, Image image) {
        NewButton button = new NewButton(image);
        activity.addButton(button);
        return button;
    }

    public int getID() {
        return id;
    }
}
