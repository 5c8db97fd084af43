/*
 * Wraps one indeterminate ProgressDialog per instance. showInView and dismiss both post their work
 * to the activity's UI thread, so the dialog field is only read and written there, and calls from
 * background threads run in the order they were posted.
 */
package fr.zalritia.commons.popup;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Modal waiting spinner with an optional message. Shows and dismisses from any thread.
 */
public class LMBSVProgressHUD {
    private final Activity activity;
    private final String message;
    private final boolean cancelable;
    private ProgressDialog dialog;

    public LMBSVProgressHUD(Activity activity) {
        this(activity, null);
    }

    public LMBSVProgressHUD(Activity activity, String message) {
        this(activity, message, false);
    }

    public LMBSVProgressHUD(Activity activity, String message, boolean cancelable) {
        this.activity = activity;
        this.message = message;
        this.cancelable = cancelable;
    }

    public void showInView() {
        activity.runOnUiThread(() -> {
            // The null check keeps a second show from stacking another dialog, and a finishing
            // activity gets no dialog at all.
            if (dialog == null && !activity.isFinishing()) {
                dialog = new ProgressDialog(activity);
                dialog.setIndeterminate(true);
                dialog.setMessage(message);
                dialog.setCancelable(cancelable);
                dialog.show();
            }
        });
    }

    public void dismiss() {
        activity.runOnUiThread(() -> {
            if (dialog != null) {
                dialog.dismiss();
                // Clearing the field lets a later showInView create and show a fresh dialog.
                dialog = null;
            }
        });
    }
}
