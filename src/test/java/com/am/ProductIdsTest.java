/*
 * Starts the midlet and checks that BLOCKER maps to its product id and that the store holds
 * exactly one record.
 */
package com.am;

import static org.junit.Assert.assertEquals;

import com.am.asha_inapp.Payment;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** J15: /productIDs.txt registers the products at start. */
public class ProductIdsTest {

    @Test
    public void productIdsAreRegisteredAtStart() throws Exception {
        Payment payment = Phone.start().getPayManager();
        assertEquals("dotted-guess-blocker", payment.getProductId("BLOCKER"));
        // With false, MIDP throws rather than create the store, so this also proves that start
        // made it.
        RecordStore store = RecordStore.openRecordStore("TelneBex_IAP_Store", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
    }
}
