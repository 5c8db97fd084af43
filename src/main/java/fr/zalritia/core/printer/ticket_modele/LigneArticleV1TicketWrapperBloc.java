/*
 * Writes one two-column row per document line. The label takes three quarters of the width and the
 * amount, right-aligned, takes the rest, so on 48 characters they get 36 and 12.
 */
package fr.zalritia.core.printer.ticket_modele;

import android.content.Context;

import fr.zalritia.core.display.LMBPriceDisplay;
import fr.zalritia.core.model.document.LMBDocLineStandard;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.printer.JsonWrapperReader;
import fr.zalritia.core.printer.ticket_modele.param.LMBModelParam;
import fr.zalritia.core.printer.utils.ColLine;
import fr.zalritia.core.printer.wrappers.JsonWrapper;

import java.util.Arrays;

/** The article lines: "qte x label" and the line's amount TTC, then a menu's components. */
public class LigneArticleV1TicketWrapperBloc extends TicketWrapperBloc {

    @Override
    public void manageJSONWrapper(Context context, JsonWrapper jsonWrapper, LMDocument doc, LMBModelParam modelParam) {
        for (LMBDocLineStandard line : doc.getContentList()) {
            // Drops trailing zeros without exponent form: 2.000 gives "2", 1.50 gives "1.5", and
            // 10 gives "10".
            String qte = line.getQuantity().stripTrailingZeros().toPlainString();
            // A menu component is indented with a dash in place of its quantity.
            String lib = (line.isComposant() ? "  - " : qte + " x ") + line.getLibelle();
            // A component with a zero amount leaves its amount column empty.
            String montant = line.isComposant() && line.getMontantTtc().signum() == 0 ? ""
                    : LMBPriceDisplay.getDisplayablePrice(line.getMontantTtc(), false);
            jsonWrapper.addLines(Arrays.asList(new ColLine(lib, JsonWrapperReader.TextAlign.LEFT, 75f),
                    new ColLine(montant, JsonWrapperReader.TextAlign.RIGHT, 25f)));
        }
    }
}
