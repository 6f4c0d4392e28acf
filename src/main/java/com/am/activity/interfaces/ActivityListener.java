package com.am.activity.interfaces;

/**
 * Receives the events of the views.
 */
public interface ActivityListener {

    public void handleEvent(int event);
}
