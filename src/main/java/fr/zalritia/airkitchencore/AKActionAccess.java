/*
 * Decides which features this module allows. Each order mode (at table, delivery, takeaway) is
 * enabled only when both its licence feature flag and the matching instance setting are true. Save
 * management is enabled for every device type except pad.
 */
package fr.zalritia.airkitchencore;

import fr.zalritia.core.ActionAccess;
import fr.zalritia.core.clientServeur.devices.TabletDevice;
import fr.zalritia.core.model.licencesFonctionnalites.Fonctionnalites;

public class AKActionAccess extends ActionAccess {
    /**
     * Returns the shared instance held by the parent class, cast to this subclass, so that
     * instance must be an AKActionAccess.
     */
    public static AKActionAccess getInstance(){
        return (AKActionAccess) INSTANCE;
    }

    public boolean commandeATable() { return Fonctionnalites.vente.commandeTable.get() && AKVariablesInstances.AK_VENTE_A_TABLE.get();}
    public boolean commandeALivrer() { return Fonctionnalites.vente.commandeAirkitchen.get() && AKVariablesInstances.AK_COMMANDE_A_LIVRER.get(); }
    public boolean commandeAEmporter() { return Fonctionnalites.vente.commandeAirkitchen.get() && AKVariablesInstances.AK_COMMANDE_A_EMPORTER.get(); }

    @Override
    public boolean manageSaveManager(){
        return AKUtils_Bridge.getDeviceType() != TabletDevice.DeviceType.pad;
    }
}
