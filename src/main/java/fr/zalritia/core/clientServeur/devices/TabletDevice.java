package fr.zalritia.core.clientServeur.devices;

import fr.zalritia.core.device.Device;

/**
 * This app's terminal: the master cash register, or a pad that works through the master.
 */
public class TabletDevice extends Device {

    public enum DeviceType {
        master, pad
    }

    private final DeviceType deviceType;

    public TabletDevice(String id, DeviceType deviceType) {
        super(id);
        this.deviceType = deviceType;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public boolean isMaster() {
        return deviceType == DeviceType.master;
    }
}
