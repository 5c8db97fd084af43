/*
 * Lists the seller permissions checked in the app; each label is the string resource "permission_"
 * plus the constant name, e.g. "permission_perm_config".
 */
package fr.zalritia.core.model;

import android.content.Context;

import fr.zalritia.core.CommonsCore;

public class LMBPermission {

    public enum Permission {
        perm_edit_current_bdp,
        perm_supprimer_ligne_servie,
        perm_reduire_qte_ligne_vente,
        perm_enregistrer_devis_client,
        perm_modifier_vendeur_docline,
        perm_creances_clients,
        perm_config;

        public String getLibPermission(Context context) {
            return CommonsCore.getResourceString(context, "permission_" + name());
        }
    }
}
