package com.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.am.game.base.Game;

import org.junit.Test;

/** J4: the ask button flashes the advice picture, three times a game. */
public class HintTest {

    /** Asks for a hint and counts the flashes of the smaller advice picture. */
    private static int askAndCountFlashes(Game game, int picture) throws Exception {
        Phone.tap("game", "buttonAdvice");
        int flashes = 0;
        boolean shown = false;
        long start = System.currentTimeMillis();
        // Samples for at least 200 ms and for as long as the advice is still running.
        while (game.adviceAsked || System.currentTimeMillis() < start + 200) {
            // Five seconds bound a flashing that never ends.
            assertTrue(System.currentTimeMillis() < start + 5000);
            // the corner of the 100 px dotted picture lies outside the 80 px advice
            boolean advice = Phone.pixel(Phone.screen(), 165, 135) != picture;
            // A flash is counted on each change from the picture to the advice.
            if (advice && !shown) {
                flashes++;
            }
            shown = advice;
            Thread.sleep(15);
        }
        // Once the flashing is over, the picture is shown again.
        assertEquals(picture, Phone.pixel(Phone.screen(), 165, 135));
        return flashes;
    }

    @Test
    public void threeHintsAGame() throws Exception {
        Phone.start();
        Phone.tap("menuView", "buttonPlay");
        Game game = (Game) Phone.view("game");
        int picture = Phone.pictureColour();
        Phone.waitFor("the ask button", () -> Phone.button(game, "buttonAdvice").isVisible());
        for (int i = 0; i < 3; i++) {
            assertEquals(3, askAndCountFlashes(game, picture));
        }
        // The fourth ask shows nothing.
        assertEquals(0, askAndCountFlashes(game, picture));
        // advices goes below zero once all three are used.
        assertTrue(Game.advices < 0);
    }
}
