/*
 * Maps a sale onto the ventes tables and its own caracs table, and tracks its status by enum name
 * in vente_statut, starting in progress. Setting the validated status through setStatut also
 * stamps date_validation with the current time. valider does that and then saves, so totals and
 * lines are written as well. hasRelatedDocs counts links to quotes and to orders in a single
 * query.
 */
package fr.zalritia.core.model.document;

import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.query.DateFilter;

import java.util.Date;

/**
 * A sale. Validating it stamps its validation date.
 */
public class LMBVente extends LMDocumentWithCarac {

    public enum VenteStatus {
        enattente, encours, validee
    }

    public LMBVente() {
        setData("vente_statut", VenteStatus.encours.name());
    }

    @Override
    public String getTableName() {
        return "ventes";
    }

    @Override
    public String getKeyName() {
        return "id_vente";
    }

    @Override
    public String getContentTableName() {
        return "ventes_contenu";
    }

    @Override
    public String getContentKeyName() {
        return "id_vente_contenu";
    }

    @Override
    public String getContentParentKeyName() {
        return "parent_id_vente_contenu";
    }

    @Override
    protected String getCaracsTableName() {
        return "ventes_caracs";
    }

    @Override
    public String getDocTypeString() {
        return "vente";
    }

    @Override
    public VenteStatus getStatut() {
        return VenteStatus.valueOf(getDataAsString("vente_statut"));
    }

    public void setStatut(VenteStatus statut) {
        setData("vente_statut", statut.name());
        // Only the validated status stamps the date. Other statuses leave any earlier
        // date_validation unchanged.
        if (statut == VenteStatus.validee) {
            setData("date_validation", DateFilter.format(new Date()));
        }
    }

    @Override
    public void valider() {
        setStatut(VenteStatus.validee);
        save();
    }

    @Override
    public boolean hasRelatedDocs() {
        String id = String.valueOf(getKeyValue());
        // Both counts are summed in one SELECT, so the same id is bound twice.
        return QueryExecutor.rawSelectLong("SELECT (SELECT COUNT(*) FROM liaisons_devis_ventes WHERE id_vente = ?)"
                + " + (SELECT COUNT(*) FROM liaisons_commandes_ventes WHERE id_vente = ?)", id, id) > 0;
    }
}
