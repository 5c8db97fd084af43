/*
 * Holds a ticket layout as a list of blocs, which DocumentWrapper runs in order.
 */
package fr.zalritia.core.printer.ticket_modele;

import java.util.Arrays;
import java.util.List;

/**
 * A ticket layout: its blocs, printed in order.
 */
public class LMBImpressionTicketModele {

    public enum ImpressionTicketModelType {
        note_de_frais, ticket
    }

    private final List<TicketWrapperBloc> blocList;

    public LMBImpressionTicketModele(ImpressionTicketModelType type, TicketWrapperBloc... blocs) {
        // Arrays.asList keeps the argument order and gives a fixed-size list.
        this.blocList = Arrays.asList(blocs);
    }

    public List<TicketWrapperBloc> getBlocList() {
        return blocList;
    }
}
