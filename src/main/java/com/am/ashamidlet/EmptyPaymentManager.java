/*
 * Implements Payment with no effect: registering, buying and setup do nothing, and the PaymentStat
 * it is given is never called.
 */
package com.am.ashamidlet;

import com.am.asha_inapp.Payment;
import com.am.asha_inapp.PaymentStat;

import javax.microedition.midlet.MIDlet;

/**
 * Payment used when none is set up: nothing is ever paid through it.
 */
public class EmptyPaymentManager implements Payment {

	public void setNewProduct(String productName, String productId) {
	}

	/**
	 * Every product reads as unpaid and consume fails, whatever name is given.
	 */
	public boolean isPaid(String productName) {
		return false;
	}

	public boolean consume(String productName) {
		return false;
	}

	public void purchaseProduct(String productName) {
	}

	public void initInApp(MIDlet midlet, PaymentStat stat) {
	}

	/**
	 * Every lookup gives null, so callers see no id, price, currency or cost for any product.
	 */
	public String getProductId(String productName) {
		return null;
	}

	public String getLocalizedPrice(String productName) {
		return null;
	}

	public String getCurrency(String productName) {
		return null;
	}

	public String getCost(String productName) {
		return null;
	}
}
