/*
 * Gives the app's ticket models from one shared instance. Each call builds a new model with its
 * own bloc objects: article lines then a signature for a note de frais, and article lines then
 * totals for a ticket.
 */
package fr.zalritia.core.printer.ticket_modele;

/**
 * The ticket models of the app.
 */
public class TicketModelManager {
    private static final TicketModelManager INSTANCE = new TicketModelManager();

    public static TicketModelManager getInstance() {
        return INSTANCE;
    }

    public LMBImpressionTicketModele getNoteDeFraisModel() {
        return new LMBImpressionTicketModele(LMBImpressionTicketModele.ImpressionTicketModelType.note_de_frais,
                new LigneArticleV1TicketWrapperBloc(), new SignatureCommandeWrapperBloc());
    }

    public LMBImpressionTicketModele getTicketModel() {
        return new LMBImpressionTicketModele(LMBImpressionTicketModele.ImpressionTicketModelType.ticket,
                new LigneArticleV1TicketWrapperBloc(), new TotauxTicketWrapperBloc());
    }
}
