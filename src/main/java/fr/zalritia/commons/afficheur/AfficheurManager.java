/*
 * Single shared instance that posts the end-of-sale text, resolved from the
 * shell_afficheur_fin_vente string through the given activity, to the customer display via
 * LMBDisplayerManager.
 */
package fr.zalritia.commons.afficheur;

import android.app.Activity;

import fr.zalritia.commons.R;
import fr.zalritia.core.printer.LMBDisplayerManager;

/**
 * Drives the customer display.
 */
public class AfficheurManager {
    private static final AfficheurManager INSTANCE = new AfficheurManager();

    public static AfficheurManager getINSTANCE() {
        return INSTANCE;
    }

    public void AfficherFinVente(Activity activity) {
        LMBDisplayerManager.getInstance().post(activity.getString(R.string.shell_afficheur_fin_vente));
    }
}
