/*
 * Maps a quote onto the devis and devis_contenu tables for the shared document logic. Its status
 * is kept as the enum name in devis_statut. A new quote starts as entered, and setAccepted moves
 * it to accepted.
 */
package fr.zalritia.core.model.document;

/**
 * A quote: entered, then accepted when a sale is made from it.
 */
public class LMBDevis extends LMDocument {

    public enum DevisStatut {
        ensaisie, accepte
    }

    public LMBDevis() {
        setData("devis_statut", DevisStatut.ensaisie.name());
    }

    @Override
    public String getTableName() {
        return "devis";
    }

    @Override
    public String getKeyName() {
        return "id_devis";
    }

    @Override
    public String getContentTableName() {
        return "devis_contenu";
    }

    @Override
    public String getContentKeyName() {
        return "id_devis_contenu";
    }

    @Override
    public String getContentParentKeyName() {
        return "parent_id_devis_contenu";
    }

    @Override
    public String getDocTypeString() {
        return "devis";
    }

    @Override
    public DevisStatut getStatut() {
        // valueOf throws IllegalArgumentException if the stored text is not exactly one of the two
        // constant names.
        return DevisStatut.valueOf(getDataAsString("devis_statut"));
    }

    public void setAccepted() {
        setData("devis_statut", DevisStatut.accepte.name());
    }
}
