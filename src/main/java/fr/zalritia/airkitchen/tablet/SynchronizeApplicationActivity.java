/*
 * Runs the tablet's start-up synchronisation screen, and registers the terminal first when needed.
 * onCreate checks the device holder. When a device exists but is marked unregistered, a progress
 * HUD stays up while LMBCreateTerminalTask runs. Only on success is the unregistered flag cleared
 * and the synchronisation view started, while the two failure callbacks dismiss the HUD and report
 * through the view's profile listener. Otherwise the view starts at once. The nested view supplies
 * the app's logo, background, popup layout and task classes, and sends the user back to the launch
 * screen when initialisation fails.
 */
package fr.zalritia.airkitchen.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import fr.zalritia.airkitchen.AKLaunchActivity;
import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchencore.AKActivity;
import fr.zalritia.airkitchencore.AKUtils_Bridge;
import fr.zalritia.airkitchencore.config.AKLMBSynchronisationTask;
import fr.zalritia.airkitchencore.config.SynchronizeAKDatasTask;
import fr.zalritia.commons.activities.synchronisation.SynchronisationView;
import fr.zalritia.commons.popup.LMBSVProgressHUD;
import fr.zalritia.commons.popup.communication.MessagePopupNice;
import fr.zalritia.core.account.LMBCreateTerminalTask;
import fr.zalritia.core.clientServeur.devices.TabletDeviceHolder;
import fr.zalritia.core.connecteurs.esb2.config.LMBProfileSynchronisationTask;
import fr.zalritia.core.connecteurs.esb2.config.LMBSynchronisationTask;
import fr.zalritia.core.connecteurs.esb2.config.NewAppData;
import fr.zalritia.core.connecteurs.esb2.config.SynchronizeRCDatasTask;
import fr.zalritia.core.logger.Log_Dev;
import fr.zalritia.core.profile.RoverCashProfile;

import org.json.JSONObject;

public class SynchronizeApplicationActivity extends AKActivity {

    private static final String MIN_VERSION_AK = "8.0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log_Dev.init.i(getClass(), "onCreate");
        AKSynchronisationView akSynchroView = new AKSynchronisationView(this);
        // Both conditions must hold; with no device object, synchronisation starts directly
        // without creating a terminal.
        if(TabletDeviceHolder.getInstance().getDevice() != null && TabletDeviceHolder.getInstance().isUnregistered()){
            LMBSVProgressHUD progressHUD = new LMBSVProgressHUD(this);
            progressHUD.showInView();

            LMBCreateTerminalTask createTerminalTask = new LMBCreateTerminalTask(this, new LMBCreateTerminalTask.CreateTerminalListener() {
                @Override
                public void onFailNoConnection() {
                    progressHUD.dismiss();
                    // A missing connection is reported as an init failure carrying the account
                    // error text, while other failures go through the listener's plain onFailed.
                    akSynchroView.getListener().onInitFailed(0, getActivity().getString(R.string.account_echec_txt2));
                }

                @Override
                public void onTerminalCreated() {
                    progressHUD.dismiss();
                    // The unregistered flag is cleared before synchronisation starts, so the
                    // device is no longer marked unregistered afterwards.
                    TabletDeviceHolder.getInstance().setUnregistered(false);
                    akSynchroView.onCreate();
                }

                @Override
                public void onFailed() {
                    progressHUD.dismiss();
                    akSynchroView.getListener().onFailed();
                }
            });
            createTerminalTask.execute();

        } else {
            akSynchroView.onCreate();
        }
    }


    @Override
    protected boolean vendeurHasToBeLogged() {
        return false;
    }


    private static class AKSynchronisationView extends SynchronisationView.LMBSynchronisationView{


        public AKSynchronisationView(Activity activity) {
            super(activity, true);
        }

        @Override
        protected NewAppData.CODE_APPLICATION getCodeApplication() {
            return AKUtils_Bridge.getCodeApplication();
        }

        @Override
        protected int getLogoResID() {
            return R.drawable.logo_loader;
        }

        @Override
        protected int getBackgroundID() {
            return R.drawable.rc_launch_screen;
        }

        @Override
        protected int getResLayoutPopup() {
            return R.layout.popup_synchro_ak;
        }

        @Override
        protected LMBSynchronisationTask createSynchronisationTask(RoverCashProfile profile, JSONObject profileJson, LMBSynchronisationTask.SynchronisationListener synchronisationListener) {
            return new AKLMBSynchronisationTask(activity, profile, profileJson, synchronisationListener);
        }

        @Override
        protected SynchronizeRCDatasTask getSynchronizeDataTask(SynchronizeRCDatasTask.OnSynchronizeToLMB synchronizeToLMB) {
            // The data task is built from the inherited url and code fields, with the CODE_PAD
            // application code.
            return new SynchronizeAKDatasTask(activity, new NewAppData(url, code, NewAppData.CODE_APPLICATION.CODE_PAD), synchronizeToLMB);
        }


        @Override
        protected void showErrorInitFailed(String message) {
            // Any error popup already open is dismissed, and the new one is stored in
            // showErrorPopup so that a later call can dismiss it in turn.
            if (showErrorPopup != null) {
                showErrorPopup.dismiss();
            }
            MessagePopupNice messagePopupNice = new MessagePopupNice(message, activity.getResources().getString(R.string.config_mandatory_title));
            messagePopupNice.setOnCloseListener(new MessagePopupNice.OnMessagePopupCloseListener() {
                @Override
                public void onClose() {
                    goToAccueilPad();
                }
            });
            // Closing and validating the popup take the same path, back to the launch screen.
            messagePopupNice.setOnValidateListener(() -> goToAccueilPad());
            messagePopupNice.show(activity);
            showErrorPopup = messagePopupNice;
        }

        private void goToAccueilPad(){
            Intent intent = new Intent(activity, AKLaunchActivity.class);
            Bundle bundle = new Bundle();
            // The launch activity is opened with master_pad_view set to true; this activity is not
            // finished here.
            bundle.putBoolean("master_pad_view", true);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }


        private LMBProfileSynchronisationTask.ProfileSynchronisationListener getListener(){
            // Exposes the inherited profile listener so the outer activity's terminal-creation
            // callbacks can report failures through it.
            return profileSynchronisationListener;
        }

    }
}
