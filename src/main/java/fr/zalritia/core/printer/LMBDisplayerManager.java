package fr.zalritia.core.printer;

/**
 * The customer-facing display. It is a device that is not attached here, so a post shows nowhere.
 */
public class LMBDisplayerManager {
    private static final LMBDisplayerManager INSTANCE = new LMBDisplayerManager();

    public static LMBDisplayerManager getInstance() {
        return INSTANCE;
    }

    public void post(String text) {
    }
}
