/*
 * Decides whether a feature reference is granted by counting its rows in licences_fonctionnalites,
 * on every call and with no caching. Fonctionnalite wraps one reference so callers can call get().
 * The nested group classes hold one constant per feature, named group.feature, so a check reads as
 * group.feature.get().
 */
package fr.zalritia.core.model.licencesFonctionnalites;

import fr.zalritia.core.database.QueryExecutor;

/** The licensed features, by group: on only when the back-office's licence answer granted it. */
public class Fonctionnalites {

    public static class Fonctionnalite {
        private final String ref;

        public Fonctionnalite(String ref) {
            this.ref = ref;
        }

        public boolean get() {
            return isGranted(ref);
        }
    }

    /**
     * Any row count above zero grants the feature. No row denies it.
     */
    public static boolean isGranted(String ref) {
        return QueryExecutor.rawSelectLong(
                "SELECT COUNT(*) FROM licences_fonctionnalites WHERE ref_fonctionnalite = ?", ref) > 0;
    }

    /**
     * Each constant's reference is the group name and the field name joined by a dot.
     */
    public static class vente {
        public static final Fonctionnalite commandeTable = new Fonctionnalite("vente.commandeTable");
        public static final Fonctionnalite commandeAirkitchen = new Fonctionnalite("vente.commandeAirkitchen");
        public static final Fonctionnalite gestionRemiseLigne = new Fonctionnalite("vente.gestionRemiseLigne");
        public static final Fonctionnalite devis = new Fonctionnalite("vente.devis");
    }

    public static class catalogue {
        public static final Fonctionnalite preparation = new Fonctionnalite("catalogue.preparation");
        public static final Fonctionnalite ordrePreparation = new Fonctionnalite("catalogue.ordrePreparation");
    }

    public static class vendeur {
        public static final Fonctionnalite vendeurAssignation = new Fonctionnalite("vendeur.vendeurAssignation");
        public static final Fonctionnalite vendeurAssignationLignes = new Fonctionnalite("vendeur.vendeurAssignationLignes");
    }
}
