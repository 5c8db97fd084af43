/*
 * Sends the queued events one at a time in the background, in ascending id_evenement order, each
 * together with the current content of the row it points to. An event is removed from the queue
 * only once the back office has accepted it. The first failure stops the run, and the listener is
 * told false.
 */
package fr.zalritia.core.connecteurs.esb2.config;

import android.app.Activity;
import android.os.AsyncTask;

import fr.zalritia.core.connecteurs.esb2.EsbClient;
import fr.zalritia.core.database.QueryExecutor;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends the queued events (evenements) with their rows to the back office; each one sent leaves
 * the queue.
 */
public class SynchronizeRCDatasTask extends AsyncTask<Void, Void, Boolean> {
    private final NewAppData appData;
    private final OnSynchronizeToLMB listener;

    public interface OnSynchronizeToLMB {
        void onSynchronizeDone(boolean success);
    }

    public SynchronizeRCDatasTask(Activity activity, NewAppData appData, OnSynchronizeToLMB listener) {
        this.appData = appData;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // The full event list is read once, before any event is sent.
            for (HashMap<String, Object> event : QueryExecutor.rawSelect("SELECT * FROM evenements ORDER BY id_evenement")) {
                // Looks the row up by SQLite rowid. A row that no longer exists gives an empty
                // map, so the event is sent with "data": {}.
                HashMap<String, Object> row = QueryExecutor.rawSelectById("SELECT * FROM " + event.get("table_objet") + " WHERE rowid = ?",
                        String.valueOf(event.get("id_objet")));
                // A non-null body makes this a POST. The body holds the event's columns plus the
                // row under "data".
                EsbClient.call(appData.getUrl(), "/events", appData.getCode(), new JSONObject(event).put("data", new JSONObject(row)));
                // Runs only after the call has returned 200. A failure keeps this event and every
                // later one for the next run, and events sent before it are already gone.
                QueryExecutor.rawQuery("DELETE FROM evenements WHERE id_evenement = ?", event.get("id_evenement"));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        listener.onSynchronizeDone(success);
    }
}
