/*
 * Table helpers for orders: one lists the tables of a room that the current order could move to,
 * and the other attaches a table to the current order.
 */
package fr.zalritia.airkitchencore.util;

import android.app.Activity;

import fr.zalritia.airkitchencore.clientServeur.AKAction_Core;
import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.core.clientServeur.devices.TabletDeviceHolder;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.model.document.LMDocument;

import java.util.ArrayList;
import java.util.List;

public class TablesUtil {

    /**
     * Returns the room's tables minus the current one and the ids listed by
     * AKAction_Core.getTablesOccupes. For example, tables 1 to 4 with current table 2 and table 3
     * occupied give 1 and 4.
     */
    public static List<AKTableObject> getListTablesNonOccupees(long idTableCourante, long idSalle) {
        List<Long> occupees = AKAction_Core.getTablesOccupes(idSalle);
        List<AKTableObject> libres = new ArrayList<>();
        for (AKTableObject table : UIFront.getListOf(new LMBSimpleSelect<>(AKTableObject.class, "id_salle = " + idSalle))) {
            if (table.getKeyValue() != idTableCourante && !occupees.contains(table.getKeyValue())) {
                libres.add(table);
            }
        }
        return libres;
    }

    public static void setCurrentTable(Activity activity, AKTableObject table) {
        LMDocument doc = DocHolder.getInstance().getCurrentDoc();
        // Only an AKCommande gets a table; any other document, or none, leaves everything
        // untouched.
        if (doc instanceof AKCommande) {
            ((AKCommande) doc).setTable(table);
            // The order is saved with its new table before openTable is sent for this device.
            doc.save();
            AKAction_Core.openTable(table, TabletDeviceHolder.getInstance().getDevice());
        }
    }
}
