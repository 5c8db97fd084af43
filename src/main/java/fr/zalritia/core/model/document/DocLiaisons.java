/*
 * Records that a sale was made from a quote, as a row of liaisons_devis_ventes.
 */
package fr.zalritia.core.model.document;

import fr.zalritia.core.database.QueryExecutor;

/**
 * Links between documents made one from the other.
 */
public class DocLiaisons {

    public static class DevisVente {

        public static void createDevVenteLiaisonBetween(LMBDevis devis, LMBVente vente) {
            // When the table's constraints reject a repeated link, INSERT OR IGNORE skips the row
            // instead of failing.
            QueryExecutor.rawQuery("INSERT OR IGNORE INTO liaisons_devis_ventes (id_devis, id_vente) VALUES (?, ?)",
                    devis.getKeyValue(), vente.getKeyValue());
        }
    }
}
