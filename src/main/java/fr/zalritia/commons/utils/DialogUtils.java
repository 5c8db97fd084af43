/*
 * Builds, configures and shows a dialog around a given view, and returns it so the caller can
 * dismiss it.
 */
package fr.zalritia.commons.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class DialogUtils {

    public static AlertDialog createAlertAndShow(Context context, View layout, boolean cancelable, boolean cancelOnTouchOutside) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(layout).setCancelable(cancelable).create();
        // Set before show. With cancelable false, back does not close the dialog either.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }
}
