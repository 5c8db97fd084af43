package fr.zalritia.core.model.licencesFonctionnalites;

/**
 * Licence features checked outside the feature groups, read from the same granted list.
 */
public class LMBLicencesFonctionnalites {

    public static boolean animationMarketing() {
        return Fonctionnalites.isGranted("licence.animationMarketing");
    }

    public static boolean statsDetails() {
        return Fonctionnalites.isGranted("licence.statsDetails");
    }
}
