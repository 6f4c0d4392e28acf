/*
 * Opens help and checks the menu's TextArea: its wrapped lines overflow the 180 px box, and each
 * trimmed line fits the area's width. Drags then scroll it: the offset moves by the drag distance,
 * stops where the last line reaches the bottom, and returns to 0 at the top.
 */
package com.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.am.activity.components.TextArea;
import com.am.view.base.MainMenu;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/** J7: the help text, wrapped and scrolled by dragging. */
public class HelpTest {

    private static int offset(TextArea help) throws Exception {
        return ((Integer) Phone.field(help, "offset")).intValue();
    }

    @Test
    public void helpIsWrappedScrolledAndClosed() throws Exception {
        Phone.start();
        Phone.tap("menuView", "buttonHelp");
        assertEquals(MainMenu.helpScreen, MainMenu.getCurrentScreen());
        TextArea help = (TextArea) Phone.field(Phone.view("menuView"), "textField");
        String[] lines = (String[]) Phone.field(help, "lines");
        int width = ((Integer) Phone.field(help, "width")).intValue();
        assertTrue("more lines than the box holds", lines.length * Font.getDefaultFont().getHeight() > 180);
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], Font.getDefaultFont().stringWidth(lines[i].trim()) <= width);
        }

        Phone.drag(100, 150, 100, 130);
        // A drag from y 150 up to 130 scrolls by lastY - y = 20, as Activity.pointerDragged
        // computes it.
        assertEquals(20, offset(help));
        // Two 170 px drags upward are meant to pass the end of the text, so that the clamp is
        // reached.
        Phone.drag(100, 195, 100, 25);
        Phone.drag(100, 195, 100, 25);
        int height = Font.getDefaultFont().getHeight();
        // Lines scrolled above the top (offset / height) plus lines that fit the 180 px box (180 /
        // height) must equal the line count. For example, with a 20 px font and 15 lines, the
        // offset must be 120: 6 + 9 = 15.
        assertEquals("no further than the last line", lines.length, offset(help) / height + 180 / height);
        // Two 170 px drags downward return to the top and stop at 0.
        Phone.drag(100, 25, 100, 195);
        Phone.drag(100, 25, 100, 195);
        assertEquals(0, offset(help));

        Phone.tap("menuView", "buttonClose");
        assertEquals(MainMenu.menuScreen, MainMenu.getCurrentScreen());
    }
}
