package fr.zalritia.core.printer.ticket_modele;

/**
 * The ticket models of the app.
 */
public class TicketModelManager {
    private static final TicketModelManager INSTANCE = new TicketModelManager();

    public static TicketModelManager getInstance() {
        return INSTANCE;
    }

    /** The expense note: the article lines, then the signature. */
    public LMBImpressionTicketModele getNoteDeFraisModel() {
        return new LMBImpressionTicketModele(LMBImpressionTicketModele.ImpressionTicketModelType.note_de_frais,
                new LigneArticleV1TicketWrapperBloc(), new SignatureCommandeWrapperBloc());
    }

    /** The receipt: the article lines, then the totals and the payments. */
    public LMBImpressionTicketModele getTicketModel() {
        return new LMBImpressionTicketModele(LMBImpressionTicketModele.ImpressionTicketModelType.ticket,
                new LigneArticleV1TicketWrapperBloc(), new TotauxTicketWrapperBloc());
    }
}
