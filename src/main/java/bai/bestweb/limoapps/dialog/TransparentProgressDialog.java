/*
 * A borderless progress dialog that shows a single image on a transparent background and cannot be
 * cancelled by the user.
 */
package bai.bestweb.limoapps.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

/**
 * A see-through progress dialog that shows one image while a request runs.
 */
public class TransparentProgressDialog extends Dialog {

	public TransparentProgressDialog(Context context, int resourceIdOfImage) {
		super(context);
		// The title must be removed before setContentView; requesting a window feature after
		// content is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Back and outside taps do not close it, so each request path must call dismiss itself.
		setCancelable(false);
		ImageView image = new ImageView(context);
		image.setImageResource(resourceIdOfImage);
		setContentView(image);
	}
}
