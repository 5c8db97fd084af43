/*
 * Offers retry or cancel after a failed print, building the dialog on the UI thread so show works
 * from any thread. Retry hands this popup to the callback. The cancel button and a back-key cancel
 * both reach the same onCancel listener.
 */
package fr.zalritia.commons.popup.print;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import fr.zalritia.commons.R;

/** Printing failed: retry or give up. Shows from any thread. */
public class EchecImpressionPopup {
    /**
     * Called without a null check, as is onCancel from the cancel button, so both must be set.
     */
    private final OnRetry onRetry;
    private final DialogInterface.OnCancelListener onCancel;

    public interface OnRetry {
        void onRetry(EchecImpressionPopup popup);
    }

    public EchecImpressionPopup(OnRetry onRetry, DialogInterface.OnCancelListener onCancel) {
        this.onRetry = onRetry;
        this.onCancel = onCancel;
    }

    public void show(Activity activity) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage(R.string.echec_impression)
                .setPositiveButton(R.string.reessayer, (d, w) -> onRetry.onRetry(this))
                .setNegativeButton(android.R.string.cancel, (d, w) -> onCancel.onCancel(d))
                .setOnCancelListener(onCancel)
                .show());
    }
}
