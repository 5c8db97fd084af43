/*
 * A seller row of the vendeurs table and the permission checks made on it. Each can... method asks
 * hasPermission about one constant. hasPermission counts rows of vendeurs_permissions for this
 * seller's key and that constant's name. Every check is therefore a database query, and nothing is
 * cached.
 */
package fr.zalritia.core.model;

import fr.zalritia.core.database.QueryExecutor;

/**
 * A seller, with the permissions granted to them (vendeurs_permissions).
 */
public class LMBVendeur extends LMBObject {

    @Override
    public String getTableName() {
        return "vendeurs";
    }

    @Override
    public String getKeyName() {
        return "id_vendeur";
    }

    public String getPseudo() {
        return getDataAsString("pseudo");
    }

    public boolean hasPermission(LMBPermission.Permission permission) {
        // Any count above zero grants the permission, so duplicate grant rows change nothing; the
        // key is bound as text to the first placeholder.
        return QueryExecutor.rawSelectLong("SELECT COUNT(*) FROM vendeurs_permissions WHERE id_vendeur = ? AND ref_permission = ?",
                String.valueOf(getKeyValue()), permission.name()) > 0;
    }

    public boolean canEditCurrentBdp() {
        return hasPermission(LMBPermission.Permission.perm_edit_current_bdp);
    }

    public boolean canAdminSupprimerLigneServie() {
        return hasPermission(LMBPermission.Permission.perm_supprimer_ligne_servie);
    }

    public boolean canAdminReduireQteLigneVente() {
        return hasPermission(LMBPermission.Permission.perm_reduire_qte_ligne_vente);
    }

    public boolean canAdminEnregistrerDevisClient() {
        return hasPermission(LMBPermission.Permission.perm_enregistrer_devis_client);
    }

    public boolean canModifierVendeurDocLine() {
        return hasPermission(LMBPermission.Permission.perm_modifier_vendeur_docline);
    }

    public boolean canAdminCreancesClients() {
        return hasPermission(LMBPermission.Permission.perm_creances_clients);
    }

    public boolean canAdminConfig() {
        return hasPermission(LMBPermission.Permission.perm_config);
    }
}
