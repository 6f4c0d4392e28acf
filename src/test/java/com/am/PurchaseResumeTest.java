/*
 * Checks that a purchase left at the password form resumes there after each restart. Back to game
 * on that form leads to the game canvas. Once the gate accepts the password, a further restart
 * still finds BLOCKER paid. The game then runs past ten points with no blocker replacing the
 * canvas.
 */
package com.am;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.am.ashamidlet.AshaMidlet;
import com.am.main.base.ActivityCanvas;
import com.telnebex.paygate.PayGate;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** J13: the purchase state is kept in the record store. */
public class PurchaseResumeTest {

    @Test
    public void aHalfPurchaseResumesAndAPaidOneKeepsTheBlockerAway() throws Exception {
        PayGate gate = new PayGate(0);
        System.setProperty("telnebex.url", gate.url());
        Phone.start(Phone.descriptor("BLOCK_TIME: 0:0:3"));
        Phone.buyToThePasswordForm();

        // left half way, it starts again by itself at the password form, over the game
        Phone.restart();
        Phone.waitForTitle("Enter password");
        Phone.press("Back to game");
        Phone.waitFor("the game", () -> Phone.current() instanceof ActivityCanvas);

        AshaMidlet midlet = Phone.restart();
        Form passwordForm = (Form) Phone.waitForTitle("Enter password");
        assertFalse(midlet.getPayManager().isPaid("BLOCKER"));
        // T1 is the gate's first transaction id, so accepting it works only if the resumed form
        // kept the transaction opened before the restarts.
        gate.accept("T1", "PASS1");
        Phone.type(passwordForm, "PASS1");
        Phone.press("OK");
        Phone.waitFor("the success alert", () -> Phone.current() instanceof Alert);
        Phone.press("OK");
        Phone.waitFor("the game", () -> Phone.current() instanceof ActivityCanvas);

        midlet = Phone.restart();
        assertTrue(midlet.getPayManager().isPaid("BLOCKER"));
        ActivityCanvas canvas = Phone.canvas();
        Phone.tap("menuView", "buttonPlay");
        Phone.goOnPastTenPoints();
        // Waits long enough for a blocker, if one came, to replace the canvas.
        Thread.sleep(4000);
        assertSame("a paid blocker stays away, past ten points too", canvas, Phone.current());
    }
}
