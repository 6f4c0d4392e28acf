package com.am;

import static org.junit.Assert.assertEquals;

import com.am.ashamidlet.AshaMidlet;

import org.junit.Test;

/** J11: unset periods fall back to 0:0:40 and 5 s; only the seconds field counts for Cancel. */
public class BlockerDefaultsTest {

    @Test
    public void unsetBlockTimeAndMinutesOnlyCancelPeriod() throws Exception {
        // BLOCK_TIME is dropped, and 0:1:0 has minutes only, so both periods fall back to their
        // defaults.
        AshaMidlet midlet = Phone.start(Phone.descriptor("BLOCK_TIME:", "CLOSE_BTN_ENABLE_PERIOD: 0:1:0"));
        assertEquals(40000, midlet.blocker.getBlockTime());
        assertEquals(5000, midlet.blocker.getShowCancelPeriod());
    }
}
