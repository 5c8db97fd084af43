/*
 * Runs a full download in the background. It applies each data message in the order received,
 * through the factory registered for its type, and then replaces the locally stored licence
 * features. The server and account are read from the stored settings. Any exception stops the run,
 * and the listener gets false.
 */
package fr.zalritia.core.connecteurs.esb2.config;

import android.app.Activity;
import android.os.AsyncTask;

import fr.zalritia.core.config.variable.instance.RoverCashVariableInstance;
import fr.zalritia.core.connecteurs.esb2.EsbClient;
import fr.zalritia.core.connecteurs.esb2.factory.FactoryUtils;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.profile.RoverCashProfile;

import org.json.JSONArray;
import org.json.JSONObject;

/** Downloads the account's data messages, applied by the factory of their type, then its licence. */
public class LMBSynchronisationTask extends AsyncTask<Void, Void, Boolean> {
    private final SynchronisationListener listener;

    public interface SynchronisationListener {
        void onSynchronisationDone(boolean success);
    }

    public LMBSynchronisationTask(Activity activity, RoverCashProfile profile, JSONObject profileJson, SynchronisationListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Taken from the saved settings, so they must be stored before the task runs.
        String url = RoverCashVariableInstance.SERVER_URL.get();
        String code = RoverCashVariableInstance.ACCOUNT_CODE.get();
        try {
            // Messages are applied one at a time, and each is written before the next is read. A
            // failure partway through keeps the messages already applied.
            JSONArray messages = EsbClient.call(url, "/data", code, null).getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                // A type with no registered factory is skipped. A missing "deleted" reads as
                // false, so the data is saved as an insert or update.
                FactoryUtils.treatMessage(message.getString("type"), message.optBoolean("deleted"), message.getJSONObject("data"));
            }
            // The licence is fetched only after every message has been applied.
            JSONArray granted = EsbClient.call(url, "/licence", code, null).getJSONArray("fonctionnalites");
            // The table is emptied and then refilled one row per feature, outside any transaction.
            // For example, ["A","B"] leaves exactly two rows. A failure after the delete leaves
            // the table partly filled, and the task returns false.
            QueryExecutor.rawQuery("DELETE FROM licences_fonctionnalites");
            for (int i = 0; i < granted.length(); i++) {
                QueryExecutor.rawQuery("INSERT INTO licences_fonctionnalites (ref_fonctionnalite) VALUES (?)", granted.getString(i));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        listener.onSynchronisationDone(success);
    }
}
