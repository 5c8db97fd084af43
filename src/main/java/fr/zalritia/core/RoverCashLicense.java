package fr.zalritia.core;

import fr.zalritia.core.model.licencesFonctionnalites.Fonctionnalites;

/**
 * Whether the licence covers a case, read from the features that the licence answer granted.
 */
public class RoverCashLicense {
    private static final RoverCashLicense INSTANCE = new RoverCashLicense();

    public enum Cas {
        ZONE_DE_PREPARATION
    }

    public static RoverCashLicense getInstance() {
        return INSTANCE;
    }

    public boolean hasToHandle(Cas cas) {
        return Fonctionnalites.isGranted("cas." + cas.name());
    }
}
