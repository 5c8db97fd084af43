/*
 * Builds an AlertDialog around a single EditText whose input type is set before showing. The
 * positive button passes the field's text, which may be empty, to the validate listener, and
 * cancel just closes. The dialog is built directly in show, so show has to be called on the UI
 * thread.
 */
package fr.zalritia.commons.popup.communication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * Popup asking for one value; OK hands the typed text to the listener.
 */
public class InputPopupNice {
    private final String title;
    /**
     * Read only in show, so a change made after show leaves the shown field as it was.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private OnInputValidated onValidateListener;
    private DialogInterface.OnDismissListener onDismissListener;

    public interface OnInputValidated {
        void onValidate(String input);
    }

    public InputPopupNice(String title) {
        this.title = title;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setOnValidateListener(OnInputValidated onValidateListener) {
        this.onValidateListener = onValidateListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show(Activity activity) {
        EditText input = new EditText(activity);
        input.setInputType(inputType);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (onValidateListener != null) {
                        onValidateListener.onValidate(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(onDismissListener)
                .show();
    }
}
