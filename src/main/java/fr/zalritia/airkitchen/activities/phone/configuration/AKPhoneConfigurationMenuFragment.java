/*
 * Supplies the windows of the phone configuration screen to the shared window manager. A fresh
 * list is built on each call, and each window gets the activity and this manager.
 */
package fr.zalritia.airkitchen.activities.phone.configuration;

import android.app.Activity;

import fr.zalritia.airkitchen.activities.phone.configuration.window.AKPadConfigChangerCaisseWindow;
import fr.zalritia.airkitchen.activities.phone.configuration.window.AKSauvegardesWindow;
import fr.zalritia.commons.activities.configurationsNew.ConfigurationWindowManager;
import fr.zalritia.commons.activities.configurationsNew.windows.ConfigurationWindow;
import fr.zalritia.core.ActionAccess;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone configuration list: change of register, then backups when displaySauvegardes.
 */
public class AKPhoneConfigurationMenuFragment extends ConfigurationWindowManager {

    public AKPhoneConfigurationMenuFragment(Activity activity) {
        super(activity);
    }

    @Override
    protected List<ConfigurationWindow> getWindows() {
        List<ConfigurationWindow> windows = new ArrayList<>();
        windows.add(new AKPadConfigChangerCaisseWindow(activity, this));
        // displaySauvegardes reads the access rules installed in AKApplication, so backups appear
        // only where manageSaveManager is true; a subclass can override it.
        if (displaySauvegardes()) {
            windows.add(new AKSauvegardesWindow(activity, this));
        }
        return windows;
    }

    protected boolean displaySauvegardes() {
        return ActionAccess.getInstance().manageSaveManager();
    }

    /**
     * Returns false here; a subclass can override it.
     */
    protected boolean displayBadges() {
        return false;
    }
}
