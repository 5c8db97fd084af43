/*
 * A sale document, with tariff ids tied to its sale types. It can be built from another document,
 * and it finds its latest non-correction preparation bon.
 */
package fr.zalritia.airkitchencore.modele.vente;

import fr.zalritia.core.model.document.LMBBonPreparation;
import fr.zalritia.core.model.document.LMBVente;
import fr.zalritia.core.model.document.LMDocument;

import java.util.List;

/**
 * A counter sale, dine-in or takeaway.
 */
public class AKVente extends LMBVente {

    public enum TypeVente {
        surPlace, aEmporter;

        /**
         * The tariff id comes from the constant's position: surPlace gives 1 and aEmporter gives
         * 2, so reordering the constants changes the tariffs.
         */
        public long getIdTarif() {
            return ordinal() + 1;
        }
    }

    /**
     * Copies four header columns and the lines from the source, then saves before returning, so
     * AKCommande can link the sale by its key.
     */
    public static AKVente createVenteFrom(LMDocument devis) {
        AKVente vente = new AKVente();
        for (String column : new String[]{"nom_client", "mode_calcul", "id_vendeur", "id_client"}) {
            vente.setData(column, devis.getData(column));
        }
        vente.copyLinesFrom(devis);
        vente.save();
        return vente;
    }

    public LMBBonPreparation getBdp() {
        List<LMBBonPreparation> bons = LMBBonPreparation.getBons(this);
        // Scans from the end of the list and returns the last bon that is not a correction; null
        // when there are no bons or all are corrections.
        for (int i = bons.size() - 1; i >= 0; i--) {
            if (!bons.get(i).isCorrection()) {
                return bons.get(i);
            }
        }
        return null;
    }
}
