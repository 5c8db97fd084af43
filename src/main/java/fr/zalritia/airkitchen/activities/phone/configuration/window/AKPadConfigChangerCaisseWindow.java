/*
 * Configuration window for changing cash register: it supplies an empty view, and when made
 * current it logs the click if an element is given, then starts AKLaunchActivity with
 * master_pad_view set to true.
 */
package fr.zalritia.airkitchen.activities.phone.configuration.window;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import fr.zalritia.airkitchen.AKLaunchActivity;
import fr.zalritia.airkitchen.R;
import fr.zalritia.commons.activities.configurationsNew.ConfigurationWindowManager;
import fr.zalritia.commons.activities.configurationsNew.windows.ConfigurationWindow;
import fr.zalritia.core.logger.Log_User;

public class AKPadConfigChangerCaisseWindow extends ConfigurationWindow {
    public AKPadConfigChangerCaisseWindow(Activity activity, ConfigurationWindowManager windowManager) {
        super(activity, R.string.changer_de_caisse, windowManager);
    }

    @Override
    public View getView() {
        return new View(activity);
    }

    @Override
    public void setCurrent(Log_User.Element element) {
        // A null element only skips logging; the launch below still happens.
        if (element != null) {
            Log_User.logClick(element);
        }

        Intent intent = new Intent(getActivity(), AKLaunchActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("master_pad_view", true);
        intent.putExtras(extras);
        getActivity().startActivity(intent);
    }
}
