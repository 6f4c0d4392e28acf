/*
 * One right answer, go-on, then a wrong answer ends the game. Replay must reuse the same Game
 * view, unpaused and with the score at 0. A second loss followed by the menu button leads back to
 * the main menu screen.
 */
package com.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.am.game.base.Game;
import com.am.view.base.MainMenu;

import org.junit.Test;

/** J9: replay or menu after the game is over. */
public class GameOverTest {

    @Test
    public void replayAndMenu() throws Exception {
        Phone.start();
        Phone.tap("menuView", "buttonPlay");
        Game game = (Game) Phone.view("game");
        Phone.answerRight();
        Phone.tap("game", "buttonGoOn");
        Phone.answerWrong();
        Phone.waitFor("game over", () -> MainMenu.getCurrentScreen() == MainMenu.gameOverScreen);

        Phone.tap("menuView", "buttonReplay");
        assertSame(game, Phone.view("currentView"));
        // Game.score is static, so the 0 comes from the replay resetting it, not from a new view.
        assertEquals(0, Game.score);
        assertFalse(game.pause);

        Phone.answerWrong();
        Phone.waitFor("game over", () -> MainMenu.getCurrentScreen() == MainMenu.gameOverScreen);
        Phone.tap("menuView", "buttonMenu");
        assertEquals(MainMenu.menuScreen, MainMenu.getCurrentScreen());
    }
}
