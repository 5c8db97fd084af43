/*
 * Shows a title and message with one OK button, building the dialog inside runOnUiThread so that
 * show may be called from any thread. OK calls the validate listener. A cancel, such as the back
 * key, calls the close listener instead, because pressing a button dismisses the dialog without
 * cancelling it. Listeners are read when the event happens, so they can be set after show.
 */
package fr.zalritia.commons.popup.communication;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Information popup: OK validates, leaving it any other way closes it. Shows from any thread.
 */
public class MessagePopupNice {
    private final String message;
    private final String title;
    private OnMessagePopupCloseListener onCloseListener;
    private OnMessagePopupValidatedListener onValidateListener;
    /**
     * Assigned only once the UI thread has run the posted builder, so dismiss called right after
     * show from another thread may still find it null and do nothing.
     */
    private AlertDialog dialog;

    public interface OnMessagePopupCloseListener {
        void onClose();
    }

    public interface OnMessagePopupValidatedListener {
        void onValidated();
    }

    public MessagePopupNice(String message, String title) {
        this.message = message;
        this.title = title;
    }

    public static MessagePopupNice create(String message, String title) {
        return new MessagePopupNice(message, title);
    }

    /**
     * Shows a popup with no listeners set.
     */
    public static void show(Activity activity, String message, String title) {
        create(message, title).show(activity);
    }

    public void setOnCloseListener(OnMessagePopupCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void setOnValidateListener(OnMessagePopupValidatedListener onValidateListener) {
        this.onValidateListener = onValidateListener;
    }

    public void show(Activity activity) {
        activity.runOnUiThread(() -> dialog = new AlertDialog.Builder(activity)
                .setTitle(title == null || title.isEmpty() ? null : title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (onValidateListener != null) {
                        onValidateListener.onValidated();
                    }
                })
                .setOnCancelListener(d -> {
                    if (onCloseListener != null) {
                        onCloseListener.onClose();
                    }
                })
                .show());
    }

    /**
     * A programmatic dismiss fires neither the close nor the validate listener.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
