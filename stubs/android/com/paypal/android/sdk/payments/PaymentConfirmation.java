// Stand-in for the PayPal SDK's payment confirmation. The payment screen stand-in never makes one:
// only a test's own call builds it.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfirmation implements Parcelable {

	private final String id;
	private final String state;

	public PaymentConfirmation(String id, String state) {
		this.id = id;
		this.state = state;
	}

	/**
	 * Fills only response.id and response.state, whereas the SDK's confirmation JSON also carries
	 * client and response_type sections.
	 */
	public JSONObject toJSONObject() {
		try {
			return new JSONObject().put("response", new JSONObject().put("id", id).put("state", state));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(state);
	}

	public static final Parcelable.Creator<PaymentConfirmation> CREATOR = new Parcelable.Creator<PaymentConfirmation>() {
		public PaymentConfirmation createFromParcel(Parcel in) {
			return new PaymentConfirmation(in.readString(), in.readString());
		}

		public PaymentConfirmation[] newArray(int size) {
			return new PaymentConfirmation[size];
		}
	};
}
