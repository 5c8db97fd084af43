/*
 * Calls the registration on a background thread with the stored server URL and account code, and
 * returns any exception as a value. The outcome then reaches the listener on the UI thread.
 */
package fr.zalritia.core.account;

import android.app.Activity;
import android.os.AsyncTask;

import fr.zalritia.core.config.variable.instance.RoverCashVariableInstance;
import fr.zalritia.core.connecteurs.esb2.EsbClient;

/**
 * Registers this terminal again on the account of the last synchronisation.
 */
public class LMBCreateTerminalTask extends AsyncTask<Void, Void, Exception> {
    private final CreateTerminalListener listener;

    public interface CreateTerminalListener {
        void onFailNoConnection();

        void onTerminalCreated();

        void onFailed();
    }

    /**
     * The activity is not kept; only the listener is.
     */
    public LMBCreateTerminalTask(Activity activity, CreateTerminalListener listener) {
        this.listener = listener;
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        try {
            EsbClient.registerTerminal(RoverCashVariableInstance.SERVER_URL.get(), RoverCashVariableInstance.ACCOUNT_CODE.get());
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception error) {
        // No exception means the terminal was created; an EsbClient.Refused means failed; any
        // other exception is reported as no connection.
        if (error == null) {
            listener.onTerminalCreated();
        } else if (error instanceof EsbClient.Refused) {
            listener.onFailed();
        } else {
            listener.onFailNoConnection();
        }
    }
}
