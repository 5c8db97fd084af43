/*
 * Holds the logged-in seller in one shared instance; the static getter reads the same volatile
 * field, so a change is seen across threads.
 */
package fr.zalritia.core.holder;

import fr.zalritia.core.model.LMBVendeur;

/**
 * The seller logged in on this device.
 */
public class VendeurHolder {
    private static final VendeurHolder INSTANCE = new VendeurHolder();
    private volatile LMBVendeur current;

    public static VendeurHolder getInstance() {
        return INSTANCE;
    }

    public static LMBVendeur getCurrentVendeur() {
        return INSTANCE.current;
    }

    public LMBVendeur getCurrent() {
        return current;
    }

    public void setCurrent(LMBVendeur vendeur) {
        current = vendeur;
    }
}
