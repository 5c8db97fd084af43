/*
 * Records in memory which device holds each object: one map per table name, from the object's key
 * value to the holding device's id. Every public method is synchronized on the class, and that
 * lock also guards the lazily built per-table maps. A device never sees its own hold as a lock.
 * Locking moves the device's hold within that table, so a device holds at most one key per table.
 * Nothing is persisted, so all holds are lost when the process ends.
 */
package fr.zalritia.core.clientServeur;

import fr.zalritia.core.device.Device;
import fr.zalritia.core.model.LMBObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The objects (tables, documents) that a device holds, so that two terminals don't edit one. */
public class LockedObject {
    private static final Map<String, Map<Long, String>> LOCKS = new HashMap<>();

    /**
     * A null object is never locked, and neither is an object held by the asking device. For
     * example, a key held by "A" reads as locked for "B" but not for "A".
     */
    public static synchronized boolean isLocked(LMBObject object, Device device) {
        if (object == null) {
            return false;
        }
        String holder = locksOf(object.getTableName()).get(object.getKeyValue());
        return holder != null && !holder.equals(device.getId());
    }

    public static synchronized void lock(LMBObject object, Device device) {
        // Drops the device's earlier hold in this table before taking the new key.
        // Collection.remove drops one matching entry, which is enough because this step keeps at
        // most one per device.
        locksOf(object.getTableName()).values().remove(device.getId());
        locksOf(object.getTableName()).put(object.getKeyValue(), device.getId());
    }

    public static synchronized void forceUnlock(LMBObject object) {
        locksOf(object.getTableName()).remove(object.getKeyValue());
    }

    /**
     * Returns a copy of the held keys, so callers can iterate it while other threads lock and
     * unlock.
     */
    public static synchronized List<Long> getLockObjects(LMBObject prototype) {
        return new ArrayList<>(locksOf(prototype.getTableName()).keySet());
    }

    /**
     * Not synchronized itself; it is only called from the synchronized methods above, which keep
     * the shared map consistent.
     */
    private static Map<Long, String> locksOf(String tableName) {
        Map<Long, String> locks = LOCKS.get(tableName);
        if (locks == null) {
            locks = new HashMap<>();
            LOCKS.put(tableName, locks);
        }
        return locks;
    }
}
