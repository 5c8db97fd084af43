/*
 * Appends a dash row, the HT and TTC totals, and then one row per payment of the document. Every
 * row uses the same label and amount layout.
 */
package fr.zalritia.core.printer.ticket_modele;

import android.content.Context;

import fr.zalritia.core.R;
import fr.zalritia.core.display.LMBPriceDisplay;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.model.payment.reglements.Reglement;
import fr.zalritia.core.printer.JsonWrapperReader;
import fr.zalritia.core.printer.ticket_modele.param.LMBModelParam;
import fr.zalritia.core.printer.utils.ColLine;
import fr.zalritia.core.printer.wrappers.JsonWrapper;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Under dashes, the totals HT and TTC, then the payments taken.
 */
public class TotauxTicketWrapperBloc extends TicketWrapperBloc {

    @Override
    public void manageJSONWrapper(Context context, JsonWrapper jsonWrapper, LMDocument doc, LMBModelParam modelParam) {
        jsonWrapper.addDashLines();
        addLine(jsonWrapper, context.getString(R.string.total_ht), doc.getMontantHT());
        addLine(jsonWrapper, context.getString(R.string.total_ttc), doc.getMontantTTC());
        // Each payment is labelled with its own "lib" data and shows its amount.
        for (Reglement reglement : doc.getReglements().getList()) {
            addLine(jsonWrapper, reglement.getDataAsString("lib"), reglement.getMontant());
        }
    }

    /**
     * Public and static so that other jobs, such as the payment receipt, lay out amounts the same
     * way. The label is left-aligned on 60 percent of the width and the amount right-aligned on
     * 40, which is 29 and 19 characters on a 48-character line.
     */
    public static void addLine(JsonWrapper jsonWrapper, String lib, BigDecimal montant) {
        jsonWrapper.addLines(Arrays.asList(new ColLine(lib, JsonWrapperReader.TextAlign.LEFT, 60f),
                new ColLine(LMBPriceDisplay.getDisplayablePrice(montant, true), JsonWrapperReader.TextAlign.RIGHT, 40f)));
    }
}
