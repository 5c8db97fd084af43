/*
 * Shows a toast on the main thread, whatever thread makes the call.
 */
package fr.zalritia.commons.popup.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast from any thread.
 */
public class RCToast {

    public static void makeText(Context context, String message) {
        makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static void makeText(Context context, String message, int duration) {
        Runnable show = () -> Toast.makeText(context, message, duration).show();
        // On the main thread the toast shows at once; from any other thread it is posted to the
        // main looper, where Toast can run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
