package fr.zalritia.airkitchen.activities.phone;

import fr.zalritia.commons.activities.encaissement.displayDatas.TicketOptionManager;

/** The AK print options. */
public class AKTicketOptionManager {

    /** The payment receipts: one per payment. */
    public static class AKPrintRecuOptionManager extends TicketOptionManager.PrintRecuOptionManager {
    }
}
