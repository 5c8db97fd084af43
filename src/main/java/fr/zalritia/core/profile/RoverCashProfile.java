package fr.zalritia.core.profile;

/**
 * The account profile this device works for: connected to the back office, or a demo.
 */
public class RoverCashProfile {

    public enum Type {
        lmb, demo
    }

    private final Type type;

    public RoverCashProfile(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
