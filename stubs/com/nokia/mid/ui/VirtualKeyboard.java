package com.nokia.mid.ui;

/**
 * Stand-in for Nokia's on-screen keyboard API: the emulator has none, so it
 * does nothing.
 */
public class VirtualKeyboard {

    public static void hideOpenKeypadCommand(boolean hide) {
    }

    public static void suppressSizeChanged(boolean suppress) {
    }
}
