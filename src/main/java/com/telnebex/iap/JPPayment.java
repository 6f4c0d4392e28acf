/*
 * Implements the Payment interface by looking up a ProductRecord by product name in the shared
 * ProductStore singleton and passing each query or action to it. initInApp must run first: it
 * stores the midlet and stat that purchaseProduct passes on. It also loads every record not yet
 * loaded, and it can start a purchase named by the autostart setting.
 */
package com.telnebex.iap;

import com.am.asha_inapp.Payment;
import com.am.asha_inapp.PaymentStat;

import java.util.Enumeration;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class JPPayment implements Payment {
    private MIDlet midlet;
    private PaymentStat stat;

    public void setNewProduct(String productName, String productId) {
        ProductStore.getInstance().addProduct(productName, productId);
    }

    public boolean isPaid(String productName) {
        return getProductRecord(productName).isPaid();
    }

    private static ProductRecord getProductRecord(String productName) {
        return ProductStore.getInstance().getProductRecord(productName);
    }

    public boolean consume(String productName) {
        return getProductRecord(productName).consume();
    }

    /**
     * Passes the midlet and stat saved by initInApp, which are still null if initInApp has not
     * run.
     */
    public void purchaseProduct(String productName) {
        getProductRecord(productName).startPayment(midlet, stat);
    }

    public void initInApp(MIDlet midlet, PaymentStat stat) {
        // Both arguments are checked before anything is stored, so a failed call leaves the
        // earlier values in place.
        if (midlet == null || stat == null) {
            throw new NullPointerException("midlet and stat can't be null");
        }
        this.midlet = midlet;
        this.stat = stat;
        Enumeration records = ProductStore.getInstance().getProductRecords();
        while (records.hasMoreElements()) {
            ProductRecord record = (ProductRecord)records.nextElement();
            if (!record.isLoaded()) {
                record.tryLoadData();
            }
        }
        // The autostart setting holds a product name; when it is present, that product's purchase
        // starts without any user action.
        final String autostart = ProductStore.getSettings().tryGet("autostart");
        if (autostart != null) {
            // once the screen the midlet has just set is current: the purchase returns to it
            Display.getDisplay(midlet).callSerially(new Runnable() {
                public void run() {
                    purchaseProduct(autostart);
                }
            });
        }
    }

    public String getProductId(String productName) {
        return getProductRecord(productName).getId();
    }

    public String getLocalizedPrice(String productName) {
        return getProductRecord(productName).getPrice();
    }

    public String getCurrency(String productName) {
        return getProductRecord(productName).getCurrency();
    }

    public String getCost(String productName) {
        return getProductRecord(productName).getCost();
    }
}
