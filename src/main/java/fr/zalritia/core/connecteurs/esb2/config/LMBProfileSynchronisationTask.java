/*
 * Runs in two steps. In the background, it registers the terminal and then fetches the account's
 * profile. On the UI thread, it reports to exactly one listener callback: a parsed profile, a
 * failure with an HTTP code, or a plain failure. The outcome is passed between the two steps
 * through the returned JSON and the error field.
 */
package fr.zalritia.core.connecteurs.esb2.config;

import android.content.Context;
import android.os.AsyncTask;

import fr.zalritia.core.R;
import fr.zalritia.core.connecteurs.esb2.EsbClient;
import fr.zalritia.core.profile.RoverCashProfile;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Registers this terminal on the account and reads its profile.
 */
public class LMBProfileSynchronisationTask extends AsyncTask<Void, Void, JSONObject> {
    private final Context context;
    private final NewAppData appData;
    private final ProfileSynchronisationListener listener;
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask makes writes in the
     * background step visible to the UI-thread callback.
     */
    private IOException error;

    public interface ProfileSynchronisationListener {
        void onProfile(RoverCashProfile profile, JSONObject profileJson);

        void onInitFailed(int code, String message);

        void onFailed();
    }

    public LMBProfileSynchronisationTask(Context context, NewAppData appData, ProfileSynchronisationListener listener) {
        this.context = context;
        this.appData = appData;
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        try {
            // Registration has to succeed first. If it fails, the profile is never requested.
            EsbClient.registerTerminal(appData.getUrl(), appData.getCode());
            return EsbClient.call(appData.getUrl(), "/profile", appData.getCode(), null);
        } catch (IOException e) {
            // Keeps any IOException, including Refused and timeouts. Other exceptions, such as
            // JSONException, leave this field null, which leads to onFailed.
            error = e;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject profile) {
        if (profile != null) {
            // A profile without "type" is treated as "lmb". The raw JSON is passed along with the
            // parsed profile.
            listener.onProfile(new RoverCashProfile(RoverCashProfile.Type.valueOf(profile.optString("type", "lmb"))), profile);
        } else if (error != null) {
            // Refused passes its HTTP status, for example 403. Every other IOException passes 0.
            listener.onInitFailed(error instanceof EsbClient.Refused ? ((EsbClient.Refused) error).code : 0, context.getString(R.string.account_echec_txt2));
        } else {
            listener.onFailed();
        }
    }
}
