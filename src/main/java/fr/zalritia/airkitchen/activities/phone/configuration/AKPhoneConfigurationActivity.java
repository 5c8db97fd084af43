/*
 * Phone configuration screen, kept open only for sellers allowed to administer configuration: each
 * resume checks the current seller's right and finishes the screen otherwise. Its content comes
 * from a PhoneConfigurationActivity helper given a PhoneConfigs menu, and that helper is told of
 * destruction after the superclass.
 */
package fr.zalritia.airkitchen.activities.phone.configuration;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zalritia.airkitchen.AKPhoneActivity;
import fr.zalritia.airkitchen.R;
import fr.zalritia.commons.activities.phone.PhoneConfigurationActivity;
import fr.zalritia.core.clientServeur.devices.TabletDeviceHolder;
import fr.zalritia.core.holder.VendeurHolder;

public class AKPhoneConfigurationActivity extends AKPhoneActivity {

    private PhoneConfigurationActivity phoneConfigurationActivity;

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.menu_conf);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running this on every resume means the check also applies when coming back to the
        // screen, not only on its first display.
        if(!VendeurHolder.getCurrentVendeur().canAdminConfig()){
            finish();
        }
    }

    @Override
    protected View getContentLayout(LayoutInflater inflater, ViewGroup parent) {
        hideHeaderImgRight();
        setHeaderOnBackArrow();
        hideTxtBack();
        hideFooter();
        phoneConfigurationActivity = new PhoneConfigurationActivity(this);
        return phoneConfigurationActivity.getContentLayout(inflater, parent, new PhoneConfigs(this));
    }

    /**
     * Menu variant that shows the backups and badges entries only when this tablet's device is the
     * master.
     */
    private class PhoneConfigs extends AKPhoneConfigurationMenuFragment {
        PhoneConfigs(Activity activity) {
            super(activity);
        }

        @Override
        protected boolean displaySauvegardes() {
            return TabletDeviceHolder.getInstance().getDevice().isMaster();
        }
        @Override
        protected boolean displayBadges() {
            return TabletDeviceHolder.getInstance().getDevice().isMaster();
        }
    }

    @Override
    protected boolean manageArticleAndClients() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        phoneConfigurationActivity.onDestroy();
    }
}
