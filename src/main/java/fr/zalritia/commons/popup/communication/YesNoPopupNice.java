/*
 * Builds a two-button AlertDialog on the UI thread, so show works from any thread. Each button
 * goes through answer, which passes true or false to the listener when one is set. The listener is
 * read at click time, so it can be set after show.
 */
package fr.zalritia.commons.popup.communication;

import android.app.Activity;
import android.app.AlertDialog;

import fr.zalritia.commons.R;

/**
 * Question popup: "yes" reports true, "no" reports false.
 */
public class YesNoPopupNice {
    private final String message;
    private final String title;
    private String yesText;
    private String noText;
    private OnPopupValidatedListener listener;

    public interface OnPopupValidatedListener {
        void onPopupValidated(boolean isValidated);
    }

    public YesNoPopupNice(String message, String title) {
        this.message = message;
        this.title = title;
    }

    public void setYesButtonText(String yesText) {
        this.yesText = yesText;
    }

    public void setNoButtonText(String noText) {
        this.noText = noText;
    }

    public void setOnValidateListener(OnPopupValidatedListener listener) {
        this.listener = listener;
    }

    /**
     * Custom button texts are used when set; null falls back to the shared yes and no strings.
     * Closing with back calls no button handler, so the listener then hears nothing.
     */
    public void show(Activity activity) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yesText != null ? yesText : activity.getString(R.string.shell_oui), (d, w) -> answer(true))
                .setNegativeButton(noText != null ? noText : activity.getString(R.string.shell_non), (d, w) -> answer(false))
                .show());
    }

    private void answer(boolean isValidated) {
        if (listener != null) {
            listener.onPopupValidated(isValidated);
        }
    }
}
