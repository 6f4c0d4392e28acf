/*
 * Drives the Payment that AshaMidlet set up, a JPPayment, for the unpaid BLOCKER product. The
 * product is neither paid nor consumable, and with no pay gate answering it has no price, currency
 * or cost. New products can be added, but registering a known name again or asking about an
 * unknown one throws, and initInApp refuses null. A purchase then brings up a wait screen or an
 * alert.
 */
package com.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.am.asha_inapp.Payment;
import com.am.ashamidlet.AshaMidlet;
import com.telnebex.iap.JPPayment;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.netbeans.microedition.lcdui.WaitScreen;

/** J14: the payment calls, through JPPayment as AshaMidlet sets it up. */
public class PaymentTest {

    /**
     * The check passes only if the call throws exactly the expected class. A subclass fails the
     * equality, and a call that throws nothing ends in an AssertionError.
     */
    private static void assertRefused(Class<? extends Throwable> expected, Runnable call) {
        try {
            call.run();
        } catch (Throwable t) {
            assertEquals(expected, t.getClass());
            return;
        }
        throw new AssertionError("expected " + expected.getName());
    }

    @Test
    public void paymentCallsOnAnUnpaidProduct() throws Exception {
        AshaMidlet midlet = Phone.start();
        Payment payment = midlet.getPayManager();
        assertTrue(payment instanceof JPPayment);
        assertFalse(payment.isPaid("BLOCKER"));
        assertFalse(payment.consume("BLOCKER"));
        // no pay gate answered: nothing is known of the price
        assertNull(payment.getLocalizedPrice("BLOCKER"));
        assertNull(payment.getCurrency("BLOCKER"));
        assertNull(payment.getCost("BLOCKER"));

        payment.setNewProduct("EXTRA", "extra-id");
        assertEquals("extra-id", payment.getProductId("EXTRA"));
        assertRefused(IllegalStateException.class, () -> payment.setNewProduct("BLOCKER", "other-id"));
        assertRefused(IllegalStateException.class, () -> payment.isPaid("UNKNOWN"));
        assertRefused(NullPointerException.class, () -> payment.initInApp(midlet, null));

        payment.purchaseProduct("BLOCKER");
        // Either screen counts as the purchase having started.
        Phone.waitFor("the purchase", () -> Phone.current() instanceof WaitScreen || Phone.current() instanceof Alert);
    }
}
