/*
 * Picks the first screen. With the master_pad_view extra it shows the master/pad choice and
 * records the device role. Otherwise it routes once and closes itself: to synchronisation while
 * there is no active profile or the device is unregistered, else to the tablet or phone home.
 */
package fr.zalritia.airkitchen;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import fr.zalritia.airkitchen.tablet.AKTabletActivity;
import fr.zalritia.airkitchen.tablet.SynchronizeApplicationActivity;
import fr.zalritia.airkitchencore.AKActivity;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.clientServeur.devices.TabletDevice;
import fr.zalritia.core.clientServeur.devices.TabletDeviceHolder;
import fr.zalritia.core.profile.ProfileHolder;

/** The launcher: the master/pad choice, the synchronisation, or the home screen. */
public class AKLaunchActivity extends AKActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("master_pad_view", false)) {
            setContentView(R.layout.launch_master_pad);
            findViewById(R.id.launch_master).setOnClickListener(v -> choisir(TabletDevice.DeviceType.master, ""));
            findViewById(R.id.launch_pad).setOnClickListener(v ->
                    choisir(TabletDevice.DeviceType.pad, ((EditText) findViewById(R.id.launch_adresse)).getText().toString().trim()));
            return;
        }
        // With a null document, getEndingClassToLaunch returns the bridge's home class, which
        // AKApplication sets to AccueilActivity, or VenteActivity when none is set.
        Class<?> next = ProfileHolder.getActiveProfile() == null || TabletDeviceHolder.getInstance().isUnregistered()
                ? SynchronizeApplicationActivity.class
                : CommonsCore.isTabMode() ? AKTabletActivity.getEndingClassToLaunch(null, false) : AKPhoneAccueilActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }

    /**
     * Keeps the current device id and changes only its role; the master passes an empty address, a
     * pad the trimmed text typed. Restarting this activity without the extra then takes the
     * routing path with the new role saved.
     */
    private void choisir(TabletDevice.DeviceType type, String adresseMaster) {
        TabletDeviceHolder.getInstance().setDevice(new TabletDevice(TabletDeviceHolder.getInstance().getDevice().getId(), type));
        TabletDeviceHolder.getInstance().setMasterAddress(adresseMaster);
        startActivity(new Intent(this, AKLaunchActivity.class));
        finish();
    }

    /**
     * No seller login is required on this screen.
     */
    @Override
    protected boolean vendeurHasToBeLogged() {
        return false;
    }
}
