/*
 * Sets ActivityCanvas.livingTime directly to skip ahead in the 15 s round. After each change it
 * waits for the pixel at (10, 10), in the life picture, to turn the expected colour. A right
 * answer refills the round to 15, and a time near zero ends the game.
 */
package com.am;

import static org.junit.Assert.assertEquals;

import com.am.main.base.ActivityCanvas;
import com.am.view.base.MainMenu;

import org.junit.Test;

/** J3: 15 s a round, shown by the life picture. */
public class RoundTimerTest {

    /**
     * The expected colours at (10, 10) for a full, half and empty life picture.
     */
    private static final int FULL = 0x30c030, HALF = 0xe0c020, EMPTY = 0xc02020;

    private static void waitForLife(final int colour) throws Exception {
        Phone.waitFor("life " + Integer.toHexString(colour), () -> Phone.pixel(Phone.screen(), 10, 10) == colour);
    }

    @Test
    public void theLifeEmptiesAndTheGameEndsAtZero() throws Exception {
        Phone.start();
        Phone.tap("menuView", "buttonPlay");
        assertEquals(15.0F, ActivityCanvas.livingTime, 0.5F);
        waitForLife(FULL);
        ActivityCanvas.livingTime = 10.1F;
        waitForLife(HALF);
        ActivityCanvas.livingTime = 5.1F;
        waitForLife(EMPTY);

        // a right answer refills it
        Phone.answerRight();
        // A right answer resets livingTime to exactly 15.
        Phone.waitFor("a full round", () -> ActivityCanvas.livingTime == 15);
        Phone.tap("game", "buttonGoOn");
        waitForLife(FULL);

        ActivityCanvas.livingTime = 0.2F;
        Phone.waitFor("game over", () -> MainMenu.getCurrentScreen() == MainMenu.gameOverScreen);
    }
}
