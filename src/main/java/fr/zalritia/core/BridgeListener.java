package fr.zalritia.core;

import fr.zalritia.core.clientServeur.services.ConnexionError;

/**
 * The answer of an action that may run on the master.
 */
public interface BridgeListener<T> {

    void result(T result);

    void onError(ConnexionError error, Object o);
}
