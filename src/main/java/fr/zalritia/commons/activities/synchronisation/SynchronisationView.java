/*
 * Binds the app to a server account through a synchronisation screen. onCreate loads the subclass
 * layout, prefills the stored server URL and, on the validate click, stores URL and account code
 * and starts a profile task with profileSynchronisationListener. When a profile arrives, the
 * listener runs the subclass synchronisation task and, only if it succeeds, the data
 * synchronisation task, whose callback makes the profile active and relaunches the app. Failures
 * hide the progress view and show an error popup. onCreate must run before any listener callback,
 * since it sets progress.
 */
package fr.zalritia.commons.activities.synchronisation;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import fr.zalritia.commons.R;
import fr.zalritia.commons.popup.communication.MessagePopupNice;
import fr.zalritia.core.config.MappingManager;
import fr.zalritia.core.config.variable.instance.RoverCashVariableInstance;
import fr.zalritia.core.connecteurs.esb2.config.LMBProfileSynchronisationTask;
import fr.zalritia.core.connecteurs.esb2.config.LMBSynchronisationTask;
import fr.zalritia.core.connecteurs.esb2.config.NewAppData;
import fr.zalritia.core.connecteurs.esb2.config.SynchronizeRCDatasTask;
import fr.zalritia.core.profile.ProfileHolder;
import fr.zalritia.core.profile.RoverCashProfile;

import org.json.JSONObject;

/** The synchronisation screen. */
public class SynchronisationView {

    /**
     * Subclasses supply the layout, logo, background, application code and the two synchronisation
     * tasks.
     */
    public static abstract class LMBSynchronisationView {
        protected final Activity activity;
        /**
         * When true, the current activity is finished right after the relaunch is started.
         */
        private final boolean finishWhenDone;
        /**
         * url and code are trimmed field values, set again on each validate click.
         */
        protected String url;
        protected String code;
        protected MessagePopupNice showErrorPopup;
        private View progress;

        /**
         * The two tasks run in sequence: the data task is only built and executed inside the first
         * task's callback.
         */
        protected final LMBProfileSynchronisationTask.ProfileSynchronisationListener profileSynchronisationListener =
                new LMBProfileSynchronisationTask.ProfileSynchronisationListener() {
                    @Override
                    public void onProfile(RoverCashProfile profile, JSONObject profileJson) {
                        createSynchronisationTask(profile, profileJson, success -> {
                            if (!success) {
                                // Reuses the listener's onFailed, which hides progress and shows
                                // the failure popup.
                                onFailed();
                                return;
                            }
                            // The sent value is not read: whenever this callback runs, the profile
                            // is made active and the app relaunched.
                            getSynchronizeDataTask(sent -> {
                                ProfileHolder.setActiveProfile(profile);
                                // Runs after setActiveProfile, so the relaunch follows the profile
                                // change.
                                activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));
                                if (finishWhenDone) {
                                    activity.finish();
                                }
                            }).execute();
                        }).execute();
                    }

                    @Override
                    public void onInitFailed(int code, String message) {
                        progress.setVisibility(View.GONE);
                        showErrorInitFailed(message);
                    }

                    @Override
                    public void onFailed() {
                        progress.setVisibility(View.GONE);
                        MessagePopupNice.show(activity, activity.getString(R.string.sync_echec), activity.getString(R.string.error));
                    }
                };

        public LMBSynchronisationView(Activity activity, boolean finishWhenDone) {
            this.activity = activity;
            this.finishWhenDone = finishWhenDone;
        }

        public void onCreate() {
            // This layout must hold the sync_logo, sync_progress, sync_url, sync_code and
            // sync_valider views looked up below.
            activity.setContentView(getResLayoutPopup());
            activity.getWindow().setBackgroundDrawableResource(getBackgroundID());
            ((ImageView) activity.findViewById(R.id.sync_logo)).setImageResource(getLogoResID());
            progress = activity.findViewById(R.id.sync_progress);
            EditText urlField = activity.findViewById(R.id.sync_url);
            EditText codeField = activity.findViewById(R.id.sync_code);
            // Only the URL is prefilled; the code field starts empty.
            urlField.setText(RoverCashVariableInstance.SERVER_URL.get());
            activity.findViewById(R.id.sync_valider).setOnClickListener(v -> {
                url = urlField.getText().toString().trim();
                code = codeField.getText().toString().trim();
                // Both values are stored before the task runs, so they stay stored even if
                // synchronisation fails.
                MappingManager.getInstance().setVariableValue(RoverCashVariableInstance.SERVER_URL, url);
                MappingManager.getInstance().setVariableValue(RoverCashVariableInstance.ACCOUNT_CODE, code);
                // Hidden again only by onInitFailed or onFailed; on success the app is relaunched
                // instead.
                progress.setVisibility(View.VISIBLE);
                new LMBProfileSynchronisationTask(activity, new NewAppData(url, code, getCodeApplication()), profileSynchronisationListener).execute();
            });
        }

        /**
         * Overridable; by default shows the message in an error popup.
         */
        protected void showErrorInitFailed(String message) {
            MessagePopupNice.show(activity, message, activity.getString(R.string.error));
        }

        protected abstract NewAppData.CODE_APPLICATION getCodeApplication();

        protected abstract int getLogoResID();

        protected abstract int getBackgroundID();

        protected abstract int getResLayoutPopup();

        protected abstract LMBSynchronisationTask createSynchronisationTask(RoverCashProfile profile, JSONObject profileJson,
                LMBSynchronisationTask.SynchronisationListener synchronisationListener);

        protected abstract SynchronizeRCDatasTask getSynchronizeDataTask(SynchronizeRCDatasTask.OnSynchronizeToLMB synchronizeToLMB);
    }
}
