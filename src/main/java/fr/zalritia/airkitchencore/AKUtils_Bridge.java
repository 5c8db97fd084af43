/*
 * Maps the registered tablet's device type to an application code: a pad gets CODE_PAD and every
 * other type gets CODE_CAISSE.
 */
package fr.zalritia.airkitchencore;

import fr.zalritia.core.clientServeur.devices.TabletDevice;
import fr.zalritia.core.clientServeur.devices.TabletDeviceHolder;
import fr.zalritia.core.connecteurs.esb2.config.NewAppData;

public class AKUtils_Bridge {

    public static TabletDevice.DeviceType getDeviceType() {
        return TabletDeviceHolder.getInstance().getDevice().getDeviceType();
    }

    public static NewAppData.CODE_APPLICATION getCodeApplication() {
        return getDeviceType() == TabletDevice.DeviceType.pad
                ? NewAppData.CODE_APPLICATION.CODE_PAD : NewAppData.CODE_APPLICATION.CODE_CAISSE;
    }
}
