package fr.zalritia.core.model.clients;

/**
 * Hands a client over to the next screen, which reads it back.
 */
public class ClientUtils {
    private static volatile Client storedClient;

    public static void storeClient(Client client) {
        storedClient = client;
    }

    public static Client getStoredClient() {
        return storedClient;
    }
}
