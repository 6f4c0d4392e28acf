/*
 * Declares an in-app purchase backend addressed by product name: products are registered with an
 * id, bought, checked, consumed and asked for id, price, currency and cost, after initInApp gets
 * the MIDlet and a PaymentStat.
 */
package com.am.asha_inapp;

import javax.microedition.midlet.MIDlet;

/**
 * In-app payment manager; the class named on the descriptor implements it.
 */
public interface Payment {

	public void setNewProduct(String productName, String productId);

	public boolean isPaid(String productName);

	public boolean consume(String productName);

	public void purchaseProduct(String productName);

	public void initInApp(MIDlet midlet, PaymentStat stat);

	public String getProductId(String productName);

	public String getLocalizedPrice(String productName);

	public String getCurrency(String productName);

	public String getCost(String productName);
}
