/*
 * Prints a document as a ticket without item details, laid out from the note-de-frais ticket
 * model. Blocks are walked in model order. The article-lines block becomes one line with the cover
 * count as meals and the total TTC, and the signature block becomes a "not valid for payment"
 * notice. Every other block writes itself into the shared JsonWrapper.
 */
package fr.zalritia.airkitchencore.wrappers;

import android.content.Context;

import fr.zalritia.airkitchencore.modele.AKCarac;
import fr.zalritia.core.display.LMBPriceDisplay;
import fr.zalritia.core.logger.Log_Dev;
import fr.zalritia.core.model.LMBImpression;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.model.document.LMDocumentWithCarac;
import fr.zalritia.core.printer.printers.LMBAbstractPrinter;
import fr.zalritia.core.printer.ticket_modele.LMBImpressionTicketModele;
import fr.zalritia.core.printer.ticket_modele.LigneArticleV1TicketWrapperBloc;
import fr.zalritia.core.printer.ticket_modele.SignatureCommandeWrapperBloc;
import fr.zalritia.core.printer.ticket_modele.TicketModelManager;
import fr.zalritia.core.printer.ticket_modele.TicketWrapperBloc;
import fr.zalritia.core.printer.ticket_modele.param.LMBModelParam;
import fr.zalritia.core.printer.utils.ColLine;
import fr.zalritia.core.printer.utils.LMBPrinterUtils;
import fr.zalritia.core.printer.wrappers.JsonWrapper;
import fr.zalritia.core.printer.wrappers.LMBWrapper;
import fr.zalritia.core.printer.wrappers.document.DocumentWrapper;
import fr.zalritia.core.utils.DisplayUtils;
import fr.zalritia.core.utils.GetterUtil;

public class AKTicketSansDetailWrapper extends DocumentWrapper {

    public AKTicketSansDetailWrapper(LMDocument doc) {
        // The superclass gets the plain print type, true and 0 for this ticket.
        super(doc, LMBImpression.TypeImpressions.impression, true, 0);

    }

    @Override
    public void initJsonWrapper(Context context) {
        this.context = context;
        initNF(context);
        loadArticles();
        LMBImpressionTicketModele model = getTicketModele();
        jsonWrapper = new JsonWrapper(1, doc.getKeyValue(), doc.getDocTypeString());
        modelParam = getModelParam();
        for (TicketWrapperBloc bloc : model.getBlocList()) {
            if(bloc instanceof LigneArticleV1TicketWrapperBloc) {
                // The summary line needs the favourite printer's line length to spread label and
                // price across the line. With no favourite printer, the article block prints
                // nothing.
                LMBAbstractPrinter printer = LMBPrinterUtils.getFavoriPrinter();
                if (printer != null) {
                    // The document must be an LMDocumentWithCarac or the cast fails. The count
                    // comes from the ak_nombre_couverts characteristic. Example: 3 covers and a
                    // 45.00 total print "3 x REPAS" left and the price right, in bold.
                    String libelle = GetterUtil.getInt(((LMDocumentWithCarac) doc).getDocCaracValue(AKCarac.getCaracWithRef("ak_nombre_couverts")), 1) +" x REPAS";
                    String prixTTC = LMBPriceDisplay.getDisplayablePrice(doc.getMontantTTC(), true);
                    String prix = DisplayUtils.writeOnBothSides(libelle, prixTTC, printer.getLineLenght());
                    jsonWrapper.addLine(new ColLine(prix), JsonWrapper.TextStyle.BOLD);
                    jsonWrapper.jumpLine();
                }
            }else if(bloc instanceof SignatureCommandeWrapperBloc){
                addNonValablePourEncaissement(context);
                jsonWrapper.jumpLine();
            }else{
                Log_Dev.ticket.d(LMBImpressionTicketModele.class, "generateWrapper", "Traitement du bloc " + bloc.getClass().getName() + " en cours");
                // Other blocks receive the shared context, wrapper, document and modelParam from
                // getModelParam.
                bloc.manageJSONWrapper(context, jsonWrapper, doc, modelParam);
            }
        }
        jsonWrapper.addCut();
        jsonWrapper.end();
    }

    @Override
    protected LMBImpressionTicketModele getTicketModele() {
        // Layout comes from the note-de-frais model rather than the standard ticket model.
        return TicketModelManager.getInstance().getNoteDeFraisModel();
    }

    @Override
    public LMBWrapper.WrapperType getTypeObjet() {
        return null;
    }

    @Override
    public long getIdObjet() {
        return 0;
    }

    @Override
    protected LMBModelParam getModelParam() {
        return null;
    }
}
