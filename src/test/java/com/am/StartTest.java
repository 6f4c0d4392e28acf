package com.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.am.view.base.MainMenu;

import org.junit.Test;

/** J1: the suite starts on the main menu; close only on an S40. */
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
        // The tests expect a 240 by 320 canvas, which is where the pixel checks land.
        assertEquals(240, Phone.canvas().getWidth());
        assertEquals(320, Phone.canvas().getHeight());

        // a full touch Asha has BACK in place of the close and pause buttons
        System.setProperty("com.nokia.keyboard.type", "OnekeyBack");
        Phone.restart();
        assertFalse(Phone.button(Phone.view("menuView"), "buttonClose").isVisible());
        Phone.tap("menuView", "buttonPlay");
        assertFalse(Phone.button(Phone.view("game"), "buttonPause").isVisible());
    }
}
