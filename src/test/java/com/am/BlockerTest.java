/*
 * Walks the trial blocker through its cycle. Going on past ten points shows the form at once with
 * its text and Buy item, the game pauses, and after the 1 s CLOSE_BTN_ENABLE_PERIOD a Cancel item
 * is appended as the third item. Selecting Cancel returns to the canvas on the pause view with
 * Cancel gone, and the 2 s BLOCK_TIME brings the form back. Selecting Buy then starts the
 * purchase.
 */
package com.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.am.game.base.Game;
import com.am.main.base.ActivityCanvas;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.netbeans.microedition.lcdui.WaitScreen;

/** J11: the trial blocker comes up every BLOCK_TIME until BLOCKER is paid. */
public class BlockerTest {

    /**
     * The blocker is shown from a timer task, not from a user event, so its arrival is polled.
     */
    private static Form waitForBlocker() throws Exception {
        Phone.waitFor("the blocker", () -> Phone.current() instanceof Form);
        return (Form) Phone.current();
    }

    @Test
    public void blockerPastTenPointsAndEveryBlockTime() throws Exception {
        Phone.start(Phone.descriptor("BLOCK_TIME: 0:0:2", "CLOSE_BTN_ENABLE_PERIOD: 0:0:1"));
        ActivityCanvas canvas = Phone.canvas();
        Phone.tap("menuView", "buttonPlay");
        Game game = (Game) Phone.view("game");

        // ten points played: go-on past them brings the blocker at once
        Phone.goOnPastTenPoints();
        // No wait is needed here, because the go-on tap settles the event queue before returning.
        assertTrue(Phone.current() instanceof Form);
        Form blocker = (Form) Phone.current();
        assertEquals("Trial", blocker.getTitle());
        assertEquals("The trial is over. Buy the full game to play on without breaks.\n",
                ((StringItem) blocker.get(0)).getText());
        assertEquals("Buy", ((StringItem) blocker.get(1)).getText());
        Phone.waitFor("the game paused", () -> game.pause);
        // Cancel is appended by the second timer task, and only while the form is shown and holds
        // fewer than three items.
        Phone.waitFor("Cancel", () -> blocker.size() == 3);
        StringItem cancel = (StringItem) blocker.get(2);
        assertEquals("Cancel", cancel.getText());

        Phone.select(cancel);
        Phone.waitFor("the game", () -> Phone.current() == canvas);
        assertEquals(2, blocker.size());
        Phone.settle();
        assertSame(Phone.view("pauseView"), Phone.view("currentView"));

        // assertSame shows that the same Form object is shown again rather than a new one.
        assertSame(blocker, waitForBlocker());
        Phone.select(blocker.get(1));
        Phone.waitFor("the purchase", () -> Phone.current() instanceof WaitScreen || Phone.current() instanceof Alert);
        assertTrue("Cancel stays for the way back", blocker.size() == 3);
    }
}
