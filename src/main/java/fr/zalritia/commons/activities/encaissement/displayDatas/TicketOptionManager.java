/*
 * Describes one print option by its label string resource and by whether its line is shown. The
 * nested classes only fix the label. isVisible can be overridden, as the send-ticket line does.
 */
package fr.zalritia.commons.activities.encaissement.displayDatas;

import fr.zalritia.commons.R;

/** The settings of one print option: its label and whether its line shows. */
public class TicketOptionManager {
    private final int label;

    public TicketOptionManager(int label) {
        this.label = label;
    }

    public int getLabel() {
        return label;
    }

    /**
     * Shown unless a subclass overrides this.
     */
    public boolean isVisible() {
        return true;
    }

    public static class PrintTicketSansDetailOptionManager extends TicketOptionManager {
        public PrintTicketSansDetailOptionManager() {
            super(R.string.ticket_sans_detail);
        }
    }

    public static class PrintBonFabricationOptionManager extends TicketOptionManager {
        public PrintBonFabricationOptionManager() {
            super(R.string.bon_fabrication);
        }
    }

    public static class PrintRecuOptionManager extends TicketOptionManager {
        public PrintRecuOptionManager() {
            super(R.string.recu_paiement);
        }
    }
}
