/*
 * Declares the calls a view gets: resource setup and refresh, painting at an offset, raw pointer
 * events, events for a button given by its id, and returnState with an id and a state number.
 */
package com.am.activity.interfaces;

import javax.microedition.lcdui.Graphics;

/**
 * A view of the game, as the canvas drives it.
 */
public interface ActivityInterface {

    public void initResources();

    public void refreshResources();

    public void paint(Graphics g, int dx, int dy);

    public void pointerPressed(int x, int y);

    public void pointerDragged(int x, int y);

    public void pointerReleased(int x, int y);

    public void buttonIsPressed(int id);

    public void buttonIsDragged(int id, int x, int y);

    public void buttonIsReleased(int id);

    public void returnState(int id, int stateNumber);
}
