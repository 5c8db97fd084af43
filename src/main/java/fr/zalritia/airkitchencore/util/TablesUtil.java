package fr.zalritia.airkitchencore.util;

import android.app.Activity;

import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.model.document.LMDocument;

public class TablesUtil {

    /**
     * Puts the current order on that table and saves it.
     */
    public static void setCurrentTable(Activity activity, AKTableObject table) {
        LMDocument doc = DocHolder.getInstance().getCurrentDoc();
        if (doc instanceof AKCommande) {
            ((AKCommande) doc).setTable(table);
            doc.save();
        }
    }
}
