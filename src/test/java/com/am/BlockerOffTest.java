/*
 * With BLOCKER_ENABLED set to a value other than TRUE, the blocker reports the product as
 * purchased and creates no timer, so a one-second BLOCK_TIME never fires.
 */
package com.am;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.am.ashamidlet.AshaMidlet;
import com.am.game.base.Game;
import com.am.main.base.ActivityCanvas;

import org.junit.Test;

/** J11: with BLOCKER_ENABLED other than TRUE there is no blocker. */
public class BlockerOffTest {

    @Test
    public void noTimerAndTheGameGoesOnPastTenPoints() throws Exception {
        AshaMidlet midlet = Phone.start(Phone.descriptor("BLOCKER_ENABLED: false-ish", "BLOCK_TIME: 0:0:1"));
        assertTrue(midlet.blocker.isPurchased());
        assertNull(Phone.field(midlet.blocker, "timer"));
        ActivityCanvas canvas = Phone.canvas();
        Phone.tap("menuView", "buttonPlay");
        Phone.goOnPastTenPoints();
        // Waiting 1.5 s, past that BLOCK_TIME, shows that no blocker form replaced the canvas.
        Thread.sleep(1500);
        assertSame(canvas, Phone.current());
        // A false choiceWasCorrect means the go-on tap moved on to the next picture.
        assertFalse("the next picture is dealt", ((Game) Phone.view("game")).choiceWasCorrect);
    }
}
