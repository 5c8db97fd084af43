package fr.zalritia.core.config.variable.instance;

import fr.zalritia.core.config.variable.definition.RoverCashVariable;

/**
 * The settings of this instance of the app, each a key with its default value.
 */
public class RoverCashVariableInstance<T> extends RoverCashVariable<T> {

    /** Id of the catalogue category shown first in the basket. */
    public static final RoverCashVariableInstance<Long> PANIER_DEFAULT_CATEG =
            new RoverCashVariableInstance<>("panier_default_categ", Long.class, 0L);
    public static final RoverCashVariableInstance<Boolean> PANIER_FAVORIS_ACTIVATED =
            new RoverCashVariableInstance<>("panier_favoris_activated", Boolean.class, false);
    public static final RoverCashVariableInstance<Boolean> ACTIVE_COULEURS =
            new RoverCashVariableInstance<>("active_couleurs", Boolean.class, true);
    public static final RoverCashVariableInstance<Boolean> ACTIVE_LIBELLES =
            new RoverCashVariableInstance<>("active_libelles", Boolean.class, true);
    /** "active_images", "active_icones", or anything else for neither. */
    public static final RoverCashVariableInstance<String> DISPLAY_CATALOGUE_NAVIGATION =
            new RoverCashVariableInstance<>("display_catalogue_navigation", String.class, "");
    /** The store's internal reference, given by the back office. */
    public static final RoverCashVariableInstance<String> MAGASIN_REF_INTERNE =
            new RoverCashVariableInstance<>("magasin_ref_interne", String.class, "");
    /** A supervisor may authorise the actions a seller may not do. */
    public static final RoverCashVariableInstance<Boolean> INTERVENTION_SUPERVISEUR =
            new RoverCashVariableInstance<>("intervention_superviseur", Boolean.class, false);

    /** The back office's address and this account's code, as the last synchronisation used them. */
    public static final RoverCashVariableInstance<String> SERVER_URL =
            new RoverCashVariableInstance<>("server_url", String.class, "");
    public static final RoverCashVariableInstance<String> ACCOUNT_CODE =
            new RoverCashVariableInstance<>("account_code", String.class, "");

    public RoverCashVariableInstance(String key, Class<T> type, T defaultValue) {
        super(key, type, defaultValue);
    }
}
