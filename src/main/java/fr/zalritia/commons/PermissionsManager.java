/*
 * Checks rights for sensitive line actions against the seller currently logged in, through one
 * shared instance. Each request maps to a named permission, and the result always reaches the
 * listener, with a toast shown first when the permission is refused.
 */
package fr.zalritia.commons;

import android.app.Activity;

import fr.zalritia.commons.popup.communication.RCToast;
import fr.zalritia.core.holder.VendeurHolder;
import fr.zalritia.core.model.LMBPermission;
import fr.zalritia.core.model.LMBVendeur;
import fr.zalritia.core.model.document.LMBDocLineStandard;

/** Asks for the right to an action: granted when the logged seller holds it. */
public class PermissionsManager {
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public interface OnPermissionAccepted {
        void accepted(boolean granted, LMBVendeur vendeurLogged);
    }

    public interface OnVendeurIdentified {
        void onVendeur(LMBVendeur vendeur);
    }

    public void askPermissionEditLineQte(Activity context, LMBDocLineStandard line, OnPermissionAccepted listener) {
        ask(context, LMBPermission.Permission.perm_reduire_qte_ligne_vente, listener);
    }

    public void askPermAssignerVendeur(Activity activity, OnPermissionAccepted listener) {
        ask(activity, LMBPermission.Permission.perm_modifier_vendeur_docline, listener);
    }

    /**
     * Permission is granted only when a seller is logged in and holds it, so with no seller it is
     * refused. The listener is called either way and receives the seller, which may be null.
     */
    private void ask(Activity context, LMBPermission.Permission permission, OnPermissionAccepted listener) {
        LMBVendeur vendeur = VendeurHolder.getCurrentVendeur();
        boolean granted = vendeur != null && vendeur.hasPermission(permission);
        if (!granted) {
            RCToast.makeText(context, context.getString(R.string.vendeur_not_allowed, permission.getLibPermission(context)));
        }
        listener.accepted(granted, vendeur);
    }

    /**
     * Makes no permission test: it hands the listener the current seller, or null when none is
     * logged in.
     */
    public void askPermissionDeleteLineServed(Activity context, OnVendeurIdentified listener) {
        listener.onVendeur(VendeurHolder.getCurrentVendeur());
    }
}
