package bai.bestweb.limoapps.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

/**
 * A message with a positive button and, when its text is given, a negative one.
 */
public class SimpleAlertDialog {

	private final AlertDialog dialog;

	private SimpleAlertDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public static SimpleAlertDialog build(FragmentActivity activity, String message,
			String positiveText, String negativeText, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(positiveText, listener);
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, listener);
		}
		return new SimpleAlertDialog(builder.create());
	}

	public void show() {
		dialog.show();
	}
}
