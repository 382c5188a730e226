// Stand-in for the PayPal SDK's payment screen: PayPal is a payment service, so this takes no money
// and always answers unpaid (RESULT_CANCELED).
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
	public static final String EXTRA_PAYMENT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
	public static final int RESULT_PAYMENT_INVALID = Activity.RESULT_FIRST_USER + 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
