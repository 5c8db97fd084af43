/*
 * Holds one replaceable instance whose methods answer whether an action is allowed; getInstance
 * returns null until setInstance runs. Subclasses can override any rule. By default quotes follow
 * the feature licence, supervisor intervention follows a variable, and save management is always
 * allowed.
 */
package fr.zalritia.core;

import fr.zalritia.core.config.variable.instance.RoverCashVariableInstance;
import fr.zalritia.core.model.licencesFonctionnalites.Fonctionnalites;

/**
 * The access rules, one instance that the app installs at start-up.
 */
public class ActionAccess {
    protected static ActionAccess INSTANCE;

    public static ActionAccess getInstance() {
        return INSTANCE;
    }

    public static void setInstance(ActionAccess instance) {
        INSTANCE = instance;
    }

    public boolean manageDevis() {
        return Fonctionnalites.vente.devis.get();
    }

    public boolean interventionSuperviseur() {
        return RoverCashVariableInstance.INTERVENTION_SUPERVISEUR.get();
    }

    public boolean manageSaveManager() {
        return true;
    }
}
