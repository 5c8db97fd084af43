/*
 * Finds a stored printer by a condition on the imprimantes rows. Every row is loaded as a network
 * printer, and the one with the lowest id is chosen.
 */
package fr.zalritia.core.printer.utils;

import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.printer.printers.LMBAbstractPrinter;
import fr.zalritia.core.printer.printers.LMBNetworkPrinter;

import java.util.List;

public class LMBPrinterUtils {

    public static LMBAbstractPrinter getFavoriPrinter() {
        return first("favori = 1");
    }

    /**
     * Picks the printer that preparations_zones links to this zone; the result is null when no row
     * matches.
     */
    public static LMBAbstractPrinter getZonePrinter(long idPreparationZone) {
        return first("id_imprimante = (SELECT id_imprimante FROM preparations_zones WHERE id_preparation_zone = "
                + idPreparationZone + ")");
    }

    private static LMBAbstractPrinter first(String where) {
        LMBSimpleSelect<LMBNetworkPrinter> select = new LMBSimpleSelect<>(LMBNetworkPrinter.class, where);
        select.setOrderByClause("id_imprimante");
        List<LMBNetworkPrinter> printers = UIFront.getListOf(select);
        // An empty result gives null rather than an exception, so callers must check it.
        return printers.isEmpty() ? null : printers.get(0);
    }
}
