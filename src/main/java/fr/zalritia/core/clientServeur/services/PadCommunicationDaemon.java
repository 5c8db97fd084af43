package fr.zalritia.core.clientServeur.services;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The pad-master link. Screens in front register their listener here; the link calls it from its
 * own thread.
 */
public class PadCommunicationDaemon {
    private static final PadCommunicationDaemon INSTANCE = new PadCommunicationDaemon();
    private final Set<PadDaemonListener> listeners = new CopyOnWriteArraySet<>();

    public interface PadDaemonListener {
        void lock();

        void unLock();

        void onPause();

        void serviceState(ServiceState state);
    }

    public enum ServiceState { running, ko, ok }

    public static PadCommunicationDaemon getInstance() {
        return INSTANCE;
    }

    public void register(PadDaemonListener listener) {
        listeners.add(listener);
    }

    public void unregister(PadDaemonListener listener) {
        listeners.remove(listener);
    }
}
