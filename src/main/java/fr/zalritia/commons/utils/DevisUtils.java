/*
 * Gives the accept label for a quote still being entered, and an empty string for every other
 * status.
 */
package fr.zalritia.commons.utils;

import android.app.Activity;

import fr.zalritia.commons.R;
import fr.zalritia.core.model.document.LMBDevis;

public class DevisUtils {
    public static String getLabelButtonDevis(Activity ctx, LMBDevis.DevisStatut statut) {
        return statut == LMBDevis.DevisStatut.ensaisie ? ctx.getString(R.string.devis_accepter) : "";
    }
}
