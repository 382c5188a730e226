/*
 * Callback reporting a view and whether it just gained focus.
 */
package bai.bestweb.limoapps.utils;

import android.view.View;

public interface OnFloatingLableFocusChangeListener {
    void onFocusChange(View v, boolean hasFocus);
}
