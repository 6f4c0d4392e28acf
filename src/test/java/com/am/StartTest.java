package com.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.am.view.base.MainMenu;

import org.junit.Test;

/** J1: the suite starts on the main menu. */
public class StartTest {

    @Test
    public void startShowsTheMainMenuWithItsButtons() throws Exception {
        Phone.start();
        Object menu = Phone.view("menuView");
        assertEquals(MainMenu.menuScreen, MainMenu.getCurrentScreen());
        assertEquals("Dotted Guess", Phone.field(menu, "name"));
        String[] buttons = {"buttonPlay", "buttonHelp", "buttonAbout", "buttonHighScore", "buttonClose"};
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(buttons[i], Phone.button(menu, buttons[i]).isVisible());
        }
        assertEquals(240, Phone.canvas().getWidth());
        assertEquals(320, Phone.canvas().getHeight());
    }
}
