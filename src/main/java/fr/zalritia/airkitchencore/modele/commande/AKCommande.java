/*
 * A restaurant order that keeps its type and covers as document caracs, and its table id and label
 * as row data. valider first closes the order, then runs base validation. After that, if no sale
 * is linked yet, it creates a matching AKVente carrying the same type and covers, validates it and
 * records the pair in liaisons_commandes_ventes. getRelatedAKVente reads that link back, so the
 * link row is what stops a second sale being created on a later validation.
 */
package fr.zalritia.airkitchencore.modele.commande;

import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.modele.vente.AKVente;
import fr.zalritia.core.clientServeur.LockedObject;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.model.document.LMBCommande;
import fr.zalritia.core.utils.GetterUtil;

/**
 * A restaurant order: dine-in on a table, takeaway or delivery (carac ak_type_commande), with its
 * covers (carac ak_nombre_couverts).
 */
public class AKCommande extends LMBCommande {
    public static final String CARAC_TYPE_COMMANDE = "ak_type_commande";
    public static final String CARAC_NOMBRE_COUVERTS = "ak_nombre_couverts";

    public enum TypeCommande {
        venteSurPlace, aLivrer, aEmporter
    }

    public TypeCommande getTypeCommande() {
        String type = getDocCaracValue(CARAC_TYPE_COMMANDE);
        // Null when the carac is unset. Stored text that matches no constant name makes valueOf
        // throw IllegalArgumentException.
        return type == null ? null : TypeCommande.valueOf(type);
    }

    public void setTypeCommande(TypeCommande type) {
        // The type must not be null, because name() is called on it.
        setDocCaracValue(CARAC_TYPE_COMMANDE, type.name());
    }

    public boolean isSurPlace() {
        return getTypeCommande() == TypeCommande.venteSurPlace;
    }

    public boolean isPaid() {
        // Paid only when the order is not empty and the remaining amount is zero or below. An
        // empty order is never paid.
        return !isEmpty() && getMontantRestantDu().signum() <= 0;
    }

    public long getIdTable() {
        return GetterUtil.getLong(getData("id_table"));
    }

    public String getLibTable() {
        return getDataAsString("lib_table");
    }

    /**
     * Copies the label as well as the id, so the order can show its table without loading it.
     */
    public void setTable(AKTableObject table) {
        setData("id_table", table.getKeyValue());
        setData("lib_table", table.getLib());
    }

    public int getNbCouvert() {
        return GetterUtil.getInt(getDocCaracValue(CARAC_NOMBRE_COUVERTS));
    }

    public void setNbCouvert(int nbCouvert) {
        // Stored as decimal text and read back through GetterUtil.getInt.
        setDocCaracValue(CARAC_NOMBRE_COUVERTS, String.valueOf(nbCouvert));
    }

    /**
     * Sets the status to validee and releases the table lock. The unlock uses a bare table
     * carrying only the key, so the lock is released by id; an order without a table passes key 0.
     */
    public void cloturer() {
        setData("commande_statut", CmdStatus.validee.name());
        AKTableObject table = new AKTableObject();
        table.setKeyValue(getIdTable());
        LockedObject.forceUnlock(table);
    }

    @Override
    public void valider() {
        // Closing runs before base validation, so the status and the unlock come first.
        cloturer();
        super.valider();
        if (getRelatedAKVente() == null) {
            AKVente vente = AKVente.createVenteFrom(this);
            vente.setDocCaracValue(CARAC_TYPE_COMMANDE, getTypeCommande().name());
            vente.setDocCaracValue(CARAC_NOMBRE_COUVERTS, String.valueOf(getNbCouvert()));
            vente.valider();
            // This link row makes later calls to valider and getRelatedAKVente find the sale.
            QueryExecutor.rawQuery("INSERT INTO liaisons_commandes_ventes (id_commande, id_vente) VALUES (?, ?)", getKeyValue(), vente.getKeyValue());
        }
    }

    public AKVente getRelatedAKVente() {
        long idVente = GetterUtil.getLong(QueryExecutor.rawSelectValue(
                "SELECT id_vente FROM liaisons_commandes_ventes WHERE id_commande = ?", String.valueOf(getKeyValue())));
        // With no link row, or an id of 0, the result is null.
        return idVente > 0 ? UIFront.getById(AKVente.class, idVente) : null;
    }
}
