package fr.zalritia.core.clientServeur.services;

import fr.zalritia.core.R;

/**
 * Why a call to the master failed, with the message shown to the user.
 */
public enum ConnexionError {
    MASTER_INJOIGNABLE(R.string.erreur_master_injoignable);

    public final int resid;

    ConnexionError(int resid) {
        this.resid = resid;
    }
}
