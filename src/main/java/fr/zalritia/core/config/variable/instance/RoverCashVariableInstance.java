/*
 * Declares this app's settings as shared constants. Each constant's key string is the name it is
 * stored under in MappingManager's preferences, so renaming a key makes existing installs read the
 * default value again. The constants are read through get() from any code.
 */
package fr.zalritia.core.config.variable.instance;

import fr.zalritia.core.config.variable.definition.RoverCashVariable;

/**
 * The settings of this instance of the app, each a key with its default value.
 */
public class RoverCashVariableInstance<T> extends RoverCashVariable<T> {

    /**
     * 0L is read back when no category has ever been stored.
     */
    public static final RoverCashVariableInstance<Long> PANIER_DEFAULT_CATEG =
            new RoverCashVariableInstance<>("panier_default_categ", Long.class, 0L);
    public static final RoverCashVariableInstance<Boolean> PANIER_FAVORIS_ACTIVATED =
            new RoverCashVariableInstance<>("panier_favoris_activated", Boolean.class, false);
    public static final RoverCashVariableInstance<Boolean> ACTIVE_COULEURS =
            new RoverCashVariableInstance<>("active_couleurs", Boolean.class, true);
    public static final RoverCashVariableInstance<Boolean> ACTIVE_LIBELLES =
            new RoverCashVariableInstance<>("active_libelles", Boolean.class, true);
    /**
     * These string settings default to the empty string, not null, so an unset value reads as "".
     */
    public static final RoverCashVariableInstance<String> DISPLAY_CATALOGUE_NAVIGATION =
            new RoverCashVariableInstance<>("display_catalogue_navigation", String.class, "");
    public static final RoverCashVariableInstance<String> MAGASIN_REF_INTERNE =
            new RoverCashVariableInstance<>("magasin_ref_interne", String.class, "");
    public static final RoverCashVariableInstance<Boolean> INTERVENTION_SUPERVISEUR =
            new RoverCashVariableInstance<>("intervention_superviseur", Boolean.class, false);

    /**
     * LMBSynchronisationTask reads these two settings for each of its calls. With the empty
     * defaults, the URL becomes "/data?code=". new URL rejects it for having no protocol, and that
     * task then reports false.
     */
    public static final RoverCashVariableInstance<String> SERVER_URL =
            new RoverCashVariableInstance<>("server_url", String.class, "");
    public static final RoverCashVariableInstance<String> ACCOUNT_CODE =
            new RoverCashVariableInstance<>("account_code", String.class, "");

    /**
     * Public, so further settings can be declared here and stored in the same way.
     */
    public RoverCashVariableInstance(String key, Class<T> type, T defaultValue) {
        super(key, type, defaultValue);
    }
}
