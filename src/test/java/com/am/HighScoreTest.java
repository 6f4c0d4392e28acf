/*
 * Plays to a given score, leaves by the menu button and reads the high score screen. Phone.restart
 * zeroes the static scores, yet after it a lower score still shows the earlier best, so that value
 * must come back from the record store.
 */
package com.am;

import static org.junit.Assert.assertEquals;

import com.am.game.base.Game;
import com.am.view.base.MainMenu;

import org.junit.Test;

/** J6: the best score is kept in the record store. */
public class HighScoreTest {

    private static void scoreAndLeave(int points) throws Exception {
        Phone.tap("menuView", "buttonPlay");
        for (int i = 0; i < points; i++) {
            // Every point after the first needs go-on to deal a new picture before the next
            // answer.
            if (i > 0) {
                Phone.tap("game", "buttonGoOn");
            }
            Phone.answerRight();
        }
        assertEquals(points, Game.score);
        Phone.tap("game", "buttonMenu");
    }

    private static int shownHighScore() throws Exception {
        Phone.tap("menuView", "buttonHighScore");
        assertEquals(MainMenu.highScoreScreen, MainMenu.getCurrentScreen());
        int shown = MainMenu.highScore;
        Phone.tap("menuView", "buttonClose");
        assertEquals(MainMenu.menuScreen, MainMenu.getCurrentScreen());
        return shown;
    }

    @Test
    public void theBestScoreOutlivesARestart() throws Exception {
        Phone.start();
        scoreAndLeave(2);
        assertEquals(2, shownHighScore());

        // a lower score after a new start leaves the saved best alone
        Phone.restart();
        // This lower score of 1 must not overwrite the stored best of 2.
        scoreAndLeave(1);
        assertEquals(2, shownHighScore());
    }
}
