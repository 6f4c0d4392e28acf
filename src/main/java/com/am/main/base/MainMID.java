/*
 * Builds the game canvas on creation, runs its init, hides the virtual keypad on full-touch
 * devices and makes the canvas current. Exiting goes through destroyApp.
 */
package com.am.main.base;

import com.am.ashamidlet.AshaMidlet;
import com.nokia.mid.ui.VirtualKeyboard;

import javax.microedition.lcdui.Display;

public class MainMID extends AshaMidlet {

    private ActivityCanvas gameCanvas;

    private boolean isFullTouchDevide() {
        String keyboardType = System.getProperty("com.nokia.keyboard.type");
        // Only the keyboard types OnekeyBack and None count as full touch; a missing property
        // counts as not touch.
        if (keyboardType != null && (keyboardType.equalsIgnoreCase("OnekeyBack") || keyboardType.equalsIgnoreCase("None"))) {
            return true;
        }
        return false;
    }

    public void exit() {
        // Passes true, so destruction is unconditional.
        destroyApp(true);
    }

    public void onCreate() {
        if (gameCanvas == null) {
            gameCanvas = new ActivityCanvas(this);
        }

        //Init canvas
        gameCanvas.init();

        if (this.isFullTouchDevide()) {
            VirtualKeyboard.hideOpenKeypadCommand(true);
            VirtualKeyboard.suppressSizeChanged(true);
        }
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public void onDestroy() {


        notifyDestroyed();
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
