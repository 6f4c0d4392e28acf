package com.am.ashamidlet;

import com.am.asha_inapp.PaymentStat;

/**
 * Stand-in for the payment statistics service: it prints what it is sent.
 */
public class Stat implements PaymentStat {

	public void sendPaymentStat(String cost, String currency) {
		System.out.println("payment stat: " + cost + " " + currency);
	}
}
