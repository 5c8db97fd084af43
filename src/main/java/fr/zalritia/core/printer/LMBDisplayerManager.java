package fr.zalritia.core.printer;

/**
 * The customer-facing display. It is a device, so this keeps the last text posted to it.
 */
public class LMBDisplayerManager {
    private static final LMBDisplayerManager INSTANCE = new LMBDisplayerManager();

    private volatile String lastPosted;

    public static LMBDisplayerManager getInstance() {
        return INSTANCE;
    }

    public void post(String text) {
        lastPosted = text;
    }

    public String getLastPosted() {
        return lastPosted;
    }
}
