/*
 * Groups the app's print-option managers; the nested receipt manager inherits the shared behaviour
 * as is.
 */
package fr.zalritia.airkitchen.activities.phone;

import fr.zalritia.commons.activities.encaissement.displayDatas.TicketOptionManager;

/** The AK print options. */
public class AKTicketOptionManager {

    public static class AKPrintRecuOptionManager extends TicketOptionManager.PrintRecuOptionManager {
    }
}
