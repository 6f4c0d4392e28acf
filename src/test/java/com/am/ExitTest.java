/*
 * Ending is detected by MicroEmulator dropping the MIDlet's context. The close button on the main
 * menu is checked first, then the BACK soft key on a fresh start.
 */
package com.am;

import static org.junit.Assert.assertNotSame;

import com.am.ashamidlet.AshaMidlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** J10: close or BACK on the main menu ends the MIDlet. */
public class ExitTest {

    private static void waitForEnd(final AshaMidlet midlet) throws Exception {
        Phone.waitFor("the end of the MIDlet", () -> MIDletBridge.getMIDletContext(midlet) == null);
    }

    @Test
    public void closeAndBackEndTheMidlet() throws Exception {
        AshaMidlet midlet = Phone.start();
        Phone.tap("menuView", "buttonClose");
        waitForEnd(midlet);

        AshaMidlet again = Phone.restart();
        // The restart must give a new MIDlet instance; otherwise the second wait would see the one
        // that has already ended.
        assertNotSame(midlet, again);
        Phone.press("BACK");
        waitForEnd(again);
    }
}
