/*
 * Builds the print layout of an order's bill. It prints a title, the print time and, for dine-in
 * orders, the table and covers, then a dash line, the article lines and totals from the shared
 * ticket blocks, a blank line and a cut.
 */
package fr.zalritia.airkitchencore.wrappers;

import android.content.Context;

import fr.zalritia.airkitchencore.R;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.core.display.LMBDateFormatters;
import fr.zalritia.core.model.LMBImpression;
import fr.zalritia.core.printer.ticket_modele.LigneArticleV1TicketWrapperBloc;
import fr.zalritia.core.printer.ticket_modele.TotauxTicketWrapperBloc;
import fr.zalritia.core.printer.utils.ColLine;
import fr.zalritia.core.printer.wrappers.JsonWrapper;
import fr.zalritia.core.printer.wrappers.document.DocumentWrapper;

import java.util.Date;

/**
 * The bill of an order: its table and covers, its lines, its totals HT and TTC and payments.
 */
public class AdditionLMBWrapper extends DocumentWrapper {

    public AdditionLMBWrapper(AKCommande commande) {
        super(commande, LMBImpression.TypeImpressions.impression, true, 0);
    }

    @Override
    public void initJsonWrapper(Context context) {
        AKCommande commande = (AKCommande) doc;
        jsonWrapper = new JsonWrapper(1, doc.getKeyValue(), doc.getDocTypeString());
        jsonWrapper.addLine(new ColLine(context.getString(R.string.titre_addition)), JsonWrapper.TextStyle.TAILLE3, JsonWrapper.TextStyle.BOLD);
        jsonWrapper.addLine(new ColLine(LMBDateFormatters.getFrenchDateAndTimeFormatter(false).format(new Date())));
        // Unlike the preparation ticket, the bill's header shows no seller and is printed without
        // MODE_BTP or uppercase.
        if (commande.isSurPlace()) {
            jsonWrapper.addLine(new ColLine(context.getString(R.string.display_table_and_number, commande.getLibTable())));
            jsonWrapper.addLine(new ColLine(context.getString(R.string.display_nb_couverts, String.valueOf(commande.getNbCouvert()))));
        }
        jsonWrapper.addDashLines();
        // The article lines are written before the totals, so the totals follow them on the
        // ticket.
        new LigneArticleV1TicketWrapperBloc().manageJSONWrapper(context, jsonWrapper, doc, null);
        new TotauxTicketWrapperBloc().manageJSONWrapper(context, jsonWrapper, doc, null);
        jsonWrapper.jumpLine();
        jsonWrapper.addCut();
        jsonWrapper.end();
    }
}
