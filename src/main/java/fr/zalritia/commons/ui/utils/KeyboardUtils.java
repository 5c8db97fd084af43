/*
 * Hides the soft keyboard and tells whether an editor event means Enter.
 */
package fr.zalritia.commons.ui.utils;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean pressedEnter(int actionId, KeyEvent event) {
        if (event == null) {
            // A null event means a soft-keyboard action: any action above IME_ACTION_NONE, such as
            // done or go, counts, while unspecified and none do not.
            return actionId > EditorInfo.IME_ACTION_NONE;
        }
        // Only key down counts, so one hardware press is not seen twice.
        return event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
    }
}
