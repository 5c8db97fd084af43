/*
 * Creates the document being sold as either an AKVente or an AKCommande, depending on the document
 * type chosen beforehand, and answers questions about the current order's table and type. Callers
 * set currentDocType before the base holder creates a new document, because createNewDocument
 * reads it at that moment. requestNewCommandeSurPlace takes another path: it builds a dine-in
 * order on a given table and installs it directly. getInstance casts the base singleton, so it
 * only works once an AKDocHolder is the installed instance.
 */
package fr.zalritia.airkitchencore;

import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.airkitchencore.modele.vente.AKVente;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.holder.VendeurHolder;
import fr.zalritia.core.model.document.LMDocument;

/**
 * The holder of the document being sold, with the restaurant's notions of table and covers.
 * The app installs it as the DocHolder instance.
 */
public class AKDocHolder extends DocHolder {

    public enum AKDocType {
        vente, commandeAEmporter, commandeALivrer
    }

    /**
     * Volatile so that a type set on one thread is seen by the thread that later creates the
     * document. Starts as vente.
     */
    private volatile AKDocType currentDocType = AKDocType.vente;

    public static AKDocHolder getInstance() {
        return (AKDocHolder) DocHolder.getInstance();
    }

    public void setCurrentDocType(AKDocType type) {
        currentDocType = type;
    }

    public AKDocType getCurrentDocType() {
        return currentDocType;
    }

    @Override
    protected LMDocument createNewDocument() {
        // Every type other than vente yields an order. commandeAEmporter maps to aEmporter, and
        // commandeALivrer maps to aLivrer.
        if (currentDocType == AKDocType.vente) {
            return new AKVente();
        }
        AKCommande commande = new AKCommande();
        commande.setTypeCommande(currentDocType == AKDocType.commandeAEmporter ? AKCommande.TypeCommande.aEmporter : AKCommande.TypeCommande.aLivrer);
        return commande;
    }

    private AKCommande getCurrentCommande() {
        LMDocument doc = getCurrentDoc();
        // Null when the current document is a sale or absent, so the three queries below then
        // answer false or 0.
        return doc instanceof AKCommande ? (AKCommande) doc : null;
    }

    public boolean isOnTable() {
        AKCommande commande = getCurrentCommande();
        // True only for a dine-in order with a positive table id. A takeaway order, or a dine-in
        // order with table id 0, gives false.
        return commande != null && commande.isSurPlace() && commande.getIdTable() > 0;
    }

    public boolean isCommandeALivrer() {
        AKCommande commande = getCurrentCommande();
        return commande != null && commande.getTypeCommande() == AKCommande.TypeCommande.aLivrer;
    }

    public long getIdTable() {
        AKCommande commande = getCurrentCommande();
        return commande == null ? 0 : commande.getIdTable();
    }

    public void requestNewCommandeSurPlace(AKTableObject table, int nbCouverts) {
        AKCommande commande = new AKCommande();
        commande.setTypeCommande(AKCommande.TypeCommande.venteSurPlace);
        commande.setTable(table);
        commande.setNbCouvert(nbCouverts);
        commande.setVendeur(VendeurHolder.getCurrentVendeur());
        // Installs the order directly without calling createNewDocument, so currentDocType is
        // neither read nor changed here.
        setCurrentDocument(commande);
    }
}
