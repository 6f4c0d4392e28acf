package com.am.asha_inapp;

/**
 * Receives every completed payment.
 */
public interface PaymentStat {

	public void sendPaymentStat(String cost, String currency);
}
