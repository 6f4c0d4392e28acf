package com.nokia.mid.ui;

/**
 * Stand-in for Nokia's device control API: the emulator has no lights to
 * set, so it does nothing.
 */
public class DeviceControl {

    public static void setLights(int num, int level) {
    }
}
