/*
 * Checks the about screen on the emulated phone. A tap on the menu's about button switches the
 * screen, and the menu's fields hold the version, developer and mail texts. A rendered screenshot
 * then shows text on the fourth anchor row but none on the fifth, which textOn finds by scanning
 * pixels. Closing returns to the main menu.
 */
package com.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.am.view.base.MainMenu;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/** J8: the about screen. */
public class AboutTest {

    /** Whether any pixel of the text row starting at y differs from the background. */
    private static boolean textOn(int[] screen, int y, int background) {
        // The scanned band is one default-font line tall and spans columns 10 to 229, so a row
        // counts as blank only if every pixel in it equals the background colour.
        for (int row = y; row < y + Font.getDefaultFont().getHeight(); row++) {
            for (int x = 10; x < 230; x++) {
                if (Phone.pixel(screen, x, row) != background) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aboutShowsTheDescriptorAndLeavesOutTheBlankLine() throws Exception {
        Phone.start();
        Phone.tap("menuView", "buttonAbout");
        assertEquals(MainMenu.aboutScreen, MainMenu.getCurrentScreen());
        Object menu = Phone.view("menuView");
        assertEquals(" v 1.0.0", Phone.field(menu, "version"));
        assertEquals("Developer: amgames", Phone.field(menu, "developer"));
        assertEquals("feedback@amgames.example", Phone.field(menu, "mail"));

        int[] screen = Phone.screen();
        // The background colour is sampled at (120, 300), a point the test expects to be empty.
        int background = Phone.pixel(screen, 120, 300);
        int y4 = ((Integer) Phone.field(menu, "textAnchorY4")).intValue();
        int y5 = ((Integer) Phone.field(menu, "textAnchorY5")).intValue();
        assertEquals(true, textOn(screen, y4, background));
        assertEquals("the blank line is left out", false, textOn(screen, y5, background));
        // The close button's centre must differ from the background, so the button is really
        // painted.
        assertNotEquals(background, Phone.colour(Phone.button(menu, "buttonClose")));

        Phone.tap("menuView", "buttonClose");
        assertEquals(MainMenu.menuScreen, MainMenu.getCurrentScreen());
    }
}
