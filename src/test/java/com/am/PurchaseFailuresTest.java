/*
 * Drives a purchase against a local PayGate to the password form, then checks three failures. A
 * password the gate never accepted gives a Failure alert and a return to the form. A URL outside
 * the gate's path gives a connection error. A stopped gate gives "Failed to load". Help shows the
 * terms with their breaks as newlines. The test changes telnebex.url between presses, so the order
 * of those calls matters, and BLOCKER must stay unpaid throughout.
 */
package com.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.am.ashamidlet.AshaMidlet;
import com.telnebex.paygate.PayGate;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** J12: a refused password, the terms, and a pay gate that can't be reached. */
public class PurchaseFailuresTest {

    /**
     * Polls until the current screen is an Alert with this title, then returns it.
     */
    private static Alert waitForAlert(final String title) throws Exception {
        Phone.waitFor(title, () -> Phone.current() instanceof Alert && title.equals(Phone.current().getTitle()));
        return (Alert) Phone.current();
    }

    @Test
    public void refusedPasswordTermsAndConnectionErrors() throws Exception {
        // Port 0 lets the system pick a free port; url() reports the one chosen.
        PayGate gate = new PayGate(0);
        System.setProperty("telnebex.url", gate.url());
        AshaMidlet midlet = Phone.start(Phone.descriptor("BLOCK_TIME: 0:0:1"));
        Form passwordForm = Phone.buyToThePasswordForm();
        Form blocker = (Form) Phone.field(midlet.blocker, "blockForm");

        // No accept() was called on the gate, so it refuses any password and the flow shows the
        // gate's step_4_error text.
        Phone.type(passwordForm, "WRONG1");
        Phone.press("OK");
        assertEquals("The password is wrong. Check the SMS and try again.", waitForAlert("Failure").getString());
        assertFalse(midlet.getPayManager().isPaid("BLOCKER"));
        Phone.press("OK");
        assertSame(passwordForm, Phone.waitForTitle("Enter password"));

        Phone.press("Help");
        // The gate sends the terms with both <br> and <br/>, and each one shows up as "\n".
        Form terms = (Form) Phone.waitForTitle("Terms of Service");
        assertEquals("The price is charged once to your phone bill.\nAsk your operator about the cost of sending an SMS."
                + "\nPayments are not refunded.", ((StringItem) terms.get(0)).getText());
        Phone.press("Back");
        assertSame(passwordForm, Phone.waitForTitle("Enter password"));

        // an answer other than 200, then no answer at all
        System.setProperty("telnebex.url", gate.url().replace("/api/", "/missing/"));
        Phone.press("OK");
        assertEquals("Failed to connect to server", waitForAlert("Error").getString());
        Phone.press("OK");
        Phone.waitFor("the alert's way back", () -> Phone.current() == passwordForm);
        System.setProperty("telnebex.url", gate.url());
        // The URL points back at the gate, but once it stops nothing answers there.
        gate.stop();

        Phone.press("Back to game");
        Phone.waitFor("the blocker the flow began on", () -> Phone.current() == blocker);
        Phone.select(blocker.get(2));
        Phone.waitFor("the blocker again", () -> Phone.current() == blocker);
        // Item 1 opens the buy flow, which now can't load anything from the stopped gate.
        Phone.select(blocker.get(1));
        waitForAlert("Failed to load");
        Phone.press("OK");
        Phone.waitFor("the way back", () -> Phone.current() == blocker);
        assertFalse(midlet.getPayManager().isPaid("BLOCKER"));
    }
}
