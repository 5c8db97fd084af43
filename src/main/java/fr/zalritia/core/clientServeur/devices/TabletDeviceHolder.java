/*
 * Persists this terminal's identity in the private "device" SharedPreferences: its id and type, a
 * flag marking it as unregistered, and the master's address that a pad uses. It reads the
 * preferences again on every call, through CommonsCore's context, so that context must be set
 * before any method runs. On first use the terminal becomes a master with a fresh random id.
 * Writes use apply, which updates the in-memory values at once and writes them to disk later.
 */
package fr.zalritia.core.clientServeur.devices;

import android.content.Context;
import android.content.SharedPreferences;

import fr.zalritia.core.CommonsCore;

import java.util.UUID;

/** Keeps this terminal (id, type, its master's address for a pad) in SharedPreferences. */
public class TabletDeviceHolder {
    private static final String PREFERENCES = "device";
    private static final String KEY_ID = "device_id";
    private static final String KEY_TYPE = "device_type";
    private static final String KEY_UNREGISTERED = "unregistered";
    private static final String KEY_MASTER = "master_address";
    private static final TabletDeviceHolder INSTANCE = new TabletDeviceHolder();

    public static TabletDeviceHolder getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return CommonsCore.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * With no stored id, a new master with a random UUID is created and saved, so every later call
     * returns that same id. Otherwise a new TabletDevice is rebuilt from the stored id and type. A
     * missing type falls back to master, and a stored name that is not a DeviceType constant makes
     * valueOf throw.
     */
    public synchronized TabletDevice getDevice() {
        SharedPreferences preferences = preferences();
        String id = preferences.getString(KEY_ID, null);
        if (id == null) {
            TabletDevice device = new TabletDevice(UUID.randomUUID().toString(), TabletDevice.DeviceType.master);
            setDevice(device);
            return device;
        }
        return new TabletDevice(id, TabletDevice.DeviceType.valueOf(
                preferences.getString(KEY_TYPE, TabletDevice.DeviceType.master.name())));
    }

    /**
     * Writes only the id and the type. The unregistered flag and the master address are stored
     * under their own keys and stay as they are.
     */
    public synchronized void setDevice(TabletDevice device) {
        preferences().edit().putString(KEY_ID, device.getId())
                .putString(KEY_TYPE, device.getDeviceType().name()).apply();
    }

    public boolean isUnregistered() {
        return preferences().getBoolean(KEY_UNREGISTERED, false);
    }

    public void setUnregistered(boolean unregistered) {
        preferences().edit().putBoolean(KEY_UNREGISTERED, unregistered).apply();
    }

    /**
     * Returns the empty string until an address has been set.
     */
    public String getMasterAddress() {
        return preferences().getString(KEY_MASTER, "");
    }

    public void setMasterAddress(String address) {
        preferences().edit().putString(KEY_MASTER, address).apply();
    }
}
