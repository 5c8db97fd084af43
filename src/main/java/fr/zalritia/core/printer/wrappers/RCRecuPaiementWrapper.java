/*
 * Builds a short receipt for one payment of a document. The receipt has a large bold title, the
 * date and time when the job is built, a dash row, and the payment's label and amount in the
 * totals layout. It then ends with a blank line and a cut.
 */
package fr.zalritia.core.printer.wrappers;

import android.content.Context;

import fr.zalritia.core.R;
import fr.zalritia.core.display.LMBDateFormatters;
import fr.zalritia.core.model.LMBImpression;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.model.payment.reglements.Reglement;
import fr.zalritia.core.printer.ticket_modele.TotauxTicketWrapperBloc;
import fr.zalritia.core.printer.utils.ColLine;
import fr.zalritia.core.printer.wrappers.document.DocumentWrapper;

import java.util.Date;

/**
 * The receipt of one payment of a document.
 */
public class RCRecuPaiementWrapper extends DocumentWrapper {
    private final Reglement reglement;

    public RCRecuPaiementWrapper(LMDocument doc, Reglement reglement) {
        // Sets up a single original print with copy number 0.
        super(doc, LMBImpression.TypeImpressions.impression, true, 0);
        this.reglement = reglement;
    }

    @Override
    public void initJsonWrapper(Context context) {
        // Each call makes a new JsonWrapper, so calling it again rebuilds the receipt from
        // scratch.
        jsonWrapper = new JsonWrapper(1, doc.getKeyValue(), doc.getDocTypeString());
        jsonWrapper.addLine(new ColLine(context.getString(R.string.recu_paiement)), JsonWrapper.TextStyle.TAILLE3, JsonWrapper.TextStyle.BOLD);
        jsonWrapper.addLine(new ColLine(LMBDateFormatters.getFrenchDateAndTimeFormatter(false).format(new Date())));
        jsonWrapper.addDashLines();
        // Uses the same 60/40 label and amount row as the ticket totals, so receipts line up with
        // tickets.
        TotauxTicketWrapperBloc.addLine(jsonWrapper, reglement.getDataAsString("lib"), reglement.getMontant());
        jsonWrapper.jumpLine();
        jsonWrapper.addCut();
        // Closed after the cut, so nothing more can be added to the receipt.
        jsonWrapper.end();
    }
}
