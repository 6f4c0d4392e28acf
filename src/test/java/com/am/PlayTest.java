/*
 * Plays one game through the menu and checks the score, the buttons and the picture at each step.
 * It restarts the round until the picture's colour matches one of the two character buttons, then
 * taps the match for a point. It then checks that the arrows change the left button, and that
 * neither a tap on a hidden button nor a drag between buttons picks anything. Finally it checks
 * that a solved round ignores picks until go-on, and that a wrong answer ends the game. Game.score
 * is static, so every step depends on the calls made before it.
 */
package com.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.am.activity.components.NewButton;
import com.am.game.base.Game;
import com.am.view.base.MainMenu;

import org.junit.Test;

/** J2: a round played by eye. */
public class PlayTest {

    @Test
    public void theMatchingCharacterScoresAndAWrongOneEndsTheGame() throws Exception {
        Phone.start();
        Phone.tap("menuView", "buttonPlay");
        Game game = (Game) Phone.view("game");
        assertSame(game, Phone.view("currentView"));
        // The pixel at (120, 200) is read while a picture is showing, and it must differ from the
        // picture; later asserts compare against it to tell whether the picture is shown.
        int background = Phone.pixel(Phone.screen(), 120, 200);
        assertNotEquals(background, Phone.pictureColour());

        // before any arrow, each character button is checked against the character it shows
        int shownLeft = Phone.colour(Phone.button(game, "charFromLeft"));
        int shownRight = Phone.colour(Phone.button(game, "charFromRight"));
        // Each pass pauses, goes to the menu and plays again, which deals a new round. It stops
        // once the picture matches a shown character.
        while (Phone.pictureColour() != shownLeft && Phone.pictureColour() != shownRight) {
            Phone.tap("game", "buttonPause");
            Phone.tap("pauseView", "buttonMenu");
            Phone.tap("menuView", "buttonPlay");
        }
        // The loop has ended on a match, so when the left button isn't it, the right one is.
        Phone.tap("game", Phone.pictureColour() == shownLeft ? "charFromLeft" : "charFromRight");
        assertEquals("the first round's match", 1, Game.score);
        Phone.tap("game", "buttonMenu");
        // Playing again starts from 0, since a single right answer later leaves the score at 1.
        Phone.tap("menuView", "buttonPlay");

        // the arrows page through the characters
        int left = Phone.colour(Phone.button(game, "charFromLeft"));
        Phone.tap("game", "buttonLeft");
        assertNotEquals(left, Phone.colour(Phone.button(game, "charFromLeft")));

        // a hidden button takes no touch; a release counts only on the button pressed on
        Phone.tap("game", "buttonMenu");
        assertSame(game, Phone.view("currentView"));
        NewButton from = Phone.button(game, "charFromLeft"), to = Phone.button(game, "charFromRight");
        // The +1 offsets put both ends inside the buttons. A press on one button and a release on
        // the other counts as no pick, so there is neither a point nor a game over.
        Phone.drag(from.getX() + 1, from.getY() + 1, to.getX() + 1, to.getY() + 1);
        assertSame(game, Phone.view("currentView"));
        assertFalse(game.choiceWasCorrect);

        Phone.answerRight();
        assertEquals(1, Game.score);
        assertTrue(game.choiceWasCorrect);
        assertTrue(Phone.button(game, "buttonGoOn").isVisible());
        assertTrue(Phone.button(game, "buttonMenu").isVisible());
        // After a right answer the picture area shows the background colour read before the first
        // pick.
        assertEquals("congratulations instead of the picture", background, Phone.pictureColour());

        // a solved round takes no more picks: no second point, no game over
        Phone.tap("game", "charFromLeft");
        Phone.tap("game", "charFromRight");
        assertEquals(1, Game.score);
        assertSame(game, Phone.view("currentView"));

        // Go-on clears the solved state, hides itself and deals a picture again.
        Phone.tap("game", "buttonGoOn");
        assertFalse(game.choiceWasCorrect);
        assertFalse(Phone.button(game, "buttonGoOn").isVisible());
        assertNotEquals(background, Phone.pictureColour());

        Phone.answerWrong();
        // The switch to game over is polled rather than asserted at once. A wrong answer takes no
        // point away.
        Phone.waitFor("game over", () -> MainMenu.getCurrentScreen() == MainMenu.gameOverScreen);
        assertSame(Phone.view("menuView"), Phone.view("currentView"));
        assertEquals(1, Game.score);
    }
}
