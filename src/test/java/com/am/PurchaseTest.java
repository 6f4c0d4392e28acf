/*
 * Runs the whole purchase from the blocker to an accepted password against a local PayGate. Along
 * the way it checks the default language, the price and SMS step, that a refused password
 * recovers, and how the password field filters input. It also checks the success text, that
 * BLOCKER is paid and that the payment stat is printed. Afterwards the blocker's Cancel returns to
 * the game, and the blocker stays away even past ten points.
 */
package com.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.am.ashamidlet.AshaMidlet;
import com.am.game.base.Game;
import com.telnebex.paygate.PayGate;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** J12: Buy on the blocker through the purchase flow to an accepted password. */
public class PurchaseTest {

    @Test
    public void anAcceptedPasswordPaysTheBlocker() throws Exception {
        PayGate gate = new PayGate(0);
        System.setProperty("telnebex.url", gate.url());
        AshaMidlet midlet = Phone.start(Phone.descriptor("BLOCK_TIME: 0:0:1"));
        Displayable game = Phone.current();
        Phone.waitFor("the blocker", () -> Phone.current() instanceof Form);
        Form blocker = (Form) Phone.current();
        // Item 1 of the blocker starts the buy flow.
        Phone.select(blocker.get(1));

        List languages = (List) Phone.waitForTitle("Select language");
        assertEquals("(EN) English", languages.getString(languages.getSelectedIndex()));
        Phone.press("OK");
        Phone.waitForTitle("Select country");
        Phone.press("OK");
        Form steps = (Form) Phone.waitForTitle("Get password");
        // The gate prices only DE, FR, ES and IT at 0.99 EUR, so the default country is one of
        // those.
        assertEquals("0.99 EUR", ((StringItem) steps.get(0)).getText());
        // T1 because this is the first transaction this gate has opened.
        assertEquals("Send an SMS with the text PAY T1 to 7373.", ((StringItem) steps.get(1)).getText());
        Phone.press("OK");
        Form passwordForm = (Form) Phone.waitForTitle("Enter password");
        // a wrong password first; with the store let go, OK on the Failure alert makes it again
        Phone.press("OK");
        Phone.waitForTitle("Failure");
        Phone.dropProductStore();
        Phone.press("OK");
        Phone.waitForTitle("Enter password");
        Phone.type(passwordForm, "ab1-c");
        TextField field = (TextField) passwordForm.get(0);
        assertEquals("only A-Z and 0-9 are kept", "AB1C", field.getString());
        assertEquals("Password from the SMS:", field.getLabel());

        // The gate now answers a check of AB1C for T1 as accepted.
        gate.accept("T1", "AB1C");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Phone.press("OK");
            Phone.waitFor("the success alert", () -> Phone.current() instanceof Alert);
        } finally {
            System.setOut(out);
        }
        assertEquals("Thank you: the full game is yours.", ((Alert) Phone.current()).getString());
        assertTrue(midlet.getPayManager().isPaid("BLOCKER"));
        assertTrue("the stat was sent", printed.toString().contains("payment stat: 0.99 EUR"));

        // back to the blocker the flow began on; its Cancel leaves it for the game
        Phone.press("OK");
        Phone.waitFor("the way back", () -> Phone.current() == blocker);
        Phone.select(blocker.get(2));
        Phone.waitFor("the game", () -> Phone.current() == game);
        // Waits past the blocker time to show the blocker doesn't return.
        Thread.sleep(2500);
        assertSame("the blocker no longer comes up", game, Phone.current());

        // paid, go-on past ten points deals the next picture
        Phone.tap("menuView", "buttonPlay");
        Phone.goOnPastTenPoints();
        assertSame(game, Phone.current());
        // A new picture is dealt, so the round is no longer solved.
        assertFalse(((Game) Phone.view("game")).choiceWasCorrect);
        gate.stop();
    }
}
