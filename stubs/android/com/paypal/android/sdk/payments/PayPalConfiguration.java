// Stand-in for the PayPal SDK's configuration (the served 2.16.0 renamed the members used here).
package com.paypal.android.sdk.payments;

import java.io.Serializable;

public class PayPalConfiguration implements Serializable {

	public static final String ENVIRONMENT_LIVE = "live";

	String environment;
	String clientId;

	public PayPalConfiguration environment(String environment) {
		this.environment = environment;
		return this;
	}

	public PayPalConfiguration clientId(String clientId) {
		this.clientId = clientId;
		return this;
	}
}
