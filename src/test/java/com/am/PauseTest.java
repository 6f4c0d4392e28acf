/*
 * Covers the three ways the game pauses: BACK, the pause button, and another Displayable put over
 * the canvas. Each time, the pause view becomes current with game.pause set. Its play button
 * resumes the same Game view, and its menu button leads to the main menu.
 */
package com.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.am.game.base.Game;
import com.am.main.base.ActivityCanvas;
import com.am.view.base.MainMenu;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/** J5: pause and resume. */
public class PauseTest {

    @Test
    public void backPauseButtonAndHidingPause() throws Exception {
        Phone.start();
        ActivityCanvas canvas = Phone.canvas();
        Phone.tap("menuView", "buttonPlay");
        Game game = (Game) Phone.view("game");

        Phone.press("BACK");
        assertSame(Phone.view("pauseView"), Phone.view("currentView"));
        assertTrue(game.pause);
        // livingTime is read before and after a 300 ms sleep; equal values within 0.001 show that
        // the game clock stands still during the pause.
        float left = ActivityCanvas.livingTime;
        Thread.sleep(300);
        assertEquals("the clock stands", left, ActivityCanvas.livingTime, 0.001F);
        Phone.tap("pauseView", "buttonPlay");
        assertSame(game, Phone.view("currentView"));
        assertFalse(game.pause);

        Phone.tap("game", "buttonPause");
        assertSame(Phone.view("pauseView"), Phone.view("currentView"));
        Phone.tap("pauseView", "buttonPlay");
        assertSame(game, Phone.view("currentView"));

        // another screen over the game pauses it
        Phone.display().setCurrent(new Form("over"));
        // In MIDP, setCurrent takes effect asynchronously, so the pause is polled rather than
        // asserted at once.
        Phone.waitFor("the game paused", () -> game.pause);
        Phone.display().setCurrent(canvas);
        Phone.waitFor("the canvas", () -> Phone.current() == canvas);
        // settle lets the events queued when the canvas is shown again run before the current view
        // is checked.
        Phone.settle();
        assertSame(Phone.view("pauseView"), Phone.view("currentView"));

        Phone.tap("pauseView", "buttonMenu");
        assertSame(Phone.view("menuView"), Phone.view("currentView"));
        assertEquals(MainMenu.menuScreen, MainMenu.getCurrentScreen());
    }
}
