package fr.zalritia.commons.popup.communication;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A popup whose subclass builds and shows its dialog; validate and close run the listeners set on it.
 */
public abstract class IPopup {
    protected Context context;
    protected Runnable onValidateListener;
    protected Runnable onCloseListener;
    private AlertDialog alertDialog;

    public abstract AlertDialog createAlertDialog(Context context);

    public void show(Context context) {
        this.context = context;
        alertDialog = createAlertDialog(context);
    }

    public void setOnValidateListener(Runnable onValidateListener) {
        this.onValidateListener = onValidateListener;
    }

    public void setOnCloseListener(Runnable onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
