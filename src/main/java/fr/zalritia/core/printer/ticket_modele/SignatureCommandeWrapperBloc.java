/*
 * Appends a blank line, the signature label, and then two blank lines that leave room to sign
 * under it.
 */
package fr.zalritia.core.printer.ticket_modele;

import android.content.Context;

import fr.zalritia.core.R;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.printer.ticket_modele.param.LMBModelParam;
import fr.zalritia.core.printer.utils.ColLine;
import fr.zalritia.core.printer.wrappers.JsonWrapper;

/**
 * The customer's signature, under the order.
 */
public class SignatureCommandeWrapperBloc extends TicketWrapperBloc {

    @Override
    public void manageJSONWrapper(Context context, JsonWrapper jsonWrapper, LMDocument doc, LMBModelParam modelParam) {
        jsonWrapper.jumpLine();
        jsonWrapper.addLine(new ColLine(context.getString(R.string.ticket_signature)));
        jsonWrapper.jumpLine();
        jsonWrapper.jumpLine();
    }
}
