package fr.zalritia.core.device;

/**
 * A terminal of the account, known by its id.
 */
public class Device {
    private final String id;

    public Device(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
