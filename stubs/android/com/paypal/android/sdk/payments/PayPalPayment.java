// Stand-in for the PayPal SDK's payment request: the amount, currency and description to pay.
package com.paypal.android.sdk.payments;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayPalPayment implements Serializable {

	public static final String PAYMENT_INTENT_SALE = "sale";

	final BigDecimal amount;
	final String currency;
	final String description;
	final String intent;

	public PayPalPayment(BigDecimal amount, String currency, String description, String intent) {
		this.amount = amount;
		this.currency = currency;
		this.description = description;
		this.intent = intent;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public String getCurrencyCode() {
		return currency;
	}
}
