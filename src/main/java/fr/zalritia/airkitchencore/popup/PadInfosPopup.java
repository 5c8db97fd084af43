/*
 * Shows a message popup with the current device's id and type and its registration state, taken
 * from TabletDeviceHolder. The title is the etat_service string.
 */
package fr.zalritia.airkitchencore.popup;

import android.app.Activity;
import android.view.View;

import fr.zalritia.airkitchencore.R;
import fr.zalritia.commons.popup.communication.MessagePopupNice;
import fr.zalritia.core.clientServeur.devices.TabletDevice;
import fr.zalritia.core.clientServeur.devices.TabletDeviceHolder;

/**
 * This device's id and type, and whether the pad service knows it.
 */
public class PadInfosPopup {
    public PadInfosPopup(View anchor) {
    }

    public void show(Activity activity) {
        TabletDevice device = TabletDeviceHolder.getInstance().getDevice();
        // The registration text is chosen on each call: pad_non_enregistre when isUnregistered is
        // true, otherwise pad_enregistre.
        MessagePopupNice.show(activity, activity.getString(R.string.pad_infos, device.getId(), device.getDeviceType(),
                activity.getString(TabletDeviceHolder.getInstance().isUnregistered() ? R.string.pad_non_enregistre : R.string.pad_enregistre)),
                activity.getString(R.string.etat_service));
    }
}
