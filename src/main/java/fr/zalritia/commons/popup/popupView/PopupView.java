/*
 * popInPopup shows the content's view in a non-cancelable AlertDialog and stores the dialog on the
 * content, so only close or other code can remove it.
 */
package fr.zalritia.commons.popup.popupView;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/** Content shown inside a generic popup, which it closes itself. */
public abstract class PopupView {
    private AlertDialog dialog;

    protected abstract View createView(Activity activity);

    public static void popInPopup(Activity activity, PopupView content) {
        content.dialog = new AlertDialog.Builder(activity).setView(content.createView(activity)).setCancelable(false).show();
    }

    /**
     * Does nothing before popInPopup has assigned the dialog.
     */
    protected void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
