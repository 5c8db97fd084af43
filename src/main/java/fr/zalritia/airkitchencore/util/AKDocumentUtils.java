/*
 * Turns a quote into a sale: marks it accepted, queues its update, sends an update event only
 * under the LMB profile, then builds the sale from the quote and records a link between the two.
 */
package fr.zalritia.airkitchencore.util;

import fr.zalritia.airkitchencore.modele.vente.AKVente;
import fr.zalritia.core.database.MetaFront;
import fr.zalritia.core.model.LMBEvent;
import fr.zalritia.core.model.document.DocLiaisons;
import fr.zalritia.core.model.document.LMBDevis;
import fr.zalritia.core.profile.ProfileHolder;

public class AKDocumentUtils {

    public static AKVente acceptDevisAndDoVente(LMBDevis devis){
        devis.setAccepted();
        MetaFront.queueUpdateOperation(devis, false);
        if (ProfileHolder.isActiveProfileLMB()) {
            devis.send(LMBEvent.Type.UPDATE);
        }
        AKVente vente = AKVente.createVenteFrom(devis);
        DocLiaisons.DevisVente.createDevVenteLiaisonBetween(devis, vente);
        return vente;
    }

}
