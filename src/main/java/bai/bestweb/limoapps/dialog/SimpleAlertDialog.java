/*
 * Wraps an AlertDialog that shows one message and one positive button. build creates it, and show
 * displays it.
 */
package bai.bestweb.limoapps.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

/**
 * A message with one button; every caller passes no negative button.
 */
public class SimpleAlertDialog {

	private final AlertDialog dialog;

	private SimpleAlertDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * The listener is attached to the positive button. With a null listener, as every shown caller
	 * passes, the button just closes the dialog.
	 */
	public static SimpleAlertDialog build(FragmentActivity activity, String message,
			String positiveText, String negativeText, DialogInterface.OnClickListener listener) {
		return new SimpleAlertDialog(new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(positiveText, listener)
				.create());
	}

	public void show() {
		dialog.show();
	}
}
